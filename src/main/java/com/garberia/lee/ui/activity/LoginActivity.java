/*
 * Login screen that clears any previous session when it opens, then sends the account and a hashed
 * password to the login API. Text watchers enable the login button only while both fields hold
 * non-blank text. A successful response saves the user and posts a LoginEvent on the event bus.
 * This activity subscribes in onCreate and finishes when it receives a successful event. Two taps
 * on the logo empty the cached API results table.
 */
package com.garberia.lee.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.MD5Utli;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.constant.Api;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.entity.UserEntity;
import com.garberia.lee.data.event.LoginEvent;
import com.garberia.lee.db.DBHelper;
import com.garberia.lee.db.DbConfig;
import com.garberia.lee.view.ClearEditText;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_account)
    ImageView ivAccount;
    @BindView(R.id.cet_account)
    ClearEditText cetAccount;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.iv_password)
    ImageView ivPassword;
    @BindView(R.id.cet_password)
    ClearEditText cetPassword;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    /**
     * Counts logo taps for the cache-clearing shortcut. It is never reset, so only the second tap
     * ever clears the table.
     */
    private int loginCount = 0;
    /**
     * Whether each field holds non-blank text; both must be true for the login button to be
     * selected.
     */
    private boolean isInputAccout = false;
    private boolean isInputPassword = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        cetAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text made only of whitespace counts as empty, because it is trimmed before the
                // check.
                if (!StringUtil.isEmpty(s.toString().trim())) {
                    isInputAccout = true;
                } else {
                    isInputAccout = false;
                }

                // Both fields filled gives a blue background and the selected state; otherwise the
                // button is grey. onViewClicked uses the selected state to ignore taps.
                if (isInputAccout && isInputPassword) {
                    tvLogin.setBackgroundResource(R.drawable.shape_3296fa_radius_10);
                } else {
                    tvLogin.setBackgroundResource(R.drawable.shape_cccccc_radius_10);
                }
                tvLogin.setSelected(isInputAccout && isInputPassword);
            }
        });
        cetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the account watcher: whichever field changes re-evaluates the button
                // using the other field's stored flag.
                if (!StringUtil.isEmpty(s.toString().trim())) {
                    isInputPassword = true;
                } else {
                    isInputPassword = false;
                }
                if (isInputAccout && isInputPassword) {
                    tvLogin.setBackgroundResource(R.drawable.shape_3296fa_radius_10);
                } else {
                    tvLogin.setBackgroundResource(R.drawable.shape_cccccc_radius_10);
                }
                tvLogin.setSelected(isInputAccout && isInputPassword);
            }
        });
        // Opening this screen always logs out. Stored user info, web cookies and the web view
        // databases are wiped before any new login.
        onLoginOutApp();
    }


    private void onLoginOutApp() {
        MemberUtils.cleanUserInfo();
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            cm.removeSessionCookie();
            // Below API 21, cookie removal is persisted through CookieSyncManager.sync; from 21
            // on, CookieManager.flush does it.
            if (Build.VERSION.SDK_INT < 21)
                CookieSyncManager.getInstance().sync();
            else
                CookieManager.getInstance().flush();
            // Removes the web view database files by name. Any failure in this block is only
            // logged, so the screen still opens.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The isRegistered check avoids registering twice, which EventBus would reject with an
        // exception.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        LogUtils.d("event.isSuccess==" + event.isSuccess);
        // Only a successful event closes the screen; a failed one keeps the user here.
        if (event.isSuccess) {
            finish();
        }
    }

    // 登录
    private void goLogin(String account, String password) {
        showLodingDialog();
        // The initial capacity of 16 easily holds the three entries sent.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("loginToken", MemberUtils.getToken());
        map.put("userName", account);
        map.put("password", password);
        HttpUtil.sendHttpPost(context, Api.API_APP_LOGIN,
                map, new HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // Returns early when tvLogin is null, so a response that arrives after the
                        // views are unset saves nothing and posts no event.
                        if (tvLogin == null) {
                            return;
                        }
                        UserEntity userEntity = GsonUtil.jsonToBean(json, UserEntity.class);
                        MemberUtils.saveUserInfo(userEntity);
                        ToastUtils.showShort(userEntity.getMsg());
                        // Posting an event, rather than calling finish directly, lets every
                        // LoginEvent subscriber react. This activity closes itself through
                        // onLoginEvent.
                        EventBusManager.getEventBust().post(new LoginEvent(true));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinished() {
                        // Closes the loading dialog opened at the start of goLogin.
                        super.onFinished();
                        dissmissDialog();
                    }
                });
    }


    @OnClick({R.id.tv_login, R.id.tv_regist, R.id.tv_forget, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Taps do nothing unless the watchers marked the button selected. The empty checks
                // below repeat that rule as a second guard.
                if (!tvLogin.isSelected()) {
                    return;
                }
                String account = cetAccount.getText().toString().trim();
                if (StringUtil.isEmpty(account)) {
                    ToastUtils.showShort("请输入账号");
                    return;
                }

                String password = cetPassword.getText().toString().trim();
                if (StringUtil.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // The trimmed password is given a fixed prefix and MD5-hashed before it is sent,
                // so the login API receives only this salted hash.
                password = MD5Utli.encodeMD5String("life@20180813" + password);
                goLogin(account, password);
                break;
            case R.id.iv_logo:
                // 连续点击logo两次清空接口缓存表
                loginCount++;
                // This fires only when the count is exactly 2. The first two logo taps,
                // consecutive or not, empty the table once, and later taps do nothing.
                if (loginCount == 2) {
                    DBHelper.getInstance(context).deleteAll(DbConfig.TB_API_RESULT);
                }
                break;
            case R.id.tv_regist:
                start(RegistActivity.class);
                break;
            case R.id.tv_forget:
                // The forgot-password flow opens as an H5 page through SignMarkJumpHelper, not as
                // a native screen.
                SignMarkJumpHelper.goSignMark(0, 0, H5.WEB_FORGET);
                break;
            default:
                break;
        }
    }
}
