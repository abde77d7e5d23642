/*
 * Shows a list of image paths from the launching intent as a non-looping swipeable banner,
 * starting at the requested page, and closes when any page is tapped.
 */
package com.garberia.lee.ui.activity.utils;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.ui.adapter.LargerImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class LargerImageActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.cb_img)
    ConvenientBanner cbImg;

    @Override
    protected void init() {
        List<String> bannerImags = new ArrayList<>();
        int position = 0;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The list under "data" is copied into bannerImags. With no bundle or no list, the
            // banner is left empty.
            List<String> list = (List<String>) bundle.getSerializable("data");
            // Defaults to page 0 when "position" is absent.
            position = bundle.getInt("position");
            if (list != null) {
                bannerImags.addAll(list);
            }
        }
        // Pages, the start index and the click listener are set only when there is at least one
        // image.
        if (bannerImags.size() > 0) {
            // With looping off, the first and last images are the ends of the swipe.
            cbImg.setCanLoop(false);
            cbImg.setPages(new CBViewHolderCreator<LargerImageAdapter>() {
                @Override
                public LargerImageAdapter createHolder() {
                    return new LargerImageAdapter();
                }
            }, bannerImags);
            // Called after setPages so the index refers to the loaded pages. For example, the
            // picker sends position 0 for its one-image list.
            cbImg.setcurrentitem(position);
            cbImg.setOnItemClickListener(this);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onItemClick(int position) {
        finish();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_larger_image;
    }
}
