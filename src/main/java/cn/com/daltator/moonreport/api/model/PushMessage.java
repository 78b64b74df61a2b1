package cn.com.daltator.moonreport.api.model;

/**
 * Payload of a transmitted push message: notification title and text, and what it opens.
 */
public class PushMessage {

	private String title;
	private String description;
	private PushContParam contParam;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PushContParam getContParam() {
		return contParam;
	}

	public void setContParam(PushContParam contParam) {
		this.contParam = contParam;
	}
}
