package com.talmetra.scanner.model;

/**
 * Plain holder of one reader entry: id, grade, type, count, name, URL, info, a bak string and an
 * image URL, all stored as given. Unlike most models here it is not Serializable, and grade_id is
 * a boxed Integer while its accessors take and return int.
 */
public class ReadList {
	private int reader_id;
	/**
	 * Boxed Integer; the no-argument constructor leaves it null, and getGrade_id then throws
	 * NullPointerException on unboxing, so call setGrade_id or the full constructor first.
	 */
	private Integer grade_id;
	private int reader_type;
	private int reader_count;
	private String reader_name;
	private String reader_url;
	private String reader_info;
	private String reader_bak;
	private String reader_image_url;
	
	public ReadList() {
	}
	
	/**
	 * Order matters: reader_id, gradeId, reader_type and reader_count are all int and the five
	 * strings share a type, so swapped arguments compile; gradeId is boxed into grade_id.
	 */
	public ReadList(int reader_id, int gradeId, int reader_type,
			int reader_count, String reader_name, String reader_url,
			String reader_info, String reader_bak, String reader_image_url) {
		super();
		this.reader_id = reader_id;
		this.grade_id = gradeId;
		this.reader_type = reader_type;
		this.reader_count = reader_count;
		this.reader_name = reader_name;
		this.reader_url = reader_url;
		this.reader_info = reader_info;
		this.reader_bak = reader_bak;
		this.reader_image_url = reader_image_url;
	}

	public int getReader_id() {
		return reader_id;
	}
	
	public void setReader_id(int reader_id) {
		this.reader_id = reader_id;
	}
	
	/**
	 * Unboxes grade_id; after the constructor with gradeId 3 it returns 3.
	 */
	public int getGrade_id() {
		return grade_id;
	}
	
	public void setGrade_id(int gradeId) {
		this.grade_id = gradeId;
	}
	
	public int getReader_type() {
		return reader_type;
	}
	
	public void setReader_type(int reader_type) {
		this.reader_type = reader_type;
	}
	
	public int getReader_count() {
		return reader_count;
	}
	
	public void setReader_count(int reader_count) {
		this.reader_count = reader_count;
	}
	
	public String getReader_name() {
		return reader_name;
	}
	
	public void setReader_name(String reader_name) {
		this.reader_name = reader_name;
	}
	
	public String getReader_url() {
		return reader_url;
	}
	
	public void setReader_url(String reader_url) {
		this.reader_url = reader_url;
	}
	
	public String getReader_info() {
		return reader_info;
	}
	
	public void setReader_info(String reader_info) {
		this.reader_info = reader_info;
	}
	
	public String getReader_bak() {
		return reader_bak;
	}
	
	public void setReader_bak(String reader_bak) {
		this.reader_bak = reader_bak;
	}
	
	public String getReader_image_url() {
		return reader_image_url;
	}
	
	public void setReader_image_url(String reader_image_url) {
		this.reader_image_url = reader_image_url;
	}
	
	

}
