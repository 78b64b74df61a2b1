package cn.com.daltator.moonreport.message;

/**
 * 消息中心事件类型
 */
public enum MessageType {
    /** 推送来了一条通知公告 */
    ADD_ONE_NOTICE,
    /** 推送来了一条操作指导 */
    ADD_ONE_TUTORIAL,
    /** 推送来了一条反馈回复 */
    ADD_ONE_FEEDBACK,
    /** 一条通知公告已读 */
    DEL_ONE_NOTICE,
    /** 一条操作指导已读 */
    DEL_ONE_TUTORIAL,
    /** 一条反馈已读 */
    DEL_ONE_FEEDBACK,
    /** 一键已读 */
    CLEAR_ALL_UNREAD_MSG,
    /** 有未读反馈 */
    SHOW_NEW_FEEDBACK,
    /** 无未读反馈 */
    NO_FEEDBACK
}
