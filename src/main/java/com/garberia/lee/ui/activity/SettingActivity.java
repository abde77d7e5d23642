/*
 * Settings screen. init fills the title and the version text, and shows the log-out row only when
 * MemberUtils reports a logged-in user. setListeners sends both the back row and the log-out row
 * to the one onClick.
 */
package com.garberia.lee.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.data.event.LoginEvent;
import com.tencent.smtt.sdk.CookieManager;

/**
 * 设置: the app's version and, for a logged-in user, log-out (the user cleared, the web pages'
 * cookies removed, LoginEvent(false) posted).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLoginOut;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.setting);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.setting_version, AppUtils.getAppVersionName()));
        tvLoginOut = (TextView) findViewById(R.id.tv_login_out);
        // Visibility is decided once, in init, so a login made while this screen is open shows
        // only after the screen is created again.
        tvLoginOut.setVisibility(MemberUtils.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Log-out clears the stored user, then the X5 web cookies, then tells subscribers that the
        // user is now logged out.
        if (v.getId() == R.id.tv_login_out) {
            MemberUtils.cleanUserInfo();
            CookieManager.getInstance().removeAllCookie();
            EventBusManager.getEventBust().post(new LoginEvent(false));
        }
        // Reached for both rows, so log-out also closes the screen after its cleanup.
        finish();
    }
}
