/*
 * Holds one listening-and-speaking record as a serializable bean shaped like Book, with a full and
 * a minimum constructor, accessors for every field, and a toString. Five numeric ids default to 1,
 * and listen_id and listen_citys are filled only through their setters. No value is checked.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 听说资料
 */
public class Listen implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * Neither constructor sets listen_id, so it reads 0 until setListen_id runs.
	 */
	private int listen_id;
	private String listen_name;
	/**
	 * province_id, city_id, grade_id, publish_id and subject_id all start at 1 and keep that value
	 * unless a constructor or setter replaces it.
	 */
	private int province_id =1;
	private int city_id =1;
	private int grade_id=1;
	private int publish_id=1;
	private String listen_url;
	private String listen_image_url;
	private String listen_info;
	private int subject_id=1;
	private String listen_bak;
//	for map
	private String listen_citys;

	// Constructors
	public Listen() {
	}

	/** full constructor */
	public Listen(String listen_name, int province_id, int city_id,
			int grade_id, int publish_id, String listen_url,
			String listen_image_url, String listen_info, int subject_id,
			String listen_bak) {
		// The parameter order differs from Book's full constructor: province_id comes before
		// city_id, and subject_id sits between listen_info and listen_bak. Arguments copied from a
		// Book call would land in the wrong fields with no compile error wherever the types match.
		this.listen_name = listen_name;
		this.province_id = province_id;
		this.city_id = city_id;
		this.grade_id = grade_id;
		this.publish_id = publish_id;
		this.listen_url = listen_url;
		this.listen_image_url = listen_image_url;
		this.listen_info = listen_info;
		this.subject_id = subject_id;
		this.listen_bak = listen_bak;
	}
	/**
	 * minimum Constructors
	 * @param listen_name
	 * @param publish_id
	 * @param listen_url
	 */
	public Listen(String listen_name, int publish_id, String listen_url) {
		// Sets only name, publish_id and url. For example, new Listen("n", 2, "u") leaves
		// province_id, city_id, grade_id and subject_id at 1 and the remaining strings null.
		this.listen_name = listen_name;
		this.publish_id = publish_id;
		this.listen_url = listen_url;
	}

	// Property accessors
	public int getListen_id() {
		return listen_id;
	}

	public void setListen_id(int listen_id) {
		this.listen_id = listen_id;
	}

	public String getListen_name() {
		return this.listen_name;
	}

	public void setListen_name(String listen_name) {
		this.listen_name = listen_name;
	}

	public int getProvince_id() {
		return this.province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return this.city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getGrade_id() {
		return this.grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getPublish_id() {
		return this.publish_id;
	}

	public void setPublish_id(int publish_id) {
		this.publish_id = publish_id;
	}

	public String getListen_url() {
		return this.listen_url;
	}

	public void setListen_url(String listen_url) {
		this.listen_url = listen_url;
	}

	public String getListen_image_url() {
		return this.listen_image_url;
	}

	public void setListen_image_url(String listen_image_url) {
		this.listen_image_url = listen_image_url;
	}

	public String getListen_info() {
		return this.listen_info;
	}

	public void setListen_info(String listen_info) {
		this.listen_info = listen_info;
	}

	public int getSubject_id() {
		return this.subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getListen_bak() {
		return this.listen_bak;
	}

	public void setListen_bak(String listen_bak) {
		this.listen_bak = listen_bak;
	}

	/**
	 * No constructor sets listen_citys, so it stays null until setListen_citys is called.
	 */
	public String getListen_citys() {
		return listen_citys;
	}

	public void setListen_citys(String listen_citys) {
		this.listen_citys = listen_citys;
	}

	@Override
	public String toString() {
		// Includes listen_citys and prints null fields as the text "null".
		return "Listen [listen_id=" + listen_id + ", listen_name="
				+ listen_name + ", province_id=" + province_id + ", city_id="
				+ city_id + ", grade_id=" + grade_id + ", publish_id="
				+ publish_id + ", listen_url=" + listen_url
				+ ", listen_image_url=" + listen_image_url + ", listen_info="
				+ listen_info + ", subject_id=" + subject_id + ", listen_bak="
				+ listen_bak + ", listen_citys=" + listen_citys + "]";
	}

	
	

}
