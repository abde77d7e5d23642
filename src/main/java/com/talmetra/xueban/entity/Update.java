/*
 * Serializable record of one update entry, holding a numeric id, a Timestamp, an item text, an
 * info text and a "bak" text. The two-argument constructor sets only the timestamp and item, so
 * update_id stays 0 and the info and "bak" fields stay null.
 */
package com.talmetra.xueban.entity;

import java.io.Serializable;
import java.sql.Timestamp;

public class Update implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int update_id;
	private Timestamp update_datetime;
	private String update_item;
	private String update_info;
	private String update_bak;
	
	public Update() {
		super();
	}

	/**
	 * Stores the Timestamp reference as passed, so later changes to that object through its
	 * setters show up in this Update.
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
		// The text starts with "DataUpdate [" rather than the class name, so anything that
		// searches log output for "Update [" will not match it.
		return "DataUpdate [update_id=" + update_id + ", update_datetime="
				+ update_datetime + ", update_item=" + update_item
				+ ", update_info=" + update_info + ", update_bak=" + update_bak
				+ "]";
	}
	
}
