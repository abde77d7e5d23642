/*
 * Wraps an xUtils database named book_video at version 1 for reading, saving and deleting
 * BookVideoInfo rows. getInfos refills an in-memory list from a full table read, and
 * getDownloadListCount and getDownloadInfo index into that list, so they reflect the last getInfos
 * call. getInstance builds a new manager on every call, so each caller gets its own list and
 * database handle. Database errors are logged and swallowed; after a failed read getInfos returns
 * the list emptied.
 */
package com.talmetra.xueban.db;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public final class VideoManager {
	private final List<BookVideoInfo> downloadInfoList = new ArrayList<BookVideoInfo>();
	private final DbManager db;

	private static VideoManager instance;

	/**
	 * db is assigned once from a local so it can stay final even when getDb throws and null is
	 * kept.
	 */
	private VideoManager() {
		// xUtils 3.8.5 declares that opening the database may fail.
		DbManager manager = null;
		try {
			manager = x.getDb(new DbManager.DaoConfig().setDbName("book_video")
					.setDbVersion(1));
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
		}
		db = manager;
	}
	
	public List<BookVideoInfo> getInfos() {
		// The same list object is returned each time, so a caller holding an earlier result sees
		// it cleared and refilled.
		downloadInfoList.clear();
		try {
			List<BookVideoInfo> list = db.selector(BookVideoInfo.class).findAll();
			if (list != null) {
				for (BookVideoInfo info : list) {
					downloadInfoList.add(info);
				}
			}
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
		}
		return downloadInfoList;
	}
	
	public static VideoManager getInstance() {
		return new VideoManager();
	}
	
	public int getDownloadListCount() {
		return downloadInfoList.size();
	}
	public BookVideoInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}
	
	public void addVideo(BookVideoInfo info) {
		try {
			db.save(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteVideo(BookVideoInfo info) {
		try {
			db.delete(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
