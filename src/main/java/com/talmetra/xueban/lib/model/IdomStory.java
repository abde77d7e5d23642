/*
 * Plain data holder for one idiom entry: an id and name plus text and path strings for the idiom's
 * voice, its story, the story's voice, an explanation, the explanation's voice and an image.
 * Fields are filled either through the constructors or one by one through the setters, and nothing
 * is checked or derived.
 */
package com.talmetra.xueban.lib.model;

public class IdomStory {
	private int id;
	private String name;
	private String voice;// 成语对应声音
	private String storyName;// 故事名称
	private String storyVoice;// 故事对应声音
	private String explain;// 故事解释
	private String explainVoice;// 解释对应的语音
	private String image;// 图片路径
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getStoryName() {
		return storyName;
	}
	public void setStoryName(String storyName) {
		this.storyName = storyName;
	}
	public String getStoryVoice() {
		return storyVoice;
	}
	public void setStoryVoice(String storyVoice) {
		this.storyVoice = storyVoice;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getExplainVoice() {
		return explainVoice;
	}
	public void setExplainVoice(String explainVoice) {
		this.explainVoice = explainVoice;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Sets all eight fields from the arguments, taken in the same order as the fields are
	 * declared.
	 */
	public IdomStory(int id, String name, String voice, String storyName,
			String storyVoice, String explain, String explainVoice,
			String image) {
		super();
		this.id = id;
		this.name = name;
		this.voice = voice;
		this.storyName = storyName;
		this.storyVoice = storyVoice;
		this.explain = explain;
		this.explainVoice = explainVoice;
		this.image = image;
	}
	/**
	 * Leaves id at 0 and every string null, so the caller must fill the entry through the setters.
	 */
	public IdomStory() {
	}
	/**
	 * Sets only the id and name, so voice, story, explanation and image stay null until their
	 * setters are called.
	 */
	public IdomStory(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	
}
