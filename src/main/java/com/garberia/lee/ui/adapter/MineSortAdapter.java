/*
 * Binds one profile menu entry as a grid cell with an icon, a title and an unread badge. A tap
 * either jumps through SignMarkJumpHelper or explains why the entry cannot be opened.
 */
package com.garberia.lee.ui.adapter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.DialogUtil;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.data.entity.UserEntity;

import java.util.List;

public class MineSortAdapter extends BaseQuickAdapter<UserEntity.DataBean.ListBean.ModuleListBean, BaseViewHolder> {
    public MineSortAdapter(@Nullable List<UserEntity.DataBean.ListBean.ModuleListBean> data) {
        super(R.layout.adapter_mine_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserEntity.DataBean.ListBean.ModuleListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        ImageView imageView = helper.getView(R.id.iv_icon);
        ImageDisplayUtil.display(mContext, item.getImgUrl(), imageView, R.drawable.bg_default);
        // The count is capped for display. For example, 150 shows as "99+" and 7 shows as "7".
        helper.setText(R.id.tv_unread, item.getDotNum() > 99 ? "99+" : String.valueOf(item.getDotNum()));
        // The badge is hidden at zero or below.
        helper.setGone(R.id.tv_unread, item.getDotNum() > 0);
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isEnter == 1 follows serveDetailUrl. Any other value shows a one-button
                // dialog with the entry's title and tipMsg on the current top activity.
                if (item.getIsEnter() == 1) {
                    SignMarkJumpHelper.goSignMark(item.getSignId(), item.getMarkId(),item.getServeDetailUrl());
                } else {
                    DialogUtil.showDialog1Btn(ActivityUtils.getTopActivity(), item.getTitle(), item.getTipMsg(), "我知道了", new DialogInterface.OnClickListener() {
                        // The button listener does nothing more itself.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });
    }

}
