/*
 * Read-only entry filled by reflection; url is kept as text and is never parsed here.
 */
package cm.nate.ilesson.entity;

/**
 * 作文视频：名称、地址和描述
 */
public class ZuoWen {
	private String name;
	private String url;
	private String description;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
