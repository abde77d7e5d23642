/*
 * Holds one question as Gson fills it. There are only getters, so the values come from the reply
 * alone.
 */
package com.talmetra.reader.client.module;

import java.io.Serializable;

/**
 * One multiple-choice exercise (Gson): the HTML title, up to four items and the 1-based number of
 * the right item.
 */
public class ExciseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemTitle;
	private String item1;
	private String item2;
	private String item3;
	private String item4;
	/**
	 * Compared with the 1-based ids ExciseFragment gives to its option views.
	 */
	private int iAnswer;

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

	public String getItem3() {
		return item3;
	}

	public String getItem4() {
		return item4;
	}

	public int getiAnswer() {
		return iAnswer;
	}
}
