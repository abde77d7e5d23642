/*
 * Groups a list of XuebanBean entries under one menu string. toString prints both, with the list
 * shown through the list's own toString.
 */
package com.talmetra.xueban.lib.model;

import java.util.List;

public class XuebanMenu {

	private String menu;
	
	private List<XuebanBean> beans;

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public List<XuebanBean> getBeans() {
		return beans;
	}

	public void setBeans(List<XuebanBean> beans) {
		this.beans = beans;
	}

	@Override
	public String toString() {
		return "XuebanMenu [menu=" + menu + ", beans=" + beans + "]";
	}
	
}
