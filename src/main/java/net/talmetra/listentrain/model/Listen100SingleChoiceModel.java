package net.talmetra.listentrain.model;

/**
 * 听能100 选择题目: the question, its four choices, the audio that reads it and the right choice
 * (1 for A ... 4 for D).
 */
public class Listen100SingleChoiceModel {

	private String itemContent;
	private String choiceAContent;
	private String choiceBContent;
	private String choiceCContent;
	private String choiceDContent;
	private String itemMp3;
	private int itemAnswer;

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

	public String getItemMp3() {
		return itemMp3;
	}

	public int getItemAnswer() {
		return itemAnswer;
	}
}
