/*
 * Callback interface with two methods for implementers: one reacts to a BD change, the other loads
 * a default.
 */
package com.talmetra.ui.data;

public interface BDListener {

	void onBDChange();
	
	void loadDefaultBD();
}
