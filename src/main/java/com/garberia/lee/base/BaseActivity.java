/*
 * Shared screen plumbing: subclasses supply getLayoutID() and init() and may override
 * setListeners(); in return they get four context fields, screen navigation, one reused loading
 * cover and a share chooser.
 */
package com.garberia.lee.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.garberia.lee.ui.popupwindow.SHLoading;

/**
 * Base of the shell's screens: sets the layout of getLayoutID(), binds its views (ButterKnife),
 * then runs init() and setListeners(); opens screens and shows the loading cover.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected Context mContext;
    protected Activity mActivity;
    protected Activity activity;
    private SHLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four fields point at this screen and are set before setContentView, so init() and
        // the listeners may use any of them.
        context = mContext = mActivity = activity = this;
        setContentView(getLayoutID());
        // Binding must follow setContentView, since the views it looks up exist only then; init()
        // runs after it and may use the bound views.
        ButterKnife.bind(this);
        init();
        setListeners();
    }

    protected abstract int getLayoutID();

    protected abstract void init();

    protected void setListeners() {
    }

    public void start(Class<?> cls) {
        start(cls, null);
    }

    public void start(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivity(Class<?> cls) {
        start(cls);
    }

    public void openActivityThenKill(Class<?> cls) {
        openActivityThenKill(cls, null);
    }

    /**
     * finish() right after startActivity closes this screen, so Back from the new screen skips it.
     */
    public void openActivityThenKill(Class<?> cls, Bundle bundle) {
        start(cls, bundle);
        finish();
    }

    /**
     * The cover is created once and reused; it is never shown on a finishing screen and never
     * shown twice.
     */
    public void showLodingDialog() {
        if (loading == null) {
            loading = new SHLoading(this);
        }
        if (!isFinishing() && !loading.isShowing()) {
            loading.show();
        }
    }

    public void dissmissDialog() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Shares the text through the system chooser; with isImage the file at imgPath goes along as
     * an image (put in the gallery first, so other apps may read it).
     */
    public void showShare(String title, String text, String imgPath, boolean isImage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        if (isImage && !TextUtils.isEmpty(imgPath)) {
            try {
                // insertImage adds a new gallery entry on every call and returns its content URI;
                // if this step throws, the error is logged and the text is shared alone as
                // text/plain.
                String uri = MediaStore.Images.Media.insertImage(getContentResolver(), imgPath, title, null);
                intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(uri));
                intent.setType("image/*");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        startActivity(Intent.createChooser(intent, title));
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy stops the cover's window from outliving the screen.
        dissmissDialog();
        super.onDestroy();
    }
}
