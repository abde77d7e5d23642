/*
 * Runs the launch splash screen: on each start it blanks the stored location values, shows a
 * countdown, and checks the network before moving on. With no connection, a dialog that cannot be
 * dismissed offers the system settings or continuing anyway. With a connection, READ_PHONE_STATE
 * is requested on API 23 and above, and the countdown starts only once it is granted. Countdown
 * ticks arrive as delayed Handler messages on timeDownSecond. Every exit path goes through
 * whereTogo, which compares the stored version code with the installed one, and onDestroy saves
 * that code for the next launch.
 */
package com.garberia.lee.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.callback.HttpCallback;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class StartActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "StartActivity";

    @BindView(R.id.iv_start_img)
    ImageView ivStartImg;
    @BindView(R.id.tv_time_down)
    TextView tvTimeDown;

    /**
     * Message codes for the handler. TIMEDOWN is one countdown tick; TIMEOUT skips counting and
     * moves straight to the next screen.
     */
    private final int TIMEDOWN = 1001;
    private final int TIMEOUT = 1002;
    /**
     * Seconds left on the splash, shared by the handler, onResume and the callbacks below. It is
     * decremented before it is shown, so 3 gives the texts 2, 1, 0 about one second apart, and the
     * next screen opens on the third tick.
     */
    private int timeDownSecond = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMEDOWN:
                    // Each tick lowers the count and redraws it. Only when the count reaches zero
                    // or below does it stop queueing another tick and leave the splash.
                    timeDownSecond--;
                    tvTimeDown.setText(getString(R.string.continue_page, timeDownSecond));
                    if (timeDownSecond <= 0) {
                        whereTogo();
                    } else {
                        handler.sendEmptyMessageDelayed(TIMEDOWN, 1000);
                    }
                    break;
                case TIMEOUT:
                    whereTogo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutID() {
        // Hiding the status bar here applies it when the layout id is requested, so the splash is
        // drawn full screen.
        BarUtils.setStatusBarVisibility(this, false);
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // These five location keys are reset to empty strings on every launch, so readers see
        // empty values until something stores fresh ones.
        SPUtils.getInstance().put("longitude", "");
        SPUtils.getInstance().put("latitude", "");
        SPUtils.getInstance().put("addr_str", "");
        SPUtils.getInstance().put("location_province", "");
        SPUtils.getInstance().put("location_city", "");

        // Shows the starting value, 3, before any tick has run.
        tvTimeDown.setText(getString(R.string.continue_page, timeDownSecond));
        netWorkStatus();
    }

    private void netWorkStatus() {
        // Without a connection the countdown is never started here; the user has to choose a
        // dialog button.
        if (!NetworkUtils.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.hint_not_net))
                    .setMessage(getString(R.string.setting_net));
            // Opens the system settings. On returning, onRestart runs this check again after a
            // delay.
            builder.setPositiveButton(getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.cancel();
                }
            }).setNeutralButton(getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    whereTogo();
                }
            });
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so back presses and outside touches do nothing and one of the two
            // buttons must be pressed.
            dialog.setCancelable(false);
        } else {
            easyPermissions();
        }
    }

    @OnClick({R.id.iv_start_img, R.id.tv_time_down})
    public void OnClick(View view) {
        switch (view.getId()) {
            // Tapping the image does nothing; only the countdown text lets the user skip ahead.
            case R.id.iv_start_img:
                break;
            case R.id.tv_time_down:
                whereTogo();
                break;
        }
    }

    private void easyPermissions() {
        // Runtime permissions exist only from API 23. Older devices go straight to the countdown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_PHONE_STATE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                initContent();
            } else {
                // Request code 0. The answer arrives through onRequestPermissionsResult and then
                // onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "获取电话状态需要您授权，请选择同意。", 0, perms);
            }
        } else {
            initContent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initContent();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial does not block startup: a toast is shown and the app moves on at once, with no
        // countdown.
        ToastUtils.showShort("请去手机设置里开启允许程序访问电话状态等相关权限");
        whereTogo();
    }

    public void initContent() {
        // Starts the countdown. The first tick comes after one second, not at once.
        handler.sendEmptyMessageDelayed(TIMEDOWN, 1000);
    }

    private void whereTogo() {
        // The first launch after an install or upgrade goes to the welcome pages until onDestroy
        // stores the current version code. Once the stored and installed codes match, launches go
        // to the main screen.
        if (SPUtils.getInstance().getInt("app_version_code") == AppUtils.getAppVersionCode()) {
            openActivityThenKill(com.garberia.lee.ui.activity.external.MainActivity.class);
        } else {
            openActivityThenKill(WelcomeActivity.class);
        }
    }

    private HttpCallback callbackRecom = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "onSuccess: " + result);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            timeDownSecond = 1;
            handler.sendEmptyMessageDelayed(TIMEDOWN, 1000);
        }

        @Override
        public void onError(Throwable e) {
            timeDownSecond = 1;
            handler.sendEmptyMessageDelayed(TIMEDOWN, 1000);
        }

        @Override
        public void onFinished() {
            super.onFinished();
            handler.removeMessages(TIMEOUT);
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // The 4000 ms delay gives the system time to reconnect after the user returns from
        // settings before the network check runs again. The runnable is posted on the same
        // handler, so onDestroy also removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                netWorkStatus();
            }
        }, 4000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //倒计时已结束则直接跳转
        if (timeDownSecond == 0) {
            whereTogo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks and the onRestart runnable so none of them fire after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        // Saves the installed version code only after whereTogo has compared it, so this launch
        // still saw the old value.
        if (SPUtils.getInstance().getInt("app_version_code") != AppUtils.getAppVersionCode()) {
            SPUtils.getInstance().put("app_version_code", AppUtils.getAppVersionCode());
            SPUtils.getInstance().put("app_version_name", AppUtils.getAppVersionName());
        }
    }

    /**
     * Back is ignored, so the splash can only be left through the countdown, the skip text, or the
     * dialog and permission paths.
     */
    @Override
    public void onBackPressed() {

    }
}
