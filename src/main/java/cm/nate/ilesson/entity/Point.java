/*
 * All four values are in the 1024x768 space, so scale them by the view's size: start_x 256 on a
 * 2048-wide view becomes 512.
 */
package cm.nate.ilesson.entity;

/**
 * 热区在 1024x768 双页上的位置和大小
 */
public class Point {
	private int start_x;
	private int start_y;
	private int width;
	private int height;

	public int getStart_x() {
		return start_x;
	}

	public int getStart_y() {
		return start_y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
