package cn.com.daltator.moonreport.api.model;

/**
 * The latest app version: version name, description (lines separated by ";") and download URL.
 */
public class Version {

	private String version;
	private String description;
	private String download;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
}
