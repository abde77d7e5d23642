/*
 * Builds pages for the VIP advert banner carousel. createView inflates one page and keeps its
 * image view, and UpdateUI later fills that same view, so UpdateUI must run after createView on
 * the same holder. A tap passes the advert's sign id, mark id and detail URL to
 * SignMarkJumpHelper.
 */
package com.garberia.lee.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.data.entity.VipBean;

public class VipBannerAdapter implements Holder<VipBean.DataBean.AdvertBean> {

    /**
     * Set in createView and read in UpdateUI, so each holder serves exactly one page view.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_banner, null);
        imageView = (ImageView) view.findViewById(R.id.iv_icon);
        // FIT_XY stretches the advert to fill the page whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, VipBean.DataBean.AdvertBean data) {
        //数据绑定
        ImageDisplayUtil.display(context, data.getImgUrl(), imageView, R.drawable.bg_default);
        // The listener is replaced on every bind, so a tap always uses the advert currently shown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignMarkJumpHelper.goSignMark(data.getSignId(), data.getMarkId(), data.getDetailUrl(), "");
            }
        });
    }
}
