/*
 * Extracts zip archives into a target folder, decoding entry names as GBK, creating directories as
 * needed and skipping entries that would resolve outside the target. The static unZipFile and
 * getFilePath work on their own, and getFilePath locates what an extraction produced beside the
 * archive path. The instance helpers getDir and getRealFileName work on a list of paths and on a
 * base directory.
 */
package com.talmetra.xueban.utils;

import com.file.zip.ZipEntry;
import com.file.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipException;

public class ZipTool {
	
	String TAG = "ZipTool";
	
	private ArrayList<String> dirs = new ArrayList<String>(); 
	
	/**
	 * Returns the shortest path held in dirs, e.g. of a/b and a the result is a; with the list
	 * empty the result is x.
	 */
	public String getDir() {
		String dir = "";
		for (int i = 0; i < dirs.size(); i++) {
			if( i == 0) {
				dir = dirs.get(0);
			}
			else {
				if (dirs.get(i).length() < dir.length()) {
					dir = dirs.get(i);
				}
			}
		}
		if ("".equals(dir)) {
			dir = "x";
		}
		return dir;
	}

	/**
	 * Creates the parent folders of an entry name under baseDir and returns the file itself, e.g.
	 * base with a/b/c.txt creates base/a/b and returns base/a/b/c.txt.
	 */
	private File getRealFileName(String baseDir, String fileName) {
		String[] dirs = fileName.split("/", fileName.length());
		File ret = new File(baseDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
		}

		if (!ret.exists()) {
			ret.mkdirs();
		}

		ret = new File(ret, dirs[dirs.length - 1]);
		return ret;
	}

	/**
	 * Removes every .zip from the path and returns the first entry listed in that folder, e.g.
	 * /sd/book.zip looks inside /sd/book; returns null when that folder does not exist.
	 */
	public static String getFilePath(String targetFolder) {
		String ret = null;

		targetFolder = targetFolder.replace(".zip", "");
		File file = new File(targetFolder);
		if( file.exists() ){
			ret = file.listFiles()[0].getAbsolutePath();
		}

		return ret;
	}

	public static boolean unZipFile(String path, String targetFolder)
			throws IOException, FileNotFoundException, ZipException {

		boolean ret = true;

		ZipFile zf = new ZipFile(path,"GBK");
		Enumeration<ZipEntry> e = zf.getEntries();
		// The trailing separator keeps a sibling such as /data/outer from passing a prefix check
		// against /data/out.
		String targetCanonical = new File(targetFolder).getCanonicalPath() + File.separator;
		
		while (e.hasMoreElements()) {
			ZipEntry zipentry1 = e.nextElement();
			String szName = zipentry1.getName();
			String savePath = targetFolder + "/" + szName;;
			
			// 跳过解压后会落在目标目录之外的条目
			if (!new File(savePath).getCanonicalPath().startsWith(targetCanonical)) {
				continue;
			}
			
			if (zipentry1.isDirectory()) {
				System.out.println("正在创建解压目录 - " + szName);
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs(); 
				}
			} else {
				System.out.println("正在创建解压文件 - " + szName);
				// The parent folder is taken from the last slash, so nested entries get their
				// directories even when the archive holds no directory entries.
				String sPath = savePath.substring(0, savePath.lastIndexOf("/"));
				File file = new File(sPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFolder + "/" +szName));
				    BufferedInputStream is = new BufferedInputStream(zf.getInputStream(zipentry1));
				    byte[] buffely = new byte[1024];    
				    int readjust=is.read(buffely);    
				    while(readjust!=-1){    
				        //重复读取数据直到readjust等于-1 读取到缓冲区的末尾    
				        bos.write(buffely,0,readjust);    
				        //重复读取保存文件所需的数据    
				        readjust=is.read(buffely);
			     }    
			    	//关闭文件流    
			     bos.close(); 
			}
		}
		zf.close();

		// ret is never set to false, so callers see true on any normal return and learn of
		// failures only through exceptions.
		return ret;
	}

}
