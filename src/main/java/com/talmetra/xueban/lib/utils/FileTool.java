/*
 * Static helpers over java.io. The getDir methods build paths under the storage root and create
 * the folders; read and save move whole text files as UTF-8; deleteFile removes a whole tree;
 * getBook and getListenContent look inside an unzipped folder. The class keeps no state, and a
 * failure to create a folder is not reported.
 */
package com.talmetra.xueban.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Files of the learning part: folders under the storage root (external storage when mounted,
 * otherwise the app's files), text files read and written as UTF-8, and the contents of unzipped
 * downloads (the tracks of a listening book, the text of a reading book).
 */
public class FileTool {
	/**
	 * Compared with the lowercased file name, so A.MP3 matches .mp3.
	 */
	private static final String[] AUDIO = {".mp3", ".wav", ".m4a", ".aac", ".amr", ".ogg"};

	/** The storage root followed by sub, e.g. "/sdcard/.ilesson_zonglian". */
	public static String getRootDir(String sub) {
		// Unlike getDir(context, sub), this neither checks that external storage is mounted nor
		// creates the folder.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + sub;
	}

	/** Makes the folder path if it is missing and returns path as it was given. */
	public static String getDir(String path) {
		// mkdirs returns false both on failure and when the folder already exists, and the result
		// is ignored either way.
		new File(path).mkdirs();
		return path;
	}

	/**
	 * The folder sub under the storage root (the app's files folder when no external storage is
	 * mounted), made if missing; the result has no trailing separator.
	 */
	public static String getDir(Context context, String sub) {
		// Falls back to the app's files folder whenever the external state is anything but
		// mounted, e.g. read-only or removed.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File dir = new File(root, sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The folder sub for the file name (e.g. a cover cache); the same folder as getDir(context, sub). */
	public static String getDir(String name, Context context, String sub) {
		return getDir(context, sub);
	}

	/** The text of the file, or null when there is no such file. */
	public static String read(String path) throws IOException {
		File file = new File(path);
		// A folder path also returns null, since isFile is false for it.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			// The whole file is buffered before decoding, so a multi-byte character split across
			// two reads still decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** Writes content to dir/name, replacing the file, and makes dir if it is missing. */
	public static void save(String dir, String name, String content) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		// FileOutputStream without append truncates an existing file.
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		// listFiles gives null for a plain file, which ends the recursion. Children are deleted
		// first because delete fails on a non-empty folder, and failed deletes are silent.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * The book file of an unzipped reading book: the first file, by name, in the folder or its
	 * subfolders; the path itself when it is a file or holds none.
	 */
	public static String getBook(String path) {
		File found = firstFile(new File(path));
		return found == null ? path : found.getAbsolutePath();
	}

	private static File firstFile(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		// Sorting makes the choice repeatable: with a/c.txt and b.txt, the search enters a first
		// and returns a/c.txt.
		Arrays.sort(files);
		for (File f : files) {
			File found = f.isDirectory() ? firstFile(f) : f;
			// An empty subfolder yields null, and the search moves on to the next entry.
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The tracks of an unzipped listening book: the audio files in the folder, sorted by name, as
	 * full paths. A path that is not a folder throws.
	 */
	public static ArrayList<String> getListenContent(String path) throws IOException {
		File[] files = new File(path).listFiles();
		if (files == null) {
			throw new IOException("not a folder: " + path);
		}
		Arrays.sort(files);
		ArrayList<String> tracks = new ArrayList<String>();
		for (File f : files) {
			String name = f.getName().toLowerCase(Locale.ROOT);
			for (String ext : AUDIO) {
				// Subfolders are skipped rather than searched, and break keeps a file from being
				// added once per matching extension.
				if (f.isFile() && name.endsWith(ext)) {
					tracks.add(f.getAbsolutePath());
					break;
				}
			}
		}
		return tracks;
	}
}
