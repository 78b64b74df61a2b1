/*
 * Response built on ResultNomalBase instead of ResultBase. It carries a single
 * MallAppVersionUpdate object rather than a respData list.
 */
package cn.com.daltator.moonreport.api.model;

public class ResultMallAppVersionUpdate extends ResultNomalBase {

	private MallAppVersionUpdate mallAppVersionUpdate;

	public MallAppVersionUpdate getMallAppVersionUpdate() {
		return mallAppVersionUpdate;
	}

	public void setMallAppVersionUpdate(MallAppVersionUpdate mallAppVersionUpdate) {
		this.mallAppVersionUpdate = mallAppVersionUpdate;
	}
}
