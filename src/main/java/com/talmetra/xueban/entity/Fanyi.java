/*
 * Plain bean pairing two strings, org and trans, through getters and setters.
 */
package com.talmetra.xueban.entity;

public class Fanyi {
	private String org;	
	private String trans;
	
	
	public String getOrg() {
		return org;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	public String getTrans() {
		return trans;
	}
	public void setTrans(String trans) {
		this.trans = trans;
	}
}
