/*
 * Binds each Folder to a row that shows its name, its image count followed by "张", a thumbnail of
 * its first image sized to the dp_60 dimension, and a check mark, and routes taps on the row root
 * through the adapter's child-click listener.
 */
package com.garberia.lee.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.data.entity.Folder;

import java.io.File;

/**
 * Function: 切换文件适配器
 */
public class SwitchFileAdapter extends BaseQuickAdapter<Folder, BaseViewHolder> {

    public SwitchFileAdapter() {
        super(R.layout.adapter_switch_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, Folder item) {
        ImageView ivFirst = helper.getView(R.id.iv_first);
        TextView  tvFileName = helper.getView(R.id.tv_file_name);
        TextView  tvFileImgCount = helper.getView(R.id.tv_file_img_count);
        ImageView ivCheck = helper.getView(R.id.iv_check);

        tvFileName.setText(item.getName());
        tvFileImgCount.setText(item.getImages().size() + "张");
        // Empty folders skip the display call, so the thumbnail view is left as it was.
        if (item.getImages().size() > 0) {
            int px = mContext.getResources().getDimensionPixelSize(R.dimen.dp_60);
            ImageDisplayUtil.display(mContext, new File(item.getImages().get(0).getImgPath()), ivFirst, px, px);
        }
        // In BaseQuickAdapter's holder, setGone shows the view when the flag is true and hides it
        // otherwise, so only the checked folder shows its check mark.
        helper.setGone(R.id.iv_check, item.isCheck());
        helper.addOnClickListener(R.id.ll_rootview);
    }
}
