/*
 * Joins a Point area with its Detail; both stay null unless deserialized.
 */
package cm.nate.ilesson.entity;

/**
 * 点读热区：位置和句子
 */
public class Hot {
	private Point point;
	private Detail detail;

	public Point getPoint() {
		return point;
	}

	public Detail getDetail() {
		return detail;
	}
}
