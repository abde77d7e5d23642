/*
 * Only the name is read; AnimalListFragment collects these names for its grid.
 */
package com.talmetra.ui.data;

/**
 * One animal of the zoo's lists (AnimalServlet type=all, or one hall), known by its name.
 */
public class AnimalData {
	private String name;

	public String getName() {
		return name;
	}
}
