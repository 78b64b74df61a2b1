package cn.com.daltator.moonreport.api.model;

/**
 * What a push message opens: type (TYPE_NOTICE, TYPE_TUTORIAL, TYPE_FEEDBACK), the item id, and for a tutorial its URL and name.
 */
public class PushContParam {

	private String type;
	private String id;
	private String url;
	private String tutorialName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTutorialName() {
		return tutorialName;
	}

	public void setTutorialName(String tutorialName) {
		this.tutorialName = tutorialName;
	}
}
