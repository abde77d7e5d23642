package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable page with a number, an image path and its Paragraph list; the number is read and
 * written through getId and setId, though the field is index.
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String image;
	private ArrayList<Paragraph> paragraphs;
	
	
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
	 * Builds "picture/" + name + ".jpg", so "p1" gives "picture/p1.jpg"; pass the bare name, not a
	 * path.
	 */
	public void setImage(String name) {
		this.image = "picture/" + name+ ".jpg";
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
