/*
 * A read-only bean of eight values: five strings and three ids. It is Serializable with a fixed
 * serialVersionUID, so it can travel in an Intent or a Bundle, and serialized copies stay readable
 * while the field layout is unchanged.
 */
package com.talmetra.xueban.entity;

import java.io.Serializable;

/**
 * One video of the catalogue (VideoServlet).
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	private String video_name;
	private String video_url;
	private String video_image_url;
	private String video_info;
	private String video_bak;
	private int grade_id;
	private int subject_id;
	private int publish_id;

	public String getVideo_name() {
		return video_name;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getVideo_image_url() {
		return video_image_url;
	}

	public String getVideo_info() {
		return video_info;
	}

	public String getVideo_bak() {
		return video_bak;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public int getPublish_id() {
		return publish_id;
	}
}
