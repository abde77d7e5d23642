/*
 * Debug screen for choosing the API base URL, the H5 base URL and the API version. init loads the
 * saved values from SPUtils into the fields, and each preset radio fills both URL fields with one
 * of three servers. Tapping OK writes the fields back under the same keys, clears the stored user
 * and closes every activity, so the app starts again against the new server.
 */
package com.garberia.lee.ui.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.view.ClearEditText;

public class DebugActivity extends BaseActivity {

    @BindView(R.id.rb_dev)
    RadioButton rbDev;
    @BindView(R.id.rb_api)
    RadioButton rbApi;
    @BindView(R.id.rb_release)
    RadioButton rbRelease;
    @BindView(R.id.rg_rootview)
    RadioGroup rgRootview;
    @BindView(R.id.cet_url_h5)
    ClearEditText cetUrlH5;
    @BindView(R.id.cet_url_base)
    ClearEditText cetUrlBase;
    @BindView(R.id.cet_api_version)
    ClearEditText cetApiVersion;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Working copies of the three settings; each is refilled from its field when OK is tapped.
     */
    private String apiBase = "";
    private String h5Base = "";
    private String apiVersion = "";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_debug;
    }

    @Override
    protected void init() {
        rbDev.setText("http://192.168.1.223:8015/");
        rbApi.setText("http://api.test-server.example/");
        rbRelease.setText("https://www.release-server.example/");

        // The saved API base decides which preset radio starts checked. A value that matches none
        // of the presets is still shown in the field as typed.
        apiBase = SPUtils.getInstance().getString("debug_api");
        cetUrlBase.setText(apiBase);
        // When nothing is saved, the field stays empty and no radio is checked. Only the working
        // copy falls back to the release URL, and onViewClicked applies the same default anyway.
        if (StringUtils.isEmpty(apiBase)) {
            apiBase = "https://www.release-server.example/";
        } else if (apiBase.equals("http://192.168.1.223:8015/")) {
            rbDev.setChecked(true);
            rbApi.setChecked(false);
            rbRelease.setChecked(false);
        } else if (apiBase.equals("http://api.test-server.example/")) {
            rbDev.setChecked(false);
            rbApi.setChecked(true);
            rbRelease.setChecked(false);
        } else if (apiBase.equals("https://www.release-server.example/")) {
            rbDev.setChecked(false);
            rbApi.setChecked(false);
            rbRelease.setChecked(true);
        } else {
            rbDev.setChecked(false);
            rbRelease.setChecked(false);
        }
        h5Base = SPUtils.getInstance().getString("debug_apih5");
        cetUrlH5.setText(h5Base);
        apiVersion = SPUtils.getInstance().getString("debug_api_version");
        cetApiVersion.setText(apiVersion);
    }

    @Override
    protected void setListeners() {
        // Picking a preset sets the API and H5 bases to the same URL and overwrites both text
        // fields, replacing anything typed there.
        rgRootview.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_dev:
                        apiBase = "http://192.168.1.223:8015/";
                        h5Base = "http://192.168.1.223:8015/";
                        cetUrlH5.setText(h5Base);
                        cetUrlBase.setText(apiBase);
                        break;
                    case R.id.rb_api:
                        apiBase = "http://api.test-server.example/";
                        h5Base = "http://api.test-server.example/";
                        cetUrlH5.setText(h5Base);
                        cetUrlBase.setText(apiBase);
                        break;
                    case R.id.rb_release:
                        apiBase = "https://www.release-server.example/";
                        h5Base = "https://www.release-server.example/";
                        cetUrlH5.setText(h5Base);
                        cetUrlBase.setText(apiBase);
                        break;
                }
            }
        });
    }


    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        // An empty field falls back to the release URL, or to version 1.2 below. URLs are trimmed,
        // but the version is stored as typed.
        if (cetUrlBase.length() > 0) {
            apiBase = cetUrlBase.getText().toString().trim();
        } else {
            apiBase = "https://www.release-server.example/";
        }
        if (cetUrlH5.length() > 0) {
            h5Base = cetUrlH5.getText().toString().trim();
        } else {
            h5Base = "https://www.release-server.example/";
        }
        if (cetApiVersion.length() > 0) {
            apiVersion = cetApiVersion.getText().toString();
        } else {
            apiVersion = "1.2";
        }
        // These keys match the ones read in init, so the next visit to this screen shows what was
        // saved here.
        SPUtils.getInstance().put("debug_api", apiBase);
        SPUtils.getInstance().put("debug_apih5", h5Base);
        SPUtils.getInstance().put("debug_api_version", apiVersion);
        ToastUtils.showShort("切换成功，重启应用登录");
        // Clearing the user and finishing every activity forces the restart and fresh login that
        // the toast asks for.
        MemberUtils.cleanUserInfo();
        ActivityUtils.finishAllActivities();
    }
}
