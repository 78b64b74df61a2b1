/*
 * Holds one tutorial entry: id, name, description, URL, publish date and read flag. It implements
 * Serializable, so entries can go through Java serialization. ResultTutorial carries a list of
 * these in its respData.
 */
package cn.com.daltator.moonreport.api.model;

import java.io.Serializable;

public class Tutorial implements Serializable{
	/**
	 * The read flag is a String, so test it by comparing text rather than as a boolean.
	 */
	private String hasRead;
	/**
	 * The publish date is a plain long, and this class fixes no unit for it.
	 */
	private long pubDate;
	private String tutorialDes;
	/**
	 * A primitive long, so it reads 0 when it has not been set.
	 */
	private long tutorialId;
	private String tutorialName;
	private String tutorialUrl;

	public String getHasRead() {
		return hasRead;
	}

	public void setHasRead(String hasRead) {
		this.hasRead = hasRead;
	}

	public long getPubDate() {
		return pubDate;
	}

	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}

	public String getTutorialDes() {
		return tutorialDes;
	}

	public void setTutorialDes(String tutorialDes) {
		this.tutorialDes = tutorialDes;
	}

	public long getTutorialId() {
		return tutorialId;
	}

	public void setTutorialId(long tutorialId) {
		this.tutorialId = tutorialId;
	}

	public String getTutorialName() {
		return tutorialName;
	}

	public void setTutorialName(String tutorialName) {
		this.tutorialName = tutorialName;
	}

	public String getTutorialUrl() {
		return tutorialUrl;
	}

	public void setTutorialUrl(String tutorialUrl) {
		this.tutorialUrl = tutorialUrl;
	}

}
