/*
 * Read-only entry of the animal reply. Each entry carries one voice_type, so an animal with
 * several kinds of voice may arrive as several entries.
 */
package com.talmetra.ui.data;

import java.io.Serializable;

/**
 * One entry of an animal (AnimalServlet type=name): a kind of its voice, with the clip that names
 * that kind (voice_type_voice), the clip of the voice itself, the animal's picture and intro.
 */
public class Animal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String intro;
	private String image;
	private String voice;
	private String voice_type;
	private String voice_type_voice;

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getImage() {
		return image;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoice_type() {
		return voice_type;
	}

	public String getVoice_type_voice() {
		return voice_type_voice;
	}
}
