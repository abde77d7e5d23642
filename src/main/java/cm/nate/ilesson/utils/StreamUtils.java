/*
 * Static helpers that drain an InputStream into a String or into a file, reading in 1 KB blocks or
 * line by line.
 */
package cm.nate.ilesson.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	/**
	 * 将流转成String
	 * 
	 * @param in
	 *            输入流
	 * @return 字符串
	 * @throws IOException
	 */
	public static String streamToString(InputStream in) throws IOException {
		// readLine drops line terminators and nothing is put back, so "a\nb" becomes "ab". Bytes
		// are decoded with the platform default charset.
		StringBuffer sBuffer = new StringBuffer();
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		while ((line = bufReader.readLine()) != null) {
			sBuffer.append(line);
		}
		bufReader.close();
		return sBuffer.toString();
	}

	/**
	 * 读取流中的字符串
	 * 
	 * @param inputStream
	 *            InputStream
	 * @return String
	 */
	public static String readTextFile(InputStream inputStream) {
		// An IOException is swallowed and whatever was read before it is returned, so a failed
		// read yields partial or empty text. toString decodes with the default charset.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {

		}
		return outputStream.toString();
	}

	/**
	 * 输入流保存成文件
	 * 
	 * @param in
	 *            输入流
	 * @param strFilepath
	 *            保存路径
	 * @throws IOException
	 */
	public static void save(InputStream in, String strFilepath)
			throws IOException {
		// A null stream or path returns silently without creating a file.
		if (in == null || strFilepath == null) {
			return;
		}

		// An existing file at the path is overwritten from the start.
		FileOutputStream fOutputStream = new FileOutputStream(strFilepath);

		byte[] buf = new byte[1024];
		int count;
		while ((count = in.read(buf)) != -1) {
			fOutputStream.write(buf, 0, count);
		}

		in.close();
		fOutputStream.close();
	}
}
