/*
 * Holds one book record as a serializable bean, with plain fields, getters and setters, two
 * constructors that fill different subsets of the fields, and a toString that prints every field.
 * No method checks or transforms a value, so callers can store nulls or any int. The five numeric
 * ids start at 1 rather than 0, and a record keeps that value when no constructor or setter
 * replaces it.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 课本资料（包括课本和练习册）
 */
public class Book implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * Neither constructor assigns book_id, so it stays 0 until setBook_id is called.
	 */
	private int book_id;
	private String book_name;
	/**
	 * The initializer 1 applies to publish_id, city_id, province_id, grade_id and subject_id
	 * alike. The minimum constructor overrides only publish_id, so new Book("x", 3, "u") keeps
	 * city, province, grade and subject at 1.
	 */
	private int publish_id=1;
	private int city_id=1;
	private int province_id=1;
	private int grade_id=1;
	private int subject_id=1;
	private String book_url;
	private String book_image_url;
	private String book_info;
	private String book_bak;
	// for map
	private String book_citys;

	// Constructors
	public Book() {
	}

	/** full constructor */
	public Book(String book_name, int publish_id, int city_id,
			int province_id, int grade_id, int subject_id, String book_url,
			String book_image_url, String book_info, String book_bak) {
		// Assigns every field except book_id and book_citys, which remain 0 and null.
		this.book_name = book_name;
		this.publish_id = publish_id;
		this.city_id = city_id;
		this.province_id = province_id;
		this.grade_id = grade_id;
		this.subject_id = subject_id;
		this.book_url = book_url;
		this.book_image_url = book_image_url;
		this.book_info = book_info;
		this.book_bak = book_bak;
	}

	/**
	 * minimum Constructors
	 * @param book_name
	 * @param publish_id
	 * @param book_url
	 */
	public Book(String book_name, int publish_id, String book_url) {
		// Leaves book_image_url, book_info, book_bak and book_citys null.
		this.book_name = book_name;
		this.publish_id = publish_id;
		this.book_url = book_url;
	}

	// Property accessors
	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public String getBook_name() {
		return this.book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public int getPublish_id() {
		return this.publish_id;
	}

	public void setPublish_id(int publish_id) {
		this.publish_id = publish_id;
	}

	public int getCity_id() {
		return this.city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getProvince_id() {
		return this.province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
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

	public String getBook_url() {
		return this.book_url;
	}

	public void setBook_url(String book_url) {
		this.book_url = book_url;
	}

	public String getBook_image_url() {
		return this.book_image_url;
	}

	public void setBook_image_url(String book_image_url) {
		this.book_image_url = book_image_url;
	}

	public String getBook_info() {
		return this.book_info;
	}

	public void setBook_info(String book_info) {
		this.book_info = book_info;
	}

	public String getBook_bak() {
		return this.book_bak;
	}

	public void setBook_bak(String book_bak) {
		this.book_bak = book_bak;
	}

	public String getBook_citys() {
		return book_citys;
	}

	public void setBook_citys(String book_citys) {
		this.book_citys = book_citys;
	}

	@Override
	public String toString() {
		// Null fields print as the text "null" through string concatenation. book_citys is
		// included even though no constructor sets it.
		return "Book [book_id=" + book_id + ", book_name=" + book_name
				+ ", publish_id=" + publish_id + ", city_id=" + city_id
				+ ", province_id=" + province_id + ", grade_id=" + grade_id
				+ ", subject_id=" + subject_id + ", book_url=" + book_url
				+ ", book_image_url=" + book_image_url + ", book_info="
				+ book_info + ", book_bak=" + book_bak + ", book_citys="
				+ book_citys + "]";
	}

}
