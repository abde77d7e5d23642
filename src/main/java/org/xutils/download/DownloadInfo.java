/*
 * The xUtils database persists this class through @Table and @Column. The column names, not the
 * field names, must match the table; name, for example, is stored as label. The row id is the key
 * and the only thing equals and hashCode use. A record must therefore get its id before it goes
 * into a hash map, and every unsaved record, with id 0, equals every other. The state starts as
 * STOPPED.
 */
package org.xutils.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One download, a row of the "download" table: what is fetched (url, label, save path, resume and
 * rename options), how far it got, and the book it belongs to (id, name, type 0 book, 1 listening,
 * 2 video, and its cover).
 */
@Table(name = "download")
public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database and written back on insert; isId marks it as the row key.
     */
    @Column(name = "id", isId = true)
    private long id;
    /**
     * Stored through DownloadStateConverter, which DownloadManager registers before it first reads
     * the table.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
    @Column(name = "url")
    private String url;
    @Column(name = "label")
    private String name;
    /**
     * On success DownloadManager replaces this with the absolute path of the file actually
     * written.
     */
    @Column(name = "fileSavePath")
    private String fileSavePath;
    /**
     * Percent done, 0 to 100, as computed from the byte counts while loading; set to 100 on
     * success.
     */
    @Column(name = "progress")
    private int progress;
    /**
     * Total bytes as the transfer reports them, then the size of the finished file.
     */
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "bookId")
    private int bookId;
    @Column(name = "bookName")
    private String bookName;
    @Column(name = "bookType")
    private int bookType;
    @Column(name = "imgUrl")
    private String imgUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** Two records are the same download when they have the same row id. */
    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two records with different urls but the same id are equal.
        return o instanceof DownloadInfo && ((DownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does; id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }
}
