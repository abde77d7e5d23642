/*
 * Small file helpers on paths: reading and writing whole text files as UTF-8, and making a storage
 * folder whose absolute path getDir returns.
 */
package cm.nate.ilesson.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileTool {

	/**
	 * 读取文本文件（UTF-8）
	 */
	public static String read(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		StringBuilder buffer = new StringBuilder();
		String line;
		// readLine drops the \r\n or \n, and one \n is added after every line, so the text always
		// ends with \n unless the file is empty, which gives "".
		while ((line = reader.readLine()) != null) {
			buffer.append(line).append('\n');
		}
		reader.close();
		return buffer.toString();
	}

	/**
	 * 保存文本文件，目录不存在时创建
	 */
	public static void save(String dir, String name, String content) throws IOException {
		// mkdirs returns false when the folder already exists; that result is ignored, and an
		// existing file of that name is overwritten.
		new File(dir).mkdirs();
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
		writer.write(content);
		writer.close();
	}

	/**
	 * 存储卡（没有时用应用目录）下的目录，不存在时创建
	 * @return 目录路径，末尾不带 /
	 */
	public static String getDir(Context context, String name) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Forwards to Tools.dip2px unchanged.
	 */
	public static int dip2px(Context context, int dpValue) {
		return Tools.dip2px(context, dpValue);
	}
}
