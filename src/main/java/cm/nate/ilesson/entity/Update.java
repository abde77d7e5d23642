/*
 * Holds one data-update record as a serializable bean: an id, a java.sql.Timestamp, an item
 * string, an info string and a spare bak string, with accessors and a toString.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 数据更新
 */
public class Update implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	private int update_id;
	/**
	 * Timestamp is a mutable java.util.Date subclass, and the getter and setter pass the same
	 * object through. Changes made through one reference are therefore seen through the other.
	 */
	private Timestamp update_datetime;
	private String update_item;
	private String update_info;//更新的内容表名
	private String update_bak;

	// Constructors
	public Update() {
	}

	/**
	 * minimum Constructors
	 * @param update_datetime
	 * @param update_item
	 */
	public Update(Timestamp update_datetime, String update_item) {
		// Leaves update_id at 0 and update_info and update_bak null.
		this.update_datetime = update_datetime;
		this.update_item = update_item;
	}

	// Property accessors
	public int getUpdate_id() {
		return update_id;
	}

	public void setUpdate_id(int update_id) {
		this.update_id = update_id;
	}

	public Timestamp getUpdate_datetime() {
		return this.update_datetime;
	}

	public void setUpdate_datetime(Timestamp update_datetime) {
		this.update_datetime = update_datetime;
	}

	public String getUpdate_item() {
		return this.update_item;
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
		// The printed label is "DataUpdate", not the class name.
		return "DataUpdate [update_id=" + update_id + ", update_datetime="
				+ update_datetime + ", update_item=" + update_item
				+ ", update_info=" + update_info + ", update_bak=" + update_bak
				+ "]";
	}

}
