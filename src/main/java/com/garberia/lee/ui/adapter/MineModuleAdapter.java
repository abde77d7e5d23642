/*
 * Renders each section of the profile page as a titled block holding a 4-column grid of entries,
 * drawn by a nested MineSortAdapter. Module IDs 1001 and -1 get an extra link next to the title:
 * 1001 opens the all-orders web page and -1 dials a phone number. Any other module ID hides that
 * link.
 */
package com.garberia.lee.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.entity.UserEntity;
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem;

import java.util.HashMap;
import java.util.List;

public class MineModuleAdapter extends BaseQuickAdapter<UserEntity.DataBean.ListBean, BaseViewHolder> {

    public MineModuleAdapter(@Nullable List<UserEntity.DataBean.ListBean> data) {
        super(R.layout.adapter_mine_module, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final UserEntity.DataBean.ListBean item) {
        helper.setText(R.id.tv_module_name, item.getModuleName());
        // The link is visible only for modules 1001 and -1.
        helper.setGone(R.id.tv_module_more, item.getModuleId() == 1001 || item.getModuleId() == -1);
        // The text is set for every row, even when the link is hidden: 1001 gets the orders label
        // and any other module gets the number text.
        helper.setText(R.id.tv_module_more, item.getModuleId() == 1001 ? "全部订单" : "000-00000000");
        helper.getView(R.id.tv_module_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getModuleId() == 1001) {
                    SignMarkJumpHelper.goSignMark(0,0,H5.WEB_ALL_ORDER);
                } else if (item.getModuleId() == -1) {
                    // ACTION_DIAL only fills in the dialer and needs no call permission. The
                    // new-task flag lets the intent start even if the context used is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtils.startActivity(intent);
                }
            }
        });
        // A new nested adapter is built on every bind from this module's sub-list.
        MineSortAdapter adapter = new MineSortAdapter(item.getModuleList());
        RecyclerView recyclerView = helper.getView(R.id.rv_sort_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        HashMap<String, Integer> map = new HashMap<>(16);
        map.put("top_decoration", 12);
        map.put("bottom_decoration", 12);
        map.put("left_decoration", 10);
        map.put("right_decoration", 10);
        RecyclerViewSpacesItem decoration = new RecyclerViewSpacesItem(map);
        // The decoration is added only when none exists, so a rebound row does not accumulate
        // 12/10 spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

}
