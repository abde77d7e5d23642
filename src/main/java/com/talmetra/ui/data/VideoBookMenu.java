/*
 * Reply with an error code inherited from ErrorCode and datas, a plain list of unit names rather
 * than objects.
 */
package com.talmetra.ui.data;

import com.talmetra.scanner.model.ErrorCode;

import java.util.List;

/**
 * The units of a video question-bank book (VideoQuestionLibServlet bid), by name.
 */
public class VideoBookMenu extends ErrorCode {
	private List<String> datas;

	public List<String> getDatas() {
		return datas;
	}
}
