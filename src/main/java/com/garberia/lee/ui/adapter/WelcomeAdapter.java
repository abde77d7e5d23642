/*
 * Banner holder for welcome pages in which each item is a drawable resource id that is shown in
 * the cached image view.
 */
package com.garberia.lee.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garberia.lee.R;

public class WelcomeAdapter implements Holder<Integer> {

    private Context context;

    private ImageView imageView;


    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.adaper_welcome, null);
        imageView = (ImageView) view.findViewById(R.id.iv_icon);
        this.context = context;
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // The data is a drawable resource id, and unboxing it means a null item cannot be shown.
        imageView.setImageResource(data);
    }
}
