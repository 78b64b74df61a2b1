/*
 * Holds one feedback record: id, type, status, description, reply text, read flag and two date
 * values kept as longs. It implements Serializable, so instances can go through Java
 * serialization. ResultFeedback carries a list of these in its respData.
 */
package cn.com.daltator.moonreport.api.model;

import java.io.Serializable;

/*
 * 反馈信息实体
 */
public class Feedback implements Serializable{
	/**
	 * The two dates are plain long numbers, and this class fixes no unit or epoch for them.
	 */
	private long createDate;
	private long expectReplyDate;
	private String feedbackDes;
	/**
	 * A primitive long, so it reads 0 until it is set.
	 */
	private long feedbackId;
	private String feedbackStatus;
	private String feedbackType;
	/**
	 * The read flag is a String, not a boolean, so check it by comparing text.
	 */
	private String hasRead;
	private String replyDes;

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getExpectReplyDate() {
		return expectReplyDate;
	}

	public void setExpectReplyDate(long expectReplyDate) {
		this.expectReplyDate = expectReplyDate;
	}

	public String getFeedbackDes() {
		return feedbackDes;
	}

	public void setFeedbackDes(String feedbackDes) {
		this.feedbackDes = feedbackDes;
	}

	public long getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(long feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getFeedbackStatus() {
		return feedbackStatus;
	}

	public void setFeedbackStatus(String feedbackStatus) {
		this.feedbackStatus = feedbackStatus;
	}

	public String getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(String feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getHasRead() {
		return hasRead;
	}

	public void setHasRead(String hasRead) {
		this.hasRead = hasRead;
	}

	public String getReplyDes() {
		return replyDes;
	}

	public void setReplyDes(String replyDes) {
		this.replyDes = replyDes;
	}

}
