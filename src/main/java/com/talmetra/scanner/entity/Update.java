/*
 * Records one update entry: an id, a java.sql.Timestamp, the item text and optional info and
 * backup notes.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;
import java.sql.Timestamp;

public class Update implements Serializable {

	private static final long serialVersionUID = 1L;

	private int update_id;
	/**
	 * A java.sql.Timestamp holds fractions of a second down to nanoseconds, beyond the
	 * milliseconds of java.util.Date, which it extends.
	 */
	private Timestamp update_datetime;
	private String update_item;
	private String update_info;
	private String update_bak;

	public Update() {
		super();
	}

	/**
	 * Sets only the time and item; update_id stays 0, and update_info and update_bak stay null
	 * until set.
	 */
	public Update(Timestamp update_datetime, String update_item) {
		super();
		this.update_datetime = update_datetime;
		this.update_item = update_item;
	}

	public int getUpdate_id() {
		return update_id;
	}

	public void setUpdate_id(int update_id) {
		this.update_id = update_id;
	}

	public Timestamp getUpdate_datetime() {
		return update_datetime;
	}

	public void setUpdate_datetime(Timestamp update_datetime) {
		this.update_datetime = update_datetime;
	}

	public String getUpdate_item() {
		return update_item;
	}

	public void setUpdate_item(String update_item) {
		this.update_item = update_item;
	}

	public String getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(String update_info) {
		this.update_info = update_info;
	}

	public String getUpdate_bak() {
		return update_bak;
	}

	public void setUpdate_bak(String update_bak) {
		this.update_bak = update_bak;
	}

	@Override
	public String toString() {
		// Printed under the label DataUpdate; the timestamp appears in its own toString format,
		// and null fields print as null.
		return "DataUpdate [update_id=" + update_id + ", update_datetime="
				+ update_datetime + ", update_item=" + update_item
				+ ", update_info=" + update_info + ", update_bak=" + update_bak
				+ "]";
	}

}
