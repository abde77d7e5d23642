/*
 * Plain read-only holder set reflectively. The getters hand back the raw strings unchanged, so
 * rendering the HTML, loading its images and checking that itemAnswer names a present choice are
 * left to the caller.
 */
package net.talmetra.video;

/**
 * One question of a video's exercises (HTML that may hold images): two to four choices (C and D
 * are null when absent), the right letter and the explanation.
 */
public class ExciseSingleChoiceModel {

	private String itemContent;
	private String choiceAContent;
	private String choiceBContent;
	private String choiceCContent;
	private String choiceDContent;
	private String itemAnswer;
	private String itemDetail;

	public String getItemContent() {
		return itemContent;
	}

	public String getChoiceAContent() {
		return choiceAContent;
	}

	public String getChoiceBContent() {
		return choiceBContent;
	}

	public String getChoiceCContent() {
		return choiceCContent;
	}

	public String getChoiceDContent() {
		return choiceDContent;
	}

	public String getItemAnswer() {
		return itemAnswer;
	}

	public String getItemDetail() {
		return itemDetail;
	}
}
