/*
 * Holds one page: its number, the relative path of its picture and its list of Paragraph entries.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;
import java.util.ArrayList;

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
	 * Stores a built path, not the name: "p3" becomes "picture/p3.jpg", so passing getImage() back
	 * in would nest the prefix.
	 */
	public void setImage(String imageName) {
		this.image = "picture/" + imageName + ".jpg";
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
