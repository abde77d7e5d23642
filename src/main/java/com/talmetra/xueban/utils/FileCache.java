package com.talmetra.xueban.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of server replies in files named by the md5 of their URL, under a folder of the app's
 * cache. A file saved with the version table's editor is recorded there under its name.
 */
public class FileCache {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The lower-case hex md5 of the text, e.g. the cache file name of a URL. */
	public static String md5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The folder name under the app's cache (external when there is one), made if missing. */
	public static File getCacheDir(String name, Context context) {
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

	/** The text of the file, or "" when it is missing or unreadable. */
	public static String file2String(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), UTF8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes content to dir/name. With an editor, the file's entry in the version table (keyed by
	 * its name) is set to 1, the data version a first save stands for.
	 */
	public static void saveFile(String dir, String name, String content, SharedPreferences.Editor editor)
			throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(content.getBytes(UTF8));
		} finally {
			out.close();
		}
		if (editor != null) {
			editor.putInt(name, 1);
			editor.commit();
		}
	}
}
