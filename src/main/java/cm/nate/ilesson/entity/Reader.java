/*
 * Holds one reading-channel record as a serializable bean, with a full and a minimum constructor,
 * accessors for each field and a toString over all of them. Values are stored as passed, without
 * checks.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 朗读频道
 */
public class Reader implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * No constructor sets reader_id, so it reads 0 until setReader_id is called.
	 */
	private int reader_id;
	private String reader_name;
	/**
	 * grade_id and reader_type start at 1 and keep that value under the no-argument and minimum
	 * constructors.
	 */
	private int grade_id=1;
	private int reader_type=1;
	private String reader_url;
	private String reader_image_url;
	private String reader_info;
	private String reader_bak;

	// Constructors
	public Reader() {
	}

	/**
	 * full constructor
	 * @param reader_name
	 * @param grade_id
	 * @param reader_type
	 * @param reader_url
	 * @param reader_image_url
	 * @param reader_info
	 * @param reader_bak
	 */
	public Reader(String reader_name, int grade_id, int reader_type,
			String reader_url, String reader_image_url, String reader_info,
			String reader_bak) {
		// Assigns every field except reader_id.
		this.reader_name = reader_name;
		this.grade_id = grade_id;
		this.reader_type = reader_type;
		this.reader_url = reader_url;
		this.reader_image_url = reader_image_url;
		this.reader_info = reader_info;
		this.reader_bak = reader_bak;
	}

	/**
	 * minimum Constructors
	 * @param reader_name
	 * @param reader_url
	 */
	public Reader(String reader_name, String reader_url) {
		// Sets only name and url. For example, new Reader("n", "u") keeps grade_id and reader_type
		// at 1 and leaves image url, info and bak null.
		this.reader_name = reader_name;
		this.reader_url = reader_url;
	}

	// Property accessors
	public int getReader_id() {
		return this.reader_id;
	}

	public void setReader_id(int reader_id) {
		this.reader_id = reader_id;
	}

	public String getReader_name() {
		return this.reader_name;
	}

	public void setReader_name(String reader_name) {
		this.reader_name = reader_name;
	}

	public int getGrade_id() {
		return this.grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getReader_type() {
		return this.reader_type;
	}

	public void setReader_type(int reader_type) {
		this.reader_type = reader_type;
	}

	public String getReader_url() {
		return this.reader_url;
	}

	public void setReader_url(String reader_url) {
		this.reader_url = reader_url;
	}

	public String getReader_image_url() {
		return this.reader_image_url;
	}

	public void setReader_image_url(String reader_image_url) {
		this.reader_image_url = reader_image_url;
	}

	public String getReader_info() {
		return this.reader_info;
	}

	public void setReader_info(String reader_info) {
		this.reader_info = reader_info;
	}

	public String getReader_bak() {
		return this.reader_bak;
	}

	public void setReader_bak(String reader_bak) {
		this.reader_bak = reader_bak;
	}

	@Override
	public String toString() {
		// Prints fields in declaration order, with null strings shown as "null".
		return "Reader [reader_id=" + reader_id + ", reader_name="
				+ reader_name + ", grade_id=" + grade_id + ", reader_type="
				+ reader_type + ", reader_url=" + reader_url
				+ ", reader_image_url=" + reader_image_url + ", reader_info="
				+ reader_info + ", reader_bak=" + reader_bak + "]";
	}

	
}
