/*
 * Holds one page of a read-aloud resource: an index, an image path and its list of paragraphs.
 * setImage builds the stored path from a bare name instead of storing the argument as given.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 朗读资源一页的信息
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;
	private int index;
	private String image;
	private ArrayList<Paragraph> paragraphs;

	
	public Page() {
	}

	/**
	 * getId and setId read and write the index field.
	 */
	public int getId() {
		return index;
	}

	public void setId(int index) {
		this.index = index;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Wraps the name as "picture/" + name + ".jpg", so setImage("p1") makes getImage return
	 * "picture/p1.jpg". Passing an already built path wraps it twice, and null gives
	 * "picture/null.jpg".
	 */
	public void setImage(String name) {
		this.image = "picture/" + name + ".jpg";
	}

	public ArrayList<Paragraph> getParagraphs() {
		return paragraphs;
	}

	public void setParagraphs(ArrayList<Paragraph> paragraphs) {
		this.paragraphs = paragraphs;
	}

	@Override
	public String toString() {
		return "Page [id=" + index + ", image=" + image + ", paragraphs="
				+ paragraphs + "]";
	}

}
