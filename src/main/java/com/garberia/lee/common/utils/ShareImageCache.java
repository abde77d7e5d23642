/*
 * Holds one process-wide list of image URLs and one of image URIs for sharing; items are added one
 * at a time and both lists are emptied together.
 */
package com.garberia.lee.common.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ShareImageCache {
    private static final ShareImageCache instance = new ShareImageCache();
    /**
     * The getters return these lists themselves, so changes made by callers affect the cache, and
     * duplicates are kept.
     */
    private List<String> imgUrl = new ArrayList<>();
    private List<Uri> imgUri = new ArrayList<>();

    public static ShareImageCache getInstance() {
        return instance;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String url) {
        this.imgUrl.add(url);
    }

    /**
     * Both lists are cleared together, so the next use starts with both empty.
     */
    public void removeImgCache(){
        this.imgUrl.clear();
        this.imgUri.clear();
    }

    public List<Uri> getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri.add(imgUri);
    }

}
