/*
 * Carries one author's publish flag, identifier, avatar and name, all as strings. Each setter
 * stores its value with no checks, so null or empty values are kept as given, and each getter
 * returns the stored value.
 */
package com.talmetra.ui.data;

public class Authors {
	private String is_publish;
	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}
	public String getIs_publish() {
		return is_publish;
	}
	private String author_id;
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getAuthor_id() {
		return author_id;
	}
	private String avatar;
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	private String author_name;
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
	public String getAuthor_name() {
		return author_name;
	}
}
