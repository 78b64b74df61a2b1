/*
 * Holds one message-center notice as a plain bean with an id, title, description, publish time and
 * read flag. Each of the five fields has a getter and setter, and no value is checked, so a null
 * title or any hasRead text is stored as given.
 */
package cn.com.daltator.moonreport.api.model;

/**
 * A notice of the message center; hasRead is "Y" or "N".
 */
public class Notice {

	private long noticeId;
	private String noticeTitle;
	private String noticeDes;
	private long pubDate;
	private String hasRead;

	public long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeDes() {
		return noticeDes;
	}

	public void setNoticeDes(String noticeDes) {
		this.noticeDes = noticeDes;
	}

	public long getPubDate() {
		return pubDate;
	}

	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}

	public String getHasRead() {
		return hasRead;
	}

	public void setHasRead(String hasRead) {
		this.hasRead = hasRead;
	}
}
