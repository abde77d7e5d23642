/*
 * Holds a private list of banner strings that has no accessors; the constructor only calls super.
 */
package com.talmetra.ui.data;

import java.util.List;

public class ClassifyItem {

	private List<String>banners;

	public ClassifyItem() {
		super();
	}

	
}
