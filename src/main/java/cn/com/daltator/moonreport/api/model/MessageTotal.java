/*
 * Wraps one unread-message count as an int that starts at 0. ResultUnreadMsgTotal carries a list
 * of these.
 */
package cn.com.daltator.moonreport.api.model;

/**
 * 未读消息总数实体
 */
public class MessageTotal {

	/** 未读消息数 */
	private int unreadMsgNum;

	public int getUnreadMsgNum() {
		return unreadMsgNum;
	}

	public void setUnreadMsgNum(int unreadMsgNum) {
		this.unreadMsgNum = unreadMsgNum;
	}


}
