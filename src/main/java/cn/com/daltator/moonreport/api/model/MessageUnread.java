/*
 * Keeps unread counts for three message categories (feedback, notice and tutorial) as separate
 * ints. Each one starts at 0 until it is set, and nothing here adds them into a total.
 * ResultUnreadMsgNum carries a list of these.
 */
package cn.com.daltator.moonreport.api.model;

/**
 * 未读消息各个分类数实体
 */
public class MessageUnread {

	/** 反馈消息未读数 */
	private int feedbackUnreadNum;

	/** 通知公告消息未读数 */
	private int noticeUnreadNum;

	/** 操作指导消息未读数 */
	private int tutorialUnreadNum;

	public int getFeedbackUnreadNum() {
		return feedbackUnreadNum;
	}

	public void setFeedbackUnreadNum(int feedbackUnreadNum) {
		this.feedbackUnreadNum = feedbackUnreadNum;
	}

	public int getNoticeUnreadNum() {
		return noticeUnreadNum;
	}

	public void setNoticeUnreadNum(int noticeUnreadNum) {
		this.noticeUnreadNum = noticeUnreadNum;
	}

	public int getTutorialUnreadNum() {
		return tutorialUnreadNum;
	}

	public void setTutorialUnreadNum(int tutorialUnreadNum) {
		this.tutorialUnreadNum = tutorialUnreadNum;
	}


}
