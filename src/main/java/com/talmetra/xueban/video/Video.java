package com.talmetra.xueban.video;

/**
 * A course video of VideoServlet: its full name, the short name of its book, its path on the video
 * host and its term (0 上册, 1 下册, other 全册).
 */
public class Video {
	private String name;
	private String sname;
	private String url;
	private int up_down;

	public String getName() {
		return name;
	}

	public String getSname() {
		return sname;
	}

	public String getUrl() {
		return url;
	}

	public int getUp_down() {
		return up_down;
	}
}
