/*
 * Response whose respData is a list of MessageUnread objects, each holding the three per-category
 * unread counts.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

/**
 * 未读消息数实体
 */
public class ResultUnreadMsgNum extends ResultBase {
	private List<MessageUnread> respData;

	public List<MessageUnread> getRespData() {
		return respData;
	}

	public void setRespData(List<MessageUnread> respData) {
		this.respData = respData;
	}
}
