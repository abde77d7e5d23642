/*
 * Plain holder for one song's metadata: hash, length, size, names, album and video fields, lyrics,
 * privilege values, a play URL, bitrate and a list of Authors. Each property is a field with a
 * setter that stores its value unchecked and a getter that returns it. Int fields read as 0 and
 * object fields as null until they are set.
 */
package com.talmetra.ui.data;

import java.util.List;

public class SongContent {
	private String hash;

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getHash() {
		return hash;
	}

	private int timelength;

	public void setTimelength(int timelength) {
		this.timelength = timelength;
	}

	public int getTimelength() {
		return timelength;
	}

	/**
	 * filesize is an int, so it holds values only up to 2147483647.
	 */
	private int filesize;

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public int getFilesize() {
		return filesize;
	}

	private String audio_name;

	public void setAudio_name(String audio_name) {
		this.audio_name = audio_name;
	}

	public String getAudio_name() {
		return audio_name;
	}

	/**
	 * have_album and have_mv are ints rather than booleans, so any number can be stored, and
	 * nothing in this class reads them.
	 */
	private int have_album;

	public void setHave_album(int have_album) {
		this.have_album = have_album;
	}

	public int getHave_album() {
		return have_album;
	}

	private String album_name;

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_name() {
		return album_name;
	}

	private int album_id;

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public int getAlbum_id() {
		return album_id;
	}

	private String img;

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	private int have_mv;

	public void setHave_mv(int have_mv) {
		this.have_mv = have_mv;
	}

	public int getHave_mv() {
		return have_mv;
	}

	private String video_id;

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	/**
	 * author_name and author_id sit beside the authors list, and nothing here keeps the single
	 * values and the list in step.
	 */
	private String author_name;

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getAuthor_name() {
		return author_name;
	}

	private String song_name;

	public void setSong_name(String song_name) {
		this.song_name = song_name;
	}

	public String getSong_name() {
		return song_name;
	}

	private String lyrics;

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public String getLyrics() {
		return lyrics;
	}

	private String author_id;

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_id() {
		return author_id;
	}

	private int privilege;

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public int getPrivilege() {
		return privilege;
	}

	/**
	 * privilege2 is a String while privilege is an int, and the two are set independently.
	 */
	private String privilege2;

	public void setPrivilege2(String privilege2) {
		this.privilege2 = privilege2;
	}

	public String getPrivilege2() {
		return privilege2;
	}

	private String play_url;

	/**
	 * The URL is stored as given, with no format check.
	 */
	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public String getPlay_url() {
		return play_url;
	}

	private List<Authors> authors;

	/**
	 * The list reference is kept as passed, so changes made through the caller's reference are
	 * seen here too.
	 */
	public void setAuthors(List<Authors> authors) {
		this.authors = authors;
	}

	public List<Authors> getAuthors() {
		return authors;
	}

	private int bitrate;

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getBitrate() {
		return bitrate;
	}
}
