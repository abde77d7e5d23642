/*
 * Describes a resource kept on the device: its folder name and path, its source url, its sizes,
 * its download and extraction flags, and display fields such as coverUrl and isbn. The two short
 * constructors and the child_item constructor all chain to the seven-argument one and then add
 * coverUrl and child_item. The twelve-argument form sets the stored fields but no cover. Nothing
 * keeps download_size within size or ties downloaded to extracted, so callers set each flag
 * themselves.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 本地资源
 */
public class LocalResource implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only the twelve-argument constructor and set_id assign _id; every other constructor leaves
	 * it 0.
	 */
	private int _id;
	/**
	 * item and child_item are plain ints with no range check. child_item is set only by the
	 * nine-argument and twelve-argument constructors.
	 */
	private int item;
	private int child_item;
	private String name; // 本地文件夹名
	private String path; // 本地文件夹路径
	private String url; // 服务器资源地址
	/**
	 * size and download_size are longs, so byte counts past the int range fit. Both start at 0
	 * unless the twelve-argument constructor or a setter gives them a value.
	 */
	private long size; // 资源大小
	private long download_size;// 已下载大小
	private boolean downloaded; // 是否已经下载完成
	private boolean extracted; // 是否已经解压缩
	private boolean conlection; // 是否已收藏---此项非数据库字段
	private boolean pause; // 是否文件下载暂停
	// 以下额外资源没有自定义名
	private String coverUrl; // 封面地址
	/**
	 * Set only through setIsbn, and not printed by toString.
	 */
	private String isbn;

	public LocalResource() {
	}

	/**
	 * 下载页面显示的额外资源UI
	 * 
	 * @param item
	 * @param name
	 * @param path
	 * @param url
	 * @param extracted
	 * @param conlection
	 * @param pause
	 */
	public LocalResource(int item, String name, String path, String url,
			boolean extracted, boolean conlection, boolean pause) {
		// Leaves _id, child_item, size and download_size at 0, downloaded false, and coverUrl and
		// isbn null.
		super();
		this.item = item;
		this.name = name;
		this.path = path;
		this.url = url;
		this.extracted = extracted;
		this.conlection = conlection;
		this.pause = pause;
	}

	/**
	 * 收藏页面的额外资源UI
	 * 
	 * @param item
	 * @param name
	 * @param path
	 * @param url
	 * @param extracted
	 * @param conlection
	 * @param pause
	 * @param coverUrl
	 */
	public LocalResource(int item, String name, String path, String url,
			boolean extracted, boolean conlection, boolean pause,
			String coverUrl) {
		// Runs the seven-argument constructor first, because a this(...) call must be the first
		// statement, and then adds the cover.
		this(item, name, path, url, extracted, conlection, pause);
		this.coverUrl = coverUrl;
	}

	/**
	 * 下载与收藏页面的教材的专辑UI
	 * 
	 * @param item
	 * @param child_item
	 * @param name
	 * @param path
	 * @param url
	 * @param extracted
	 * @param conlection
	 * @param pause
	 * @param coverUrl
	 */
	public LocalResource(int item, int child_item, String name, String path,
			String url, boolean extracted, boolean conlection, boolean pause,
			String coverUrl) {
		// Uses the same chain and then sets child_item, so the result differs from the
		// eight-argument form only in child_item.
		this(item, name, path, url, extracted, conlection, pause);
		this.coverUrl = coverUrl;
		this.child_item = child_item;
	}

	public LocalResource(int id, int item, int child_item, String name,
			String path, String url, long size, long download_size,
			boolean downloaded, boolean extracted, boolean conlection,
			boolean pause) {
		// Sets every field except coverUrl and isbn, which stay null.
		super();
		_id = id;
		this.item = item;
		this.child_item = child_item;
		this.name = name;
		this.path = path;
		this.url = url;
		this.size = size;
		this.download_size = download_size;
		this.downloaded = downloaded;
		this.extracted = extracted;
		this.conlection = conlection;
		this.pause = pause;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public int getChild_item() {
		return child_item;
	}

	public void setChild_item(int child_item) {
		this.child_item = child_item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownload_size() {
		return download_size;
	}

	public void setDownload_size(long download_size) {
		this.download_size = download_size;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isExtracted() {
		return extracted;
	}

	public void setExtracted(boolean extracted) {
		this.extracted = extracted;
	}

	public boolean isConlection() {
		return conlection;
	}

	public void setConlection(boolean conlection) {
		this.conlection = conlection;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	@Override
	public String toString() {
		// Lists every field except isbn.
		return "LocalResource [_id=" + _id + ", item=" + item
				+ ", child_item=" + child_item + ", name=" + name + ", path="
				+ path + ", url=" + url + ", size=" + size
				+ ", download_size=" + download_size + ", downloaded="
				+ downloaded + ", extracted=" + extracted + ", conlection="
				+ conlection + ", pause=" + pause + ", coverUrl=" + coverUrl
				+ "]";
	}

}
