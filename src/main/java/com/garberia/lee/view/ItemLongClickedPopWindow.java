/*
 * PopupWindow whose content is inflated only for type 5, the image layout; getView finds a child
 * of that content by id.
 */
package com.garberia.lee.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.garberia.lee.R;

/**
 * The menu shown on a long press in a web page; type 5 is the one for an image (save it).
 */
public class ItemLongClickedPopWindow extends PopupWindow {

    public static final int IMAGE_VIEW_POPUPWINDOW = 5;

    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(width, height);
        if (type == IMAGE_VIEW_POPUPWINDOW) {
            setContentView(LayoutInflater.from(context).inflate(R.layout.pop_long_clicked_img, null));
        }
        // Focusable and outside-touchable, with a transparent background drawable, so a touch
        // outside the window dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public View getView(int id) {
        return getContentView().findViewById(id);
    }
}
