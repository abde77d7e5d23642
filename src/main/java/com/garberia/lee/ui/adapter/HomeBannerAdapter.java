/*
 * Works as a ConvenientBanner page holder for the home banner. createView inflates one page and
 * keeps its ImageView in a field, and UpdateUI later loads that page's image into the same view
 * and wires its click. Because the field holds one view, each holder instance serves a single
 * page, and HomePageAdapter's creator builds a new holder for every page.
 */
package com.garberia.lee.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.blankj.utilcode.util.ActivityUtils;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.data.entity.IndexBean;
import com.garberia.lee.ui.activity.LoginActivity;

public class HomeBannerAdapter implements Holder<IndexBean.DataBean.BannerListBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // Inflation uses a null parent, so the layout's root params are not applied. FIT_XY then
        // stretches the image to fill the view regardless of its aspect ratio.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_banner, null);
        imageView = view.findViewById(R.id.iv_icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void UpdateUI(Context context, final int i, final IndexBean.DataBean.BannerListBean data) {
        ImageDisplayUtil.display(context,data.getImgUrl(),imageView, R.drawable.bg_default);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entry flagged isLogin == 1 sends the user to LoginActivity instead of
                // following its link. The return stops the jump from firing as well.
                if (data.getIsLogin() == 1) {
                    ActivityUtils.startActivity(LoginActivity.class);
                    return;
                }
                // The four-argument jump passes an empty title.
                SignMarkJumpHelper.goSignMark(data.getSignId(), data.getMarkId(), data.getDetailUrl(), "");
            }
        });
    }
}
