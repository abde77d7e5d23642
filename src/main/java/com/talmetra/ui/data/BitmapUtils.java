/*
 * Writes a Bitmap to a file in a directory, choosing JPEG or PNG from the file name's ending, and
 * flattens paths so they can serve as a single file name.
 */
package com.talmetra.ui.data;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	
	public void saveFile(Bitmap bm, String path, String fileName)
			throws IOException {
		File dirFile = new File(path);
		// mkdir creates only the last directory level and its result is ignored; if a parent is
		// missing, opening the stream below fails with an IOException.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + "/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// A name ending in neither jpg nor png compresses nothing, leaving an empty file. Quality
		// 80 matters only for JPEG, since PNG is lossless.
		if (fileName.endsWith("jpg")) {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		} else if (fileName.endsWith("png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		}

		bos.flush();
		bos.close();
	}
	
	/**
	 * 由于路径中含有/和:，这样的路径存在多级目录无法保存到本地，去掉/和:用下划线代替
	 * @param path
	 * @return
	 */
	public String handlerPath(String path){
		if(path!=null){
			// Slashes and colons are not special in these regex patterns, so they are replaced
			// literally: for example dir/a:b becomes dir_a_b.
			path=path.replaceAll("/", "_");	
			path=path.replaceAll(":", "_");
		}		
		return path;
	}

}
