/*
 * Binds each goods entry to one adapter_goods_list row: an optional type label, the title, a
 * banner-style image, the price and the promotion reward, both formatted through
 * StringUtil.getRMB. Tapping the card opens the goods detail web page by appending the goods ID to
 * H5.WEB_GOODS_INFO and passing that to SignMarkJumpHelper with zero sign and mark IDs.
 */
package com.garberia.lee.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.common.utils.LogUtil;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.entity.GoodsListBean;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder> {
    /**
     * The image spans the screen width minus 20dp. For example, on a 1080px screen at density 3
     * that is 1080 - 60 = 1020px.
     */
    private int ivWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f);
    /**
     * The height keeps a 0.51 ratio to the width. With the 1020px example, (int)(1020 * 0.51) =
     * 520px.
     */
    private int ivHeight = (int) (ivWidth * 0.51f);
    /**
     * A single LayoutParams instance is built once and handed to the image view of every bound
     * row.
     */
    private LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ivWidth, ivHeight);

    public GoodsAdapter(@Nullable List<GoodsListBean> data) {
        super(R.layout.adapter_goods_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {
        // setGone(id, false) removes the label from layout when the type text is empty. A
        // non-empty value is written first and then made visible, so a recycled row never keeps a
        // stale label.
        if (StringUtils.isEmpty(item.getGoodsTypeStr())) {
            helper.setGone(R.id.tv_type_str, false);
        } else {
            helper.setText(R.id.tv_type_str, item.getGoodsTypeStr());
            helper.setGone(R.id.tv_type_str, true);
        }
        LogUtil.e("tag", "title = " + item.getGoodsTitle());
        helper.setText(R.id.tv_title, item.getGoodsTitle());
        ImageView imageView = helper.getView(R.id.iv_icon);
        imageView.setLayoutParams(ivParams);
        ImageDisplayUtil.display(mContext, item.getImgUrl(), imageView, R.drawable.bg_default);
        helper.setText(R.id.tv_money, StringUtil.getRMB(item.getGoodsPrice()));
        helper.setText(R.id.tv_promotion, "推广奖金：" + StringUtil.getRMB(item.getPromoteMoney()));
        // The listener is replaced on every bind, so the captured item is always the one currently
        // shown in this row.
        helper.getView(R.id.cv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignMarkJumpHelper.goSignMark(0,0, H5.WEB_GOODS_INFO + item.getGoodsId());
            }
        });
    }
}
