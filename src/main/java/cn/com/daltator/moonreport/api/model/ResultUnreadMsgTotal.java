/*
 * Response whose respData is a list of MessageTotal objects, each holding a single unread count.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

/**
 * 消息总未读数实体
 */
public class ResultUnreadMsgTotal extends ResultBase {

	private List<MessageTotal> respData;

	public List<MessageTotal> getRespData() {
		return respData;
	}

	public void setRespData(List<MessageTotal> respData) {
		this.respData = respData;
	}
}
