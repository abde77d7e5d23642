/*
 * Carries whether an image pick succeeded and the picked images.
 */
package com.garberia.lee.data.event;

import com.garberia.lee.data.entity.ImgBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseImgEvent {

    public boolean isSuccess;
    public List<ImgBean> list = new ArrayList<>();

    public ChooseImgEvent(boolean isSuccess, List<ImgBean> list) {
        this.isSuccess = isSuccess;
        // Copies the entries into its own list; a null argument throws.
        this.list.addAll(list);
    }

}
