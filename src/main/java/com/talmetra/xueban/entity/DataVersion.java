/*
 * A read-only pair: item names the kind of content and version is its number.
 */
package com.talmetra.xueban.entity;

/**
 * The data version of one kind of content ("common", "chengyu" or the oral English's).
 */
public class DataVersion {
	private String item;
	private int version;

	public String getItem() {
		return item;
	}

	public int getVersion() {
		return version;
	}
}
