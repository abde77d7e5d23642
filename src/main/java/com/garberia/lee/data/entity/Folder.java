/*
 * Groups gallery images under a folder name; check marks the folder chosen in a list.
 */
package com.garberia.lee.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the gallery and its images.
 */
public class Folder {
    private String name;
    private ArrayList<ImgBean> images;
    private boolean check;

    public Folder(String name) {
        // Starts with an empty, changeable list so images can be added through getImages().
        this(name, new ArrayList<ImgBean>());
    }

    public Folder(String name, ArrayList<ImgBean> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public List<ImgBean> getImages() {
        // The live list, not a copy.
        return images;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
