/*
 * init reads the extras and fetches the order; the reply fills the amount, notes and payee
 * details, and preselects whichever payment row the server marks as checked. Picking a row sets
 * paywayId and shows the transfer form only for the offline id. Tapping pay checks that a method
 * is chosen and, for offline, the form and an uploaded voucher before posting. A picture picked on
 * the picker screen returns here through an event and is uploaded at once; its URL is what pay
 * sends. Every successful payment ends in paid, which posts a refresh event and closes the screen.
 */
package com.garberia.lee.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.OrderInfo;
import com.garberia.lee.data.event.ChooseImgEvent;
import com.garberia.lee.data.event.UpdateRefreshEvent;
import com.garberia.lee.ui.activity.utils.ImagePickersActivity;
import com.garberia.lee.ui.adapter.PaywayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付: the order (extra "order_id", "upgrade_type") with its amount and payment methods. Alipay
 * goes through the Alipay SDK with the pay URL the server gives; the offline bank transfer sends
 * the payer's account and the uploaded picture of the voucher.
 */
public class OrderPayActivity extends BaseActivity {

    /**
     * Payway ids compared with the server's paywayId; only these two change the form or the
     * follow-up, and any other id is sent as is and ends like a non-Alipay payment.
     */
    private static final int PAYWAY_ALIPAY = 1;
    private static final int PAYWAY_OFFLINE = 2;

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right_1)
    TextView tvRight1;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    @BindView(R.id.rv_payway)
    RecyclerView rvPayway;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.tv_collection_bank)
    TextView tvCollectionBank;
    @BindView(R.id.tv_collection_num)
    TextView tvCollectionNum;
    @BindView(R.id.et_payer)
    EditText etPayer;
    @BindView(R.id.et_pay_acount)
    EditText etPayAcount;
    @BindView(R.id.et_pay_bank)
    EditText etPayBank;
    @BindView(R.id.et_pay_bank_branch)
    EditText etPayBankBranch;
    @BindView(R.id.iv_upload_img)
    ImageView ivUploadImg;
    @BindView(R.id.ll_offline)
    LinearLayout llOffline;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.ll_order_num)
    LinearLayout llOrderNum;
    @BindView(R.id.tv_order_msg)
    TextView tvOrderMsg;
    @BindView(R.id.ll_order_msg)
    LinearLayout llOrderMsg;
    @BindView(R.id.tv_company_msg)
    TextView tvCompanyMsg;
    @BindView(R.id.ll_company)
    LinearLayout llCompany;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.iv_extract)
    ImageView ivExtract;
    @BindView(R.id.ll_extract)
    LinearLayout llExtract;
    @BindView(R.id.ll_distribution)
    LinearLayout llDistribution;

    private String orderId;
    private int upgradeType;
    private PaywayAdapter adapter;
    /**
     * 0 until a method is chosen; pay refuses to send while it is 0.
     */
    private int paywayId;
    /** 1 delivered, 2 picked up */
    private int delivery = 1;
    /** The uploaded voucher's URL */
    private String voucherUrl = "";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void init() {
        tvTitleBar.setText(R.string.order_pay);
        orderId = getIntent().getStringExtra("order_id");
        // Defaults to 0 when the extra is absent, and is sent as text with the order request.
        upgradeType = getIntent().getIntExtra("upgrade_type", 0);
        rvPayway.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the order reply replaces the data.
        adapter = new PaywayAdapter(new ArrayList<OrderInfo.DataBean.PaywayBean>());
        // Any child click inside a row selects that row's method.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                choosePayway(position);
            }
        });
        rvPayway.setAdapter(adapter);
        // Matches the default delivery of 1, so the save option shows as chosen before any tap.
        ivSave.setSelected(true);
        getOrder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the picker's result reaches
        // onChooseImgEvent only while this screen lives.
        EventBusManager.getEventBust().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no event is delivered to a screen being
        // destroyed.
        EventBusManager.getEventBust().unregister(this);
        super.onDestroy();
    }

    private void getOrder() {
        // The dialog opened here is closed in the callback's onFinished.
        showLodingDialog();
        HashMap<String, String> map = new HashMap<>(16);
        map.put("loginToken", MemberUtils.getToken());
        map.put("orderId", orderId);
        map.put("upgradeType", String.valueOf(upgradeType));
        HttpUtil.sendHttpPost(context, Api.API_ORDER_INFO, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                OrderInfo info = GsonUtil.jsonToBean(result, OrderInfo.class);
                // A reply that does not parse, or has no data, leaves the views as they were.
                if (info == null || info.getData() == null) {
                    ToastUtils.showShort(R.string.data_error);
                    return;
                }
                OrderInfo.DataBean data = info.getData();
                tvOrderNum.setText(data.getOrderNum());
                tvOrderMoney.setText(StringUtil.getRMB(data.getOrderMoney()));
                tvOrderMsg.setText(data.getOrderMsg());
                // Notes with empty text hide their whole row instead of showing a blank line.
                llOrderMsg.setVisibility(TextUtils.isEmpty(data.getOrderMsg()) ? View.GONE : View.VISIBLE);
                tvCompanyMsg.setText(data.getCompanyMsg());
                llCompany.setVisibility(TextUtils.isEmpty(data.getCompanyMsg()) ? View.GONE : View.VISIBLE);
                tvCollection.setText(data.getCollection());
                tvCollectionBank.setText(data.getCollectionBank());
                tvCollectionNum.setText(data.getCollectionNum());
                // The delivery choice shows only when the order reports 1 for distribution;
                // delivery still defaults to 1 and is sent either way.
                llDistribution.setVisibility(data.getIsDistribution() == 1 ? View.VISIBLE : View.GONE);
                List<OrderInfo.DataBean.PaywayBean> payways = data.getPaywayList();
                // A missing list becomes an empty one, so the loop below and later clicks always
                // see a list, never null.
                adapter.replaceData(payways == null ? new ArrayList<OrderInfo.DataBean.PaywayBean>() : payways);
                // Applies the server's preselection: each checked row calls choosePayway, so if
                // several are flagged the last one ends up chosen, and if none is, paywayId keeps
                // its prior value.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).isCheck()) {
                        choosePayway(i);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinished() {
                dissmissDialog();
            }
        });
    }

    /**
     * Keeps exactly one row checked: with rows A, B, C and position 1, A and C are unchecked and B
     * is checked; paywayId takes B's id and the offline form shows only for id 2.
     */
    private void choosePayway(int position) {
        List<OrderInfo.DataBean.PaywayBean> payways = adapter.getData();
        for (int i = 0; i < payways.size(); i++) {
            payways.get(i).setCheck(i == position);
        }
        paywayId = payways.get(position).getPaywayId();
        // Redraws every row, since any of them may have changed its check.
        adapter.notifyDataSetChanged();
        llOffline.setVisibility(paywayId == PAYWAY_OFFLINE ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_back, R.id.iv_upload_img, R.id.btn_pay, R.id.ll_save, R.id.ll_extract})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_upload_img:
                // count 1 asks the picker for a single picture; onChooseImgEvent uses only the
                // first one in any case.
                Bundle bundle = new Bundle();
                bundle.putInt("count", 1);
                start(ImagePickersActivity.class, bundle);
                break;
            case R.id.ll_save:
            case R.id.ll_extract:
                // Both options share one branch: save maps to 1, extract to 2, and the two icons
                // mirror the value.
                delivery = view.getId() == R.id.ll_save ? 1 : 2;
                ivSave.setSelected(delivery == 1);
                ivExtract.setSelected(delivery == 2);
                break;
            case R.id.btn_pay:
                pay();
                break;
            default:
                break;
        }
    }

    /** The picture chosen in the picker is the voucher: shown, then uploaded. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseImgEvent(ChooseImgEvent event) {
        // A cancelled pick or an empty list leaves the current voucher as it was.
        if (!event.isSuccess || event.list.isEmpty()) {
            return;
        }
        String path = event.list.get(0).getImgPath();
        // Shown at once from the local file; voucherUrl changes only when the upload reply
        // arrives.
        ImageDisplayUtil.display(context, new File(path), ivUploadImg);
        showLodingDialog();
        HashMap<String, String> map = new HashMap<>(16);
        map.put("loginToken", MemberUtils.getToken());
        map.put("image", path);
        HttpUtil.upLoadFile(context, Api.API_UPLOAD_IMG, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = json(result).optJSONObject("data");
                // Replaced on every successful upload; a reply without data clears it, which makes
                // pay ask for a voucher again.
                voucherUrl = data == null ? "" : data.optString("imgUrl");
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinished() {
                dissmissDialog();
            }
        });
    }

    private void pay() {
        // paywayId stays 0 until choosePayway runs, so nothing is sent before a method is chosen.
        if (paywayId == 0) {
            ToastUtils.showShort(R.string.order_choose_payway);
            return;
        }
        HashMap<String, String> map = new HashMap<>(16);
        map.put("loginToken", MemberUtils.getToken());
        map.put("orderId", orderId);
        map.put("paywayId", String.valueOf(paywayId));
        map.put("delivery", String.valueOf(delivery));
        // Only the offline method needs the payer form: payer, account and bank are required, the
        // branch may be empty, and an uploaded voucher URL must exist.
        if (paywayId == PAYWAY_OFFLINE) {
            String payer = etPayer.getText().toString().trim();
            String account = etPayAcount.getText().toString().trim();
            String bank = etPayBank.getText().toString().trim();
            if (TextUtils.isEmpty(payer) || TextUtils.isEmpty(account) || TextUtils.isEmpty(bank)) {
                ToastUtils.showShort(R.string.order_offline_form);
                return;
            }
            if (TextUtils.isEmpty(voucherUrl)) {
                ToastUtils.showShort(R.string.order_offline_voucher);
                return;
            }
            map.put("payer", payer);
            map.put("payAccount", account);
            map.put("payBank", bank);
            map.put("payBankBranch", etPayBankBranch.getText().toString().trim());
            map.put("voucherImg", voucherUrl);
        }
        // Shown only after the checks pass, so a refused form leaves no dialog open.
        showLodingDialog();
        HttpUtil.sendHttpPost(context, Api.API_ORDER_PAY, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // json() never returns null, so a malformed reply gives a null data object and an
                // empty payUrl rather than an exception.
                JSONObject data = json(result).optJSONObject("data");
                String payUrl = data == null ? "" : data.optString("payUrl");
                // Alipay with a pay URL hands off to the SDK; every other successful reply,
                // including Alipay without a URL, shows the server's msg and closes the screen.
                if (paywayId == PAYWAY_ALIPAY && !TextUtils.isEmpty(payUrl)) {
                    alipay(payUrl);
                } else {
                    ToastUtils.showShort(json(result).optString("msg"));
                    paid();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinished() {
                dissmissDialog();
            }
        });
    }

    private void alipay(String payUrl) {
        // The result is moved onto the main thread before any toast or finish.
        new PayTask(this).payInterceptorWithUrl(payUrl, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only result code 9000 counts as paid and closes the screen; any other
                        // code shows the unpaid toast and keeps the screen open.
                        if ("9000".equals(result.getResultCode())) {
                            ToastUtils.showShort(R.string.order_paid);
                            paid();
                        } else {
                            ToastUtils.showShort(R.string.order_unpaid);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses a reply and turns any parse failure into an empty object, so callers can chain opt
     * lookups without checks; on an empty object these give null or empty strings.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void paid() {
        // Tells subscribers to refresh before the screen closes; both pay paths end here.
        EventBusManager.getEventBust().post(new UpdateRefreshEvent(true));
        finish();
    }
}
