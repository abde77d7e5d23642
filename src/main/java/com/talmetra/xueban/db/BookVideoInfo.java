/*
 * A table bean for xUtils: id is the primary key column and url the stored address, which is read
 * back only through getUrl.
 */
package com.talmetra.xueban.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A video of a book kept in the "book_video" database (VideoManager), by its url.
 */
@Table(name = "book_video")
public class BookVideoInfo {
	@Column(name = "id", isId = true)
	private long id;
	@Column(name = "url")
	private String url;

	public String getUrl() {
		return url;
	}
}
