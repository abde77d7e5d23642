/*
 * Helpers for local files: save writes a string to a named file under a directory, creating both
 * when missing, read returns a file's text and deleteFile removes plain files. getSdcardPath
 * picks, among the roots listed by getAllStorageDevices, the one with the most free space. Because
 * that list holds only the external storage root, the choice always lands on that root.
 */
package com.talmetra.game.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FileTool {

    /**
     * 查找内存卡自由空间最大的卡的目录名
     *
     * @param context
     * @return /mnt/sdcard/
     */
    private static String getSdcardPath(Context context) {
        ArrayList<String> storageDevices = getAllStorageDevices(context);
        // The list must be non-empty, since its first entry is the fallback when no root reports
        // more than zero free space.
        String name = storageDevices.get(0);
        double freeSpaceMax = 0;
        for (int i = 0; i < storageDevices.size(); i++) {
            StatFs sf = new StatFs(storageDevices.get(i));
            double blockSize = sf.getBlockSize();
            double freeBlocks = sf.getAvailableBlocks();
            // Free space in MiB: 262144 free blocks of 4096 bytes give 262144 / 1024 / 1024 * 4096
            // = 1024; doubles keep the fraction 0.25 from truncating to 0.
            double freeSpace = freeBlocks / 1024 / 1024 * blockSize;
            if (freeSpace > freeSpaceMax) {
                name = storageDevices.get(i);
                freeSpaceMax = freeSpace;
            }
        }
        return name;
    }

    /**
     * 返回设备的所有存储区域
     */
    private static ArrayList<String> getAllStorageDevices(Context context) {
        // Final set of paths
        ArrayList<String> storageDevices = new ArrayList<String>();
        // The only entry, so callers always get a one-element list.
        storageDevices.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return storageDevices;
    }


    /**
     * 保存文件
     *
     * @param filePath 文件路径 - /mnt/sdcard/lesson
     * @param fileName
     * @param con
     */
    public static void save(String filePath, String fileName, String con) throws IOException {
        File file = new File(filePath);

        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(filePath + "/" + fileName);

        if (!file.exists()) {
            file.createNewFile();
        }

        // FileWriter opened without append, so any existing content is replaced, not extended.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write(con);
        writer.flush();
        writer.close();
    }


    public static String read(String path) throws IOException {
        File file = new File(path);
        // A missing path yields null rather than an exception.
        if (!file.exists()) return null;

        BufferedReader reader = new BufferedReader(new FileReader(path));
        StringBuffer buffer = new StringBuffer();
        String line;

        // readLine drops line terminators, so "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            buffer.append(line);
        }

        reader.close();

        return buffer.toString();
    }

    /**
     * 删除文件，不是文件时不做处理
     *
     * @param fileName 文件
     * @return 成功 / 失败
     */
    public static boolean deleteFile(File fileName) {
        // Directories and nonexistent paths are left alone and still report true.
        return fileName.isFile() ? fileName.delete() : true;
    }
}
