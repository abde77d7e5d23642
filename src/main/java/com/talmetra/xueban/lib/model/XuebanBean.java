/*
 * An id and a name, both read-only, which stay 0 and null unless filled from outside.
 */
package com.talmetra.xueban.lib.model;

/**
 * One item of a category's group (XuebanServlet type=N).
 */
public class XuebanBean {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
