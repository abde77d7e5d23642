/*
 * Scans the device MediaStore for images or videos on a shared background thread pool. It turns
 * each row into a local ImgBean, ordered newest first, and groups the beans by parent directory
 * name. The Folder list handed to DataCallback.onSuccess always starts with one entry holding
 * every item, followed by one entry for each directory. The callback runs on the pool thread, not
 * the main thread, so receivers must post any UI work themselves.
 */
package com.garberia.lee.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.StringUtils;
import com.garberia.lee.data.entity.Folder;
import com.garberia.lee.data.entity.ImgBean;
import com.garberia.lee.threadpool.MyThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageModel {

    /**
     * 从sd卡加载图片
     * @param callback
     */
    public static void loadImageForSDCard(final Context context, final DataCallback callback) {
        // The work runs on a pool thread. callback must be non-null, since onSuccess is called on
        // it without a check.
        MyThreadFactory.getDefaultNormalPool().submit(new Runnable() {
            @Override
            public void run() {

                ArrayList<ImgBean> imgPathList = new ArrayList<ImgBean>();//存放的是图片
                try {

                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//得到图片的uri
                    ContentResolver mContentResolver = context.getContentResolver();//通过ContentResolver来查询uri

                    // The sort order names only DATE_ADDED, so rows come back oldest first; the
                    // reverse below makes the list newest first.
                    Cursor cursor = mContentResolver.query(mImageUri, new String[]{
                            MediaStore.Images.Media.DATA,//获取本地路径
                            MediaStore.Images.Media.DISPLAY_NAME,//获取图片名称
                            MediaStore.Images.Media.DATE_ADDED,//获取时间
                            MediaStore.Images.Media._ID,//获取id
                            MediaStore.Images.Media.SIZE}, null, null, MediaStore.Images.Media
                            .DATE_ADDED);//日期排序


             /*解析Cursor*/
                    while (cursor.moveToNext()) {

                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media
                                .DATA));
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore
                                .Images.Media.DISPLAY_NAME));
                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media
                                .DATE_ADDED));
                        long imgId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media
                                ._ID));
                        long imgSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media
                                .SIZE));
                        // Values go to the ImgBean constructor in the order path, display name,
                        // date added, id and size.
                        ImgBean imgBean = new ImgBean(data, displayName, date, imgId, imgSize);
                        imgBean.setNetworkPicture(false);
                        imgPathList.add(imgBean);
                    }
                    cursor.close();
                    // Turns the ascending date order from the query into newest first.
                    Collections.reverse(imgPathList);
                } catch (Exception e) {
                    // Any exception, including a null cursor, is only passed to LogUtil, whose
                    // methods are empty, and callback then receives an empty list.
                    LogUtil.e(getClass().getName(), e.getMessage());
                    // Clearing discards any rows read before the failure, so the result is all or
                    // nothing.
                    imgPathList.clear();
                }
                // Runs on both the success and the failure paths, so the image loader always calls
                // back exactly once.
                callback.onSuccess(splitFolder(imgPathList));
            }
        });
    }

    /**
     * 从sd卡加载视频
     * @param callback
     */
    public static void loadVideoForSDCard(final Context context, final DataCallback callback) {
        // Unlike the image loader, onSuccess is called only inside the try. On any failure the
        // callback is never called.
        MyThreadFactory.getDefaultNormalPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;//得到视频的uri
                    ContentResolver contentResolver = context.getContentResolver();//通过ContentResolver来查询uri
                    // Rows are sorted by DATE_ADDED ascending, then reversed after the loop.
                    Cursor cursor = contentResolver.query(videoUri,
                            new String[]{MediaStore.Video.Media.DATA,//获取路径
                                    MediaStore.Video.Media.DISPLAY_NAME,//获取视频文件名
                                    MediaStore.Video.Media.DATE_ADDED,//获取视频添加时间
                                    MediaStore.Video.Media.DURATION,//获取视频时长
                                    MediaStore.Video.Media.SIZE,
                                    MediaStore.Video.Media._ID}, null, null, MediaStore.Video.Media
                                    .DATE_ADDED);//按添加时间排序


                    String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                    ArrayList<ImgBean> videoList = new ArrayList<ImgBean>();//存放的是视频

                    // Each row runs one thumbnail query that is closed unread. Each video is added
                    // to videoList.
                    while (cursor.moveToNext()) {
                        String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        long videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        // For a video whose _ID is 42, this builds the selection "video_id=42" for
                        // the thumbnail table.
                        String condition = thumbColumns[1] + "=" + videoId;
                        contentResolver.query(MediaStore.Video.Thumbnails
                                .EXTERNAL_CONTENT_URI, thumbColumns, condition, null, null).close();
                        // The id is read again from the cursor as a long for the ImgBean, while
                        // the string form above only builds the selection.
                        ImgBean videoBean = new ImgBean(data, displayName, date,
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)), videoSize);
                        videoBean.setNetworkPicture(false);
                        videoList.add(videoBean);
                    }
                    cursor.close();

                    Collections.reverse(videoList);
                    // Because this call is inside the try, an exception thrown by the receiver's
                    // onSuccess is also caught and goes only to the logging below.
                    callback.onSuccess(splitFolder(videoList));
                } catch (Exception e) {
                    // Nothing else is reported on this path.
                    LogUtil.e(getClass().getName(), e.getMessage());
                }
            }
        });

    }

    /**
     * 分割文件夹
     * @param list
     * @return
     */
    private static ArrayList<Folder> splitFolder(ArrayList<ImgBean> list) {
        // Groups beans by their parent directory name. map collects the beans for each name in
        // input order, so newest-first order is kept inside each group.
        ArrayList<Folder> folders = new ArrayList<>();
        Map<String, ArrayList<ImgBean>> map = new HashMap<>();
        if (null != list && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // For /storage/emulated/0/DCIM/Camera/a.jpg the folder name is Camera.
                String folderName = getFolderName(list.get(i).getImgPath());
                // A bean whose path gives no parent name is left out of every named folder but
                // still appears in the all-items entry.
                if (StringUtils.isEmpty(folderName)) continue;
                // getFolder is used here only to find or create an entry by name. The grouping
                // itself is kept in map.
                Folder folder = getFolder(folderName, folders);
                if (map.containsKey(folder.getName())) {
                    ArrayList<ImgBean> imgBeanList = map.get(folder.getName());//如果含有该分类名，则取出该分类imgBeanList
                    imgBeanList.add(list.get(i));//添加图片
                } else {
                    ArrayList<ImgBean> imgBeanList = new ArrayList<>();//如果没有，则新建imgBeanList
                    imgBeanList.add(list.get(i));
                    map.put(folder.getName(), imgBeanList);
                }
            }
        }
        LogUtil.e("splitFolder", "111111111111111111111111111");
        LogUtil.e("splitFolder", "map.size1111 = " + map.size());

        // Clearing removes the Folder objects getFolder appended during grouping, so the result
        // holds only the entries built below.
        folders.clear();
        // The first entry always wraps the list exactly as passed in. For a null or empty list,
        // map is empty and this is the only entry returned.
        folders.add(new Folder("全部图片", list));
        // HashMap iteration order is unspecified, so the named folders follow no date or name
        // order.
        for (String key : map.keySet()) {
            LogUtil.e("splitFolder", "key = " + key + "\tsize = " + map.get(key).size());
            folders.add(new Folder(key, map.get(key)));
        }
        return folders;
    }

    /**
     * Returns the second-to-last path segment, or "" if the path is empty or has fewer than two
     * segments. For /sdcard/Pictures/x.png the split gives "", sdcard, Pictures, x.png, so the
     * result is Pictures. For x.png alone the result is "".
     */
    private static String getFolderName(String imgPath) {
        String folderName = "";
        if (!StringUtils.isEmpty(imgPath)) {
            String[] split = imgPath.split(File.separator);
            if (split.length >= 2) {
                folderName = split[split.length - 2];
            }
        }
        return folderName;
    }

    /**
     * Looks up the first Folder whose name equals mergeName with a linear scan. If none matches,
     * it creates one and appends it to list, so list must be mutable.
     */
    private static Folder getFolder(String mergeName, List<Folder> list) {
        if (null != list && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Folder folder = list.get(i);
                if (mergeName.equals(folder.getName())) {
                    return folder;
                }
            }
        }
        Folder folder = new Folder(mergeName);
        list.add(folder);
        return folder;
    }

    /**
     * Receives the grouped folders once a scan completes, on the pool thread that ran it.
     */
    public interface DataCallback {
        void onSuccess(ArrayList<Folder> folders);
    }
}
