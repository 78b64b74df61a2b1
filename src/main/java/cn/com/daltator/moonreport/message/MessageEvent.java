package cn.com.daltator.moonreport.message;

/**
 * EventBus 消息：subscribers switch on msgType.
 */
public class MessageEvent {

    public MessageType msgType;

    public MessageEvent(MessageType msgType) {
        this.msgType = msgType;
    }
}
