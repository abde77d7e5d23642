/*
 * Picker item; Serializable so it can travel in an Intent or a Bundle.
 */
package com.garberia.lee.data.entity;

import java.io.Serializable;

/**
 * An image of the gallery (or from the network) for the picker.
 */
public class ImgBean implements Serializable {
    private String imgPath;
    private String name;
    /**
     * date, id and size are set only by the constructor and have no getters here.
     */
    private long date;
    private long id;
    private long size;
    /**
     * Written by setNetworkPicture but never read in this class.
     */
    private boolean networkPicture;
    /**
     * Selection state, false until setCheck is called.
     */
    private boolean check;

    public ImgBean(String imgPath, String name, long date, long id, long size) {
        this.imgPath = imgPath;
        this.name = name;
        this.date = date;
        this.id = id;
        this.size = size;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setNetworkPicture(boolean networkPicture) {
        this.networkPicture = networkPicture;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
