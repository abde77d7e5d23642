/*
 * Shows picked images in a grid with a check mark per image. Clicks on the check area and on the
 * image are reported as child clicks, so the owning screen's OnItemChildClickListener toggles
 * selection and refreshes the data.
 */
package com.garberia.lee.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.data.entity.ImgBean;

import java.io.File;
import java.util.Collection;

public class ImagePickersAdapter extends BaseQuickAdapter<ImgBean, BaseViewHolder> {
    public ImagePickersAdapter() {
        super(R.layout.adapter_image_pickers);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBean item) {
        ImageView icon = helper.getView(R.id.iv_icon);
        ImageView check = helper.getView(R.id.iv_check);
        // The check background is set in both branches so a recycled cell never keeps the previous
        // image's state.
        if (item.isCheck()) {
            check.setBackgroundResource(R.drawable.icon_check);
        }else{
            check.setBackgroundResource(R.drawable.icon_normal);
        }
        // The target width is a quarter of the screen width after subtracting 30px, using integer
        // division. For example, (1080 - 30) / 4 = 262px. The height is the dp_90 dimension in
        // pixels, and the image is loaded from a local file path.
        ImageDisplayUtil.display(mContext, new File(item.getImgPath()),icon,(ScreenUtils.getScreenWidth()-30)/4,mContext.getResources().getDimensionPixelSize(R.dimen.dp_90));
        helper.addOnClickListener(R.id.rl_check);
        helper.addOnClickListener(R.id.iv_icon);
    }

    @Override
    public void replaceData(@NonNull Collection<? extends ImgBean> data) {
        super.replaceData(data);
    }
}
