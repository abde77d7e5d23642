/*
 * Holds the search hits as SongLists entries, one per song, in the reply's order.
 */
package com.talmetra.ui.data;

import java.util.List;

/**
 * The songs found by a search.
 */
public class SongData {
	private List<SongLists> lists;

	public List<SongLists> getLists() {
		return lists;
	}
}
