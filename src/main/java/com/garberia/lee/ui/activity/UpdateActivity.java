/*
 * Shows an available app update from the AppUpdateBean.DataBean passed in the "update_version"
 * extra. init runs initView, initData and initListener in that order because the data step writes
 * into the views found first. The forceUpdate flag decides whether the close controls are shown
 * and whether back can leave the screen, and it is also broadcast as an UpdateEvent. Every update
 * button opens the download URL through ACTION_VIEW and then finishes all activities; the close
 * button can remember a version under the "ignore" key.
 */
package com.garberia.lee.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.data.entity.AppUpdateBean;
import com.garberia.lee.data.event.UpdateEvent;

import java.util.ArrayList;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdateActivity";
    private TextView tvTitle, tvDown, tvDetails, tvVersion;
    private CheckBox checkBox;
    private ImageView ivClose, ivCloseLine;
    private TextView btnThree;
    private LinearLayout rlUpdate;
    private CardView cvContent;
    private ImageView ivUpdate;
    private RelativeLayout.LayoutParams updateParams;
    /**
     * True only when forceUpdate equals 1. onBackPressed reads it to decide whether back leaves
     * the screen normally.
     */
    private boolean isForce = false;//是否强制升级
    /**
     * Time of the last back press in forced mode. It starts at 0, so the first press always counts
     * as too long ago.
     */
    private long exitTime = 0;
    private AppUpdateBean.DataBean appUpdateBean;
    private LinearLayout updateDtailsLayout;
    private ArrayList<String> logList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化view
     */
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.update_title);
        tvDetails = (TextView) findViewById(R.id.update_details);
        checkBox = (CheckBox) findViewById(R.id.check);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivCloseLine = (ImageView) findViewById(R.id.ivCloseLine);
        btnThree = (TextView) findViewById(R.id.method_three);
        ivUpdate = (ImageView) findViewById(R.id.iv_update);
        tvDown = (TextView) findViewById(R.id.tv_down);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        rlUpdate = (LinearLayout) findViewById(R.id.rlUpdate);
        cvContent = (CardView) findViewById(R.id.cv_content);
        updateDtailsLayout = (LinearLayout) findViewById(R.id.updateDtailsLayout);
        float width = getResources().getDimension(R.dimen.dp_30);
        // Card width is the screen width minus dp_30 on each side, and its height is 1.33 times
        // that width. For example, a 1080 px screen with dp_30 at 90 px gives 900 by 1197.
        int w = (int) (ScreenUtils.getScreenWidth() - width * 2);
        updateParams = new RelativeLayout.LayoutParams(
                w, (int) (w * 1.33));
        updateParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.iv_update);
    }

    /**
     * 获取上个也面传递过来的版本信息
     */
    public void initData() {
        logList = new ArrayList<>();
        // getExtras() must return a bundle here, so this screen needs the "update_version" extra
        // to start.
        appUpdateBean = (AppUpdateBean.DataBean) getIntent().getExtras().getSerializable("update_version");
        // Shows the installed app name and version, while the title below shows the newly offered
        // version.
        String version = AppUtils.getAppName() + " V" + AppUtils.getAppVersionName();
        tvVersion.setText(version);
        cvContent.setVisibility(View.VISIBLE);
        ivUpdate.setVisibility(View.GONE);
        tvDown.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.update_find) + "  V" + appUpdateBean.getNewVersion());

        initLog();

        // Only the value 1 means forced. Any other value gives the optional layout with the
        // checkbox and close buttons.
        if (1 == appUpdateBean.getForceUpdate()) {//强制更新
            isForce = true;
            checkBox.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            ivCloseLine.setVisibility(View.GONE);
            // Listeners registered with EventBusManager learn whether this update is forced.
            EventBusManager.getEventBust().post(new UpdateEvent(true));
        } else {
            isForce = false;
            checkBox.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            ivCloseLine.setVisibility(View.VISIBLE);
            EventBusManager.getEventBust().post(new UpdateEvent(false));
        }
    }

    private void initLog() {
        // An empty or whitespace-only log returns before removeAllViews, so the layout keeps
        // whatever it already holds.
        if (TextUtils.isEmpty(appUpdateBean.getUpdateLog().trim())) {
            return;
        }
        updateDtailsLayout.removeAllViews();
        // ASCII semicolons are turned into full-width ones so either can separate entries. For
        // example, "a;b；c" becomes ["a","b","c"]. Trailing separators produce no empty pieces,
        // because split drops trailing empty strings: "a;b;" gives ["a","b"].
        String[] results = appUpdateBean.getUpdateLog().replaceAll(";", "；").split("；");
        for (int i = 0; i < results.length; i++) {
            // Empty pieces from doubled separators are skipped, but the last-piece test still uses
            // the full array length.
            if (!TextUtils.isEmpty(results[i])) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.item_update_details_view, null);
                TextView tvName = (TextView) inflate.findViewById(R.id.tvName);
                // Every entry except the last gets the full-width semicolon back, so "a;b" shows
                // the rows "a；" and "b".
                if (i == results.length - 1) {
                    tvName.setText(results[i]);
                } else {
                    tvName.setText(results[i] + "；");
                }
                updateDtailsLayout.addView(inflate);
            }
        }
    }

    /**
     * 初始化监听
     */
    public void initListener() {
        ivClose.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        tvDown.setOnClickListener(this);
        ivUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            // Saves the offered version only when the box is ticked. The screen closes with a fade
            // either way.
            if (checkBox.isChecked()) {
                //勾选后将该版本号存到sp中
                SPUtils.getInstance().put("ignore", appUpdateBean.getNewVersion());
            }
            finish();
            overridePendingTransition(R.anim.anim_alpha_enter, R.anim.anim_alpha_out);
        } else if (v == btnThree || v == ivUpdate || v == tvDown) {
            try {
                Uri uri = Uri.parse(appUpdateBean.getUpdateUrl());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                // Once the URL has been handed off, every activity is finished, so the old version
                // does not stay open behind the download.
                ActivityUtils.finishAllActivities();
            } catch (Exception e) {
                e.printStackTrace();
                // If the URL cannot be opened, for example when no app handles it, a toast shows
                // the error and only this screen closes.
                ToastUtils.showShort(e.getMessage());
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!isForce) {
            super.onBackPressed();
        } else {
            // In forced mode, two back presses within 2000 ms exit the app. A slower press only
            // shows the toast and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {// 如果两次按键时间间隔大于2000毫秒，则不退出
                Toast.makeText(getApplicationContext(), getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();// 更新exitTime
            } else {
                ActivityUtils.finishAllActivities();
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_update;
    }
}
