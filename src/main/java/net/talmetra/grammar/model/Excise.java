package net.talmetra.grammar.model;

import java.io.Serializable;

/**
 * One exercise of a grammar entry: the question, four choices and the right letter (A to D).
 * Serializable because it travels inside Grammar as an intent extra.
 */
public class Excise implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String itemA;
	private String itemB;
	private String itemC;
	private String itemD;
	private String itemAnswer;

	public String getTitle() {
		return title;
	}

	public String getItemA() {
		return itemA;
	}

	public String getItemB() {
		return itemB;
	}

	public String getItemC() {
		return itemC;
	}

	public String getItemD() {
		return itemD;
	}

	public String getItemAnswer() {
		return itemAnswer;
	}
}
