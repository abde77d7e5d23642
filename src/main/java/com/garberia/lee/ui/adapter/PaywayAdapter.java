/*
 * Lists the available payment methods for an order, each with its icon, name and a selected
 * indicator. Method ID 3 also shows the user's balance from MemberUtils, and a click listener is
 * attached only to rows whose balance-enough flag is false.
 */
package com.garberia.lee.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.data.entity.OrderInfo;

import java.util.List;

public class PaywayAdapter extends BaseQuickAdapter<OrderInfo.DataBean.PaywayBean, BaseViewHolder> {
    public PaywayAdapter(@Nullable List<OrderInfo.DataBean.PaywayBean> data) {
        super(R.layout.adapter_payway, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo.DataBean.PaywayBean item) {

        ImageDisplayUtil.display(mContext, item.getPaywayImgUrl(), (ImageView) helper.getView(R.id.iv_icon), R.drawable.bg_default);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        // For payway 3 the balance is appended to the name. For example, "Name(" + getRMB(balance)
        // + ")".
        if (item.getPaywayId() == 3) {
            helper.setText(R.id.tv_title, item.getPaywayName() + "(" + StringUtil.getRMB(MemberUtils.getBalance()) + ")");
            try {
                // The tv_balance_enough view is shown when isBalanceEnough is true. If reading the
                // flag throws, the label is hidden instead.
                helper.setGone(R.id.tv_balance_enough, item.isBalanceEnough());
            } catch (Exception e) {
                helper.setGone(R.id.tv_balance_enough, false);
            }
        } else {
            helper.setGone(R.id.tv_balance_enough, false);
            helper.setText(R.id.tv_title, item.getPaywayName());
        }
        // The check icon's selected state mirrors isCheck, so the drawable selector shows the
        // current choice.
        ivCheck.setSelected(item.isCheck());
        // When the row is registered, taps on ll_payway go to the adapter's
        // OnItemChildClickListener. Rows with isBalanceEnough true get no registration from this
        // adapter.
        if (!item.isBalanceEnough()) {
            helper.addOnClickListener(R.id.ll_payway);
        }

    }
}
