/*
 * item and image are read through getters, while clickable and extra can only be set. All four
 * appear in toString, e.g. BD [item=1, image=a.png, clickable=0, extra=null].
 */
package com.talmetra.ui.data;

/**
 * One banner of the old launcher's pages (BDServlet): the page it belongs to (item), its picture,
 * whether it can be tapped and what it opens (extra, a web address).
 */
public class BD {
	private int item;
	private String image;
	private int clickable;
	private String extra;

	public int getItem() {
		return item;
	}

	public String getImage() {
		return image;
	}

	public void setClickable(int clickable) {
		this.clickable = clickable;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "BD [item=" + item + ", image=" + image + ", clickable=" + clickable + ", extra=" + extra + "]";
	}
}
