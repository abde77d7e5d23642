/*
 * Immutable pair fixed in the constructor; the time is kept as text, so callers format or parse it
 * themselves.
 */
package net.talmetra.wordlearn.model;

/**
 * One recorded clip: the file it was written to (its name) and its length in whole seconds.
 */
public class Record {

	private String name;
	private String time;

	public Record(String name, String time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
