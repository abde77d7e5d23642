/*
 * Each inner list is one video as [title, path], so datas.get(i).get(0) is the i-th title and
 * datas.get(i).get(1) is its path.
 */
package com.talmetra.ui.data;

import com.talmetra.scanner.model.ErrorCode;

import java.util.List;

/**
 * The videos of a unit of the video question bank (VideoQuestionLibServlet bid and mid): each a
 * title and a path on the video host.
 */
public class VideoCourse extends ErrorCode {
	private List<List<String>> datas;

	public List<List<String>> getDatas() {
		return datas;
	}
}
