/*
 * Binds the two StartActivity views through ButterKnife. The constructor finds each view in the
 * given root, stores it in the activity field, and attaches a debouncing click listener that
 * forwards to OnClick. It also keeps its own references so unbind can detach the listeners and
 * null the fields later.
 */
package com.garberia.lee.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garberia.lee.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  private View startImgView;
  private View timeDownView;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    // Uses the window's decor view as the root, so both ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout. The text passed in names the
    // field and method so the error can point to them.
    view = Utils.findRequiredView(source, R.id.iv_start_img, "field 'ivStartImg' and method 'OnClick'");
    target.ivStartImg = Utils.castView(view, R.id.iv_start_img, "field 'ivStartImg'", ImageView.class);
    startImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_down, "field 'tvTimeDown' and method 'OnClick'");
    target.tvTimeDown = Utils.castView(view, R.id.tv_time_down, "field 'tvTimeDown'", TextView.class);
    timeDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStartImg = null;
    target.tvTimeDown = null;

    startImgView.setOnClickListener(null);
    startImgView = null;
    timeDownView.setOnClickListener(null);
    timeDownView = null;
  }
}
