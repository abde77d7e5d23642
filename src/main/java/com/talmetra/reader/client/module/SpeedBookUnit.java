/*
 * Read-only unit record. Unlike PageModel, a missing errorCode here stays 0 rather than -1.
 */
package com.talmetra.reader.client.module;

import java.io.Serializable;

/**
 * One reading unit (Gson): its name, the HTML text to read and its exercises.
 */
public class SpeedBookUnit implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode;
	private int id;
	private String unitName;
	private String content;
	/**
	 * Exercises in the same PageModel shape the exercise request returns.
	 */
	private PageModel<ExciseModel> exciseList;

	public int getErrorCode() {
		return errorCode;
	}

	public int getId() {
		return id;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getContent() {
		return content;
	}

	public PageModel<ExciseModel> getExciseList() {
		return exciseList;
	}
}
