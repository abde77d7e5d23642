/*
 * Bean carrying a single string property, extra_2.
 */
package com.talmetra.xueban.entity;

public class Extras {
	private String extra_2;
	public void setExtra_2( String extra_2) {
		this.extra_2 = extra_2;
	}
	public String getExtra_2() {
		return extra_2;
	}
	
}
