/*
 * Connects DebugActivity to its layout. The constructor looks up each view by id, stores it in the
 * activity's fields and wires the OK button to onViewClicked; unbind reverses this. The
 * one-argument constructor searches the window's decor view, so the layout must already be set
 * when it runs.
 */
package com.garberia.lee.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garberia.lee.R;
import com.garberia.lee.view.ClearEditText;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  private View tvOkView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // quoted field name goes into that error message.
    target.rbDev = Utils.findRequiredViewAsType(source, R.id.rb_dev, "field 'rbDev'", RadioButton.class);
    target.rbApi = Utils.findRequiredViewAsType(source, R.id.rb_api, "field 'rbApi'", RadioButton.class);
    target.rbRelease = Utils.findRequiredViewAsType(source, R.id.rb_release, "field 'rbRelease'", RadioButton.class);
    target.rgRootview = Utils.findRequiredViewAsType(source, R.id.rg_rootview, "field 'rgRootview'", RadioGroup.class);
    target.cetUrlH5 = Utils.findRequiredViewAsType(source, R.id.cet_url_h5, "field 'cetUrlH5'", ClearEditText.class);
    target.cetUrlBase = Utils.findRequiredViewAsType(source, R.id.cet_url_base, "field 'cetUrlBase'", ClearEditText.class);
    target.cetApiVersion = Utils.findRequiredViewAsType(source, R.id.cet_api_version, "field 'cetApiVersion'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    // The raw view is kept so that unbind can remove its click listener.
    tvOkView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on OK saves and
    // restarts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // target also serves as the bound flag. It is nulled first, so a second unbind throws instead
    // of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbDev = null;
    target.rbApi = null;
    target.rbRelease = null;
    target.rgRootview = null;
    target.cetUrlH5 = null;
    target.cetUrlBase = null;
    target.cetApiVersion = null;
    target.tvOk = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
