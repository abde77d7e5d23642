/*
 * Holder with no setters; getmExcises returns the parsed list itself, which stays null when the
 * response had no matching key.
 */
package net.talmetra.video;

import java.util.List;

/**
 * The exercises of one video (read with Gson after the server's "rows" is renamed to mExcises):
 * the title of the knowledge point and its single-choice questions.
 */
public class VideoExciseModel {

	private String pointTitle;
	private List<ExciseSingleChoiceModel> mExcises;

	public String getPointTitle() {
		return pointTitle;
	}

	public List<ExciseSingleChoiceModel> getmExcises() {
		return mExcises;
	}
}
