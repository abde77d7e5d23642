/*
 * Holds one virtual-experiment record as a serializable bean, with a full and a minimum
 * constructor, accessors and a toString over all fields. Nothing validates the values.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 虚拟实验
 */
public class Virtual implements Serializable{
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * No constructor sets virtual_id, so it is 0 until setVirtual_id is called.
	 */
	private int virtual_id;
	private String virtual_name;
	/**
	 * grade_id and subject_id default to 1 and keep that value under the no-argument and minimum
	 * constructors.
	 */
	private int grade_id=1;
	private int subject_id=1;
	private String virtual_url;
	private String virtual_image_url;
	private String virtual_info;
	private String virtual_bak;

	// Constructors
	public Virtual() {
	}

	/** full constructor */
	public Virtual(String virtual_name, int grade_id, int subject_id,
			String virtual_url, String virtual_image_url, String virtual_info,
			String virtual_bak) {
		// After virtual_name, the parameters follow the field order, so grade_id comes before
		// subject_id.
		this.virtual_name = virtual_name;
		this.grade_id = grade_id;
		this.subject_id = subject_id;
		this.virtual_url = virtual_url;
		this.virtual_image_url = virtual_image_url;
		this.virtual_info = virtual_info;
		this.virtual_bak = virtual_bak;
	}

	/**
	 * minimum Constructors
	 * @param virtual_name
	 * @param virtual_url
	 */
	public Virtual(String virtual_name, String virtual_url) {
		// Sets only name and url. For example, new Virtual("n", "u") keeps grade_id and subject_id
		// at 1 and leaves the other strings null.
		this.virtual_name = virtual_name;
		this.virtual_url = virtual_url;
	}

	// Property accessors
	public int getVirtual_id() {
		return virtual_id;
	}

	public void setVirtual_id(int virtual_id) {
		this.virtual_id = virtual_id;
	}

	public String getVirtual_name() {
		return this.virtual_name;
	}

	public void setVirtual_name(String virtual_name) {
		this.virtual_name = virtual_name;
	}

	public int getGrade_id() {
		return this.grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getSubject_id() {
		return this.subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getVirtual_url() {
		return this.virtual_url;
	}

	public void setVirtual_url(String virtual_url) {
		this.virtual_url = virtual_url;
	}

	public String getVirtual_image_url() {
		return this.virtual_image_url;
	}

	public void setVirtual_image_url(String virtual_image_url) {
		this.virtual_image_url = virtual_image_url;
	}

	public String getVirtual_info() {
		return this.virtual_info;
	}

	public void setVirtual_info(String virtual_info) {
		this.virtual_info = virtual_info;
	}

	public String getVirtual_bak() {
		return this.virtual_bak;
	}

	public void setVirtual_bak(String virtual_bak) {
		this.virtual_bak = virtual_bak;
	}

	@Override
	public String toString() {
		// Prints fields in declaration order, with nulls shown as "null".
		return "Virtual [virtual_id=" + virtual_id + ", virtual_name="
				+ virtual_name + ", grade_id=" + grade_id + ", subject_id="
				+ subject_id + ", virtual_url=" + virtual_url
				+ ", virtual_image_url=" + virtual_image_url + ", virtual_info="
				+ virtual_info + ", virtual_bak=" + virtual_bak + "]";
	}

}
