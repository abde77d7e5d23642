/*
 * Holds one extended-training record as a serializable bean, with a full and a minimum
 * constructor, getters and setters, and a toString over every field. Values are stored as passed,
 * without validation.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 拓展训练
 */
public class Ext implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * No constructor assigns ext_id, so it is 0 until setExt_id is called.
	 */
	private int ext_id;
	/**
	 * Keeps the value 1 whenever the no-argument or the minimum constructor is used.
	 */
	private int subject_id=1;
	private String ext_name;
	private String ext_more_name;
	private String ext_url;
	private String ext_image_url;
	private String ext_info;
	private String ext_bak;

	// Constructors
	public Ext() {
	}

	/** full constructor */
	public Ext(String ext_name, int subject_id, String ext_more_name,
			String ext_url, String ext_image_url, String ext_info,
			String ext_bak) {
		// The parameter order is name, then subject_id, then more_name, which differs from the
		// field order. Positional callers must follow the signature rather than the field list.
		this.ext_name = ext_name;
		this.subject_id = subject_id;
		this.ext_more_name = ext_more_name;
		this.ext_url = ext_url;
		this.ext_image_url = ext_image_url;
		this.ext_info = ext_info;
		this.ext_bak = ext_bak;
	}

	/**
	 * minimum Constructors
	 * @param ext_name
	 * @param ext_url
	 */
	public Ext(String ext_name, String ext_url) {
		// Leaves ext_more_name, ext_image_url, ext_info and ext_bak null and subject_id at 1.
		this.ext_name = ext_name;
		this.ext_url = ext_url;
	}

	// Property accessors

	public int getExt_id() {
		return this.ext_id;
	}

	public void setExt_id(int ext_id) {
		this.ext_id = ext_id;
	}

	public String getExt_name() {
		return this.ext_name;
	}

	public void setExt_name(String ext_name) {
		this.ext_name = ext_name;
	}

	public int getSubject_id() {
		return this.subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getExt_more_name() {
		return this.ext_more_name;
	}

	public void setExt_more_name(String ext_more_name) {
		this.ext_more_name = ext_more_name;
	}

	public String getExt_url() {
		return this.ext_url;
	}

	public void setExt_url(String ext_url) {
		this.ext_url = ext_url;
	}

	public String getExt_image_url() {
		return this.ext_image_url;
	}

	public void setExt_image_url(String ext_image_url) {
		this.ext_image_url = ext_image_url;
	}

	public String getExt_info() {
		return this.ext_info;
	}

	public void setExt_info(String ext_info) {
		this.ext_info = ext_info;
	}

	public String getExt_bak() {
		return this.ext_bak;
	}

	public void setExt_bak(String ext_bak) {
		this.ext_bak = ext_bak;
	}

	@Override
	public String toString() {
		// Prints subject_id right after ext_name, matching the constructor order rather than the
		// field order.
		return "Ext [ext_id=" + ext_id + ", ext_name=" + ext_name
				+ ", subject_id=" + subject_id + ", ext_more_name="
				+ ext_more_name + ", ext_url=" + ext_url + ", ext_image_url="
				+ ext_image_url + ", ext_info=" + ext_info + ", ext_bak="
				+ ext_bak + "]";
	}

}
