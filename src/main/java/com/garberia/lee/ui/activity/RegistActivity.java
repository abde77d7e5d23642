/*
 * Runs the sign-up screen: it loads an image captcha, requests an SMS code, checks the form and
 * posts the registration. The captcha response supplies a sessionId, which is kept in a field and
 * sent with both the SMS request and the registration request, so the captcha has to be fetched
 * first. A successful SMS request starts a 60-second countdown. A Handler drives it by reposting a
 * message to itself each second, and onDestroy clears those messages. Each request shows a loading
 * dialog, and its onFinished callback dismisses it.
 */
package com.garberia.lee.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.base.BaseBean;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.common.utils.LogUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.constant.Api;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.entity.UserEntity;
import com.garberia.lee.data.event.LoginEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields, so they are null until it has run.
     */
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
    @BindView(R.id.iv_pic_code)
    ImageView ivPicCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_pic_code)
    EditText etPicCode;
    @BindView(R.id.et_inviter_phone)
    EditText etInviterPhone;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.tv_goto_login)
    TextView tvGotoLogin;
    @BindView(R.id.ll_check)
    LinearLayout llCheck;

    /**
     * Empty until a captcha response is parsed. It is replaced each time the captcha is refreshed
     * and sent unchanged with the SMS and registration requests.
     */
    private String sessionId = "";
    /**
     * Seconds left on the resend countdown. The handler counts it down and sets it back to 60 when
     * it reaches zero.
     */
    private int second = 60;
    /**
     * Each message 1 shows the current value of second, decrements it and reposts itself after
     * 1000 ms. Starting from 60, the label shows 60, 59 and so on down to 1. The tick that finds
     * second at 0 restores the label and makes it clickable again, about 60 seconds after the
     * first tick. Other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (second > 0) {
                    // Making the label unclickable keeps taps from sending another SMS request
                    // while the countdown runs.
                    tvGetCode.setClickable(false);
                    tvGetCode.setText(getString(R.string.str_cutdown, second));
                    second--;
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    second = 60;
                    tvGetCode.setText(getString(R.string.str_get_code));
                    tvGetCode.setClickable(true);
                }
            }
        }
    };

    @Override
    protected void init() {
        // The agreement box starts selected, so regist passes its first check unless the user
        // unticks it.
        ivCheck.setSelected(true);
        tvTitleBar.setText("注册");
        // Fetching the captcha here gives sessionId its first value.
        getPicCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate wires up the @BindView fields and the @OnClick method
        // below.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_regist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the countdown from updating tvGetCode after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * tv_agreement has no bound field but is still routed here by its ID.
     */
    @OnClick({R.id.iv_pic_code, R.id.tv_get_code, R.id.tv_regist, R.id.tv_back, R.id.iv_check, R.id.tv_agreement, R.id.tv_goto_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
            case R.id.tv_goto_login:
                finish();
                break;
            case R.id.iv_pic_code:
                //图形验证码
                getPicCode();
                break;
            case R.id.tv_get_code:
                getSmsCode();
                break;
            case R.id.iv_check:
                // This selected state is the agreement flag that regist checks.
                ivCheck.setSelected(!ivCheck.isSelected());
                break;
            case R.id.tv_agreement:
                SignMarkJumpHelper.goSignMark(0, 0, H5.WEB_AGREEMENT);
                break;
            case R.id.tv_regist:
                regist();
                break;
            default:
                break;
        }
    }

    private void getPicCode() {
        showLodingDialog();
        HashMap<String, String> map = new HashMap<>(16);
        // The SMS request sends the same scene value.
        map.put("scene", "1");
        HttpUtil.sendHttpPost(context, Api.API_GET_VERIFIER_IMG_CODE, map, new HttpCallback() {

            @Override
            public void onSuccess(String body) {
                LogUtil.e("tag", "codeUrl = " + body);
                try {
                    // If data or one of its keys is missing, a JSONException skips the rest:
                    // sessionId keeps its old value and the image is not changed.
                    JSONObject jsonObject = new JSONObject(body);
                    String codeUrl = jsonObject.getJSONObject("data").getString("imgCodeUrl");
                    sessionId = jsonObject.getJSONObject("data").getString("sessionId");
                    LogUtil.e("tag", "codeUrl = " + codeUrl);
                    ImageDisplayUtil.displayNoDefault(mContext, codeUrl, ivPicCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int responseCode, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog opened at the start of getPicCode.
                super.onFinished();
                dissmissDialog();
            }
        });
    }

    //获取验证码
    private void getSmsCode() {
        showLodingDialog();
        HashMap<String, String> map = new HashMap<>(16);
        map.put("loginToken", MemberUtils.getToken());
        map.put("scene", "1");
        map.put("type", "1");
        // The phone number and captcha are sent as typed, only trimmed. Nothing is checked on the
        // device before this request.
        map.put("userName", etPhone.getText().toString().trim());
        map.put("imgCode", etPicCode.getText().toString().trim());
        map.put("sessionId", sessionId);
        map.put("imgCodeKeySign", StringUtil.encryptImgCodeMd5(""));
        HttpUtil.sendHttpPost(context, Api.API_GET_VERIFIER_SMS_CODE, map, new HttpCallback() {

            @Override
            public void onSuccess(String body) {
                BaseBean baseBean = GsonUtil.jsonToBean(body, BaseBean.class);
                // The countdown starts only when the code is 1 and the success toast is shown.
                if (baseBean.getCode() == 1) {
                    ToastUtils.showShort("已发送短信到该手机号");
                    // Message 1 starts the handler's countdown from the current value of second.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFail(int responseCode, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dissmissDialog();
            }
        });
    }

    //注册
    private void regist() {
        // The checks run in this order. The first one that fails shows its toast and returns
        // before any request is sent.
        if (!ivCheck.isSelected()) {
            ToastUtils.showShort("请勾选同意《会员注册服务协议》");
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String pwdAgain = etPwdAgain.getText().toString().trim();
        String smsCode = etCode.getText().toString().trim();
        String inviterPhone = etInviterPhone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // Both values are trimmed first, so "abc " and "abc" count as equal. Since pwd is already
        // known to be non-empty, a match also means pwdAgain is non-empty.
        if (!TextUtils.equals(pwd, pwdAgain)) {
            ToastUtils.showShort("两次输入的密码不相同");
            return;
        }
        if (StringUtil.isEmpty(smsCode)) {
            ToastUtils.showShort("密码短信验证码不能为空");
            return;
        }
        if (StringUtil.isEmpty(inviterPhone)) {
            ToastUtils.showShort("邀请人手机号不能为空");
            return;
        }
        showLodingDialog();
        HashMap<String, String> map = new HashMap<>(16);
        map.put("userName", phone);
        map.put("password", pwd);
        map.put("smsCode", smsCode);
        map.put("inviterPhone", inviterPhone);
        // Sends again the sessionId from the most recent captcha response.
        map.put("sessionId", sessionId);
        HttpUtil.sendHttpPost(context, Api.API_REGIST, map, new HttpCallback() {

            @Override
            public void onSuccess(String body) {
                UserEntity userEntity = GsonUtil.jsonToBean(body, UserEntity.class);
                // Only code 1 saves the user, posts a LoginEvent and closes the screen. Any other
                // code leaves the form open and shows the server message.
                if (userEntity.getCode() == 1) {
                    // 存储用户信息
                    MemberUtils.saveUserInfo(userEntity);
                    ToastUtils.showShort(userEntity.getMsg());
                    // LoginEvent(true) is posted through EventBusManager before the screen closes,
                    // for any subscriber to that event.
                    EventBusManager.getEventBust().post(new LoginEvent(true));
                    finish();
                } else {
                    ToastUtils.showShort(userEntity.getMsg());
                }
            }

            @Override
            public void onFail(int responseCode, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dissmissDialog();
            }
        });
    }
}
