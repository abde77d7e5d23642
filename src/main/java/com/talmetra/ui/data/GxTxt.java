/*
 * Represents one timed sentence with its content and a note. Setting the mm:ss text also sets the
 * start time in seconds, so strTime and time stay in step unless setTime is called on its own.
 * toString lists all four fields for logging.
 */
package com.talmetra.ui.data;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class GxTxt implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "GxTxt [time=" + time + ", strTime=" + strTime + ", content=" + content + ", description=" + description
				+ "]";
	}

	private int time; // 当前段落的起始时间
	private String strTime; // xx:xx的时间,例如:03:21
	private String content; // 单句内容,例如Helloworld
	private String description; // 单句备注，例如：hello意为你好

	public int getTime() {
		return time;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
		// time is derived here, so callers should set the text form rather than calling setTime
		// directly.
		this.setTime(convertToInt(strTime));
	}

	/**
	 * Turns minutes:seconds into total seconds, e.g. 03:21 gives 3 * 60 + 21 = 201. Blank text, or
	 * text that does not split into exactly two parts, returns -1.
	 */
	private int convertToInt(String strTime) {
		if (StringUtils.isNotBlank(strTime)) {
			String[] ms = strTime.split("\\:");// 分
			if (ms != null && ms.length == 2) {
				int m = 0;
				// A part that is not a number is printed and counted as 0, so 03:xx yields 180.
				try {
					m = Integer.parseInt(ms[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				int s = 0;// 秒
				try {
					s = Integer.parseInt(ms[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return m * 60 + s;
			}
		}
		return -1;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
