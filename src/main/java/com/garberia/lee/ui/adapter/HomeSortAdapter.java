/*
 * Binds a home menu entry to a grid cell and decides what a tap does. Entries with custom == 2 use
 * a bundled drawable and open in-app activities, while other entries load their icon from a URL
 * and go through SignMarkJumpHelper. Every tap is gated first by VIP status or by the
 * "count_down_boo" preference, and the outcome is published as a CountDownEvent on the shared
 * event bus.
 */
package com.garberia.lee.ui.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talmetra.ui.act.ChatActivity;
import com.talmetra.ui.act.ModuleActivity;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.DebugToastUtil;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.data.entity.IndexBean;
import com.garberia.lee.data.event.CountDownEvent;
import com.garberia.lee.ui.activity.LoginActivity;

import java.util.List;

public class HomeSortAdapter extends BaseQuickAdapter<IndexBean.DataBean.MenuListBean, BaseViewHolder> {

    public HomeSortAdapter(@Nullable List<IndexBean.DataBean.MenuListBean> data) {
        super(R.layout.adapter_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.DataBean.MenuListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        ImageView imageView = helper.getView(R.id.iv_iocn);
        // Custom entries carry a local resource id rather than an image URL.
        if (item.getCustom() == 2) {
            imageView.setImageResource(item.getResId());
        } else {
            ImageDisplayUtil.display(mContext, item.getImgUrl(), imageView, R.drawable.bg_default);
        }
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is allowed for VIP members or while the "count_down_boo" preference is
                // true. A missing preference defaults to true, so access is granted until that key
                // is stored as false.
                if (MemberUtils.isVip() || SPUtils.getInstance().getBoolean("count_down_boo",true)){
                    if (item.getCustom() == 2) {
                        // A CountDownEvent(true) is posted before any custom activity is launched.
                        // A blocked tap posts CountDownEvent(false) instead.
                        EventBusManager.getEventBust().post(new CountDownEvent(true));
                        Intent intent = new Intent(mContext, ModuleActivity.class);
                        // signId 5 swaps the target to ChatActivity without extras. Any other
                        // signId opens ModuleActivity with the signId as module_index and the
                        // title as module_title.
                        if (item.getSignId() == 5) {
                            intent.setClass(mContext, ChatActivity.class);
                        } else {
                            intent.putExtra("module_index", item.getSignId());
                            intent.putExtra("module_title", item.getTitle());
                        }
                        ActivityUtils.startActivity(intent);
                    } else {
                        // A non-custom entry flagged isLogin == 1 redirects to LoginActivity and
                        // skips the jump.
                        if (item.getIsLogin() == 1){
                            ActivityUtils.startActivity(LoginActivity.class);
                            return;
                        }
                        SignMarkJumpHelper.goSignMark(item.getSignId(),item.getMarkId(),item.getDetailUrl(),item.getTitle());
                    }
                }else {
                    DebugToastUtil.show("不可观看");
                    EventBusManager.getEventBust().post(new CountDownEvent(false));
                }
            }
        });
    }


}
