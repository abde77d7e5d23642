/*
 * getVoices hands out the stored list itself, typed as List; it stays null unless deserialization
 * fills it.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数学书的一页：图片和依次播放的语音
 */
public class MathPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String image;
	private ArrayList<String> voices;

	public String getImage() {
		return image;
	}

	public List<String> getVoices() {
		return voices;
	}
}
