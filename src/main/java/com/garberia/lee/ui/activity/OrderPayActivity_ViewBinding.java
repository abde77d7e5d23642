/*
 * Wires the views of OrderPayActivity to its fields and sends clicks on five of them to the
 * activity's onViewClicked, using ButterKnife's Utils lookups. The constructor finds each required
 * view by ID under a root view, casts it to the field's type and stores it on the activity.
 * tvBack, ivUploadImg, btnPay, llSave and llExtract also get a debouncing click listener and are
 * kept in fields of their own. unbind clears the activity's fields and detaches those listeners,
 * and a second call to it throws.
 */
package com.garberia.lee.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garberia.lee.R;

public class OrderPayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null and uses that null to detect a repeated
   * call.
   */
  private OrderPayActivity target;

  /**
   * The five clickable views are held here as well as in the activity's fields because unbind
   * nulls the activity's fields before it removes these listeners.
   */
  private View tvBackView;
  private View ivUploadImgView;
  private View btnPayView;
  private View llSaveView;
  private View llExtractView;

  /**
   * Uses the window's decor view as the search root, so every ID must already be in the activity's
   * inflated layout. A missing one makes the lookup throw.
   */
  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. If an ID is absent or the view has another type, Utils throws
   * an IllegalStateException whose message includes the quoted field description.
   */
  @UiThread
  public OrderPayActivity_ViewBinding(final OrderPayActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found and cast in two steps because the uncast view is also kept for the
    // listener and for unbind.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // The debouncing listener ignores a click that comes too soon after one it has already
    // accepted, and passes the others to doClick. All five listeners call the same onViewClicked,
    // which must tell the views apart by the ID of the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one call.
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right_1, "field 'tvRight1'", TextView.class);
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.rvPayway = Utils.findRequiredViewAsType(source, R.id.rv_payway, "field 'rvPayway'", RecyclerView.class);
    target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    target.tvCollectionBank = Utils.findRequiredViewAsType(source, R.id.tv_collection_bank, "field 'tvCollectionBank'", TextView.class);
    target.tvCollectionNum = Utils.findRequiredViewAsType(source, R.id.tv_collection_num, "field 'tvCollectionNum'", TextView.class);
    target.etPayer = Utils.findRequiredViewAsType(source, R.id.et_payer, "field 'etPayer'", EditText.class);
    target.etPayAcount = Utils.findRequiredViewAsType(source, R.id.et_pay_acount, "field 'etPayAcount'", EditText.class);
    target.etPayBank = Utils.findRequiredViewAsType(source, R.id.et_pay_bank, "field 'etPayBank'", EditText.class);
    target.etPayBankBranch = Utils.findRequiredViewAsType(source, R.id.et_pay_bank_branch, "field 'etPayBankBranch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_upload_img, "field 'ivUploadImg' and method 'onViewClicked'");
    target.ivUploadImg = Utils.castView(view, R.id.iv_upload_img, "field 'ivUploadImg'", ImageView.class);
    ivUploadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOffline = Utils.findRequiredViewAsType(source, R.id.ll_offline, "field 'llOffline'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOrderNum = Utils.findRequiredViewAsType(source, R.id.ll_order_num, "field 'llOrderNum'", LinearLayout.class);
    target.tvOrderMsg = Utils.findRequiredViewAsType(source, R.id.tv_order_msg, "field 'tvOrderMsg'", TextView.class);
    target.llOrderMsg = Utils.findRequiredViewAsType(source, R.id.ll_order_msg, "field 'llOrderMsg'", LinearLayout.class);
    target.tvCompanyMsg = Utils.findRequiredViewAsType(source, R.id.tv_company_msg, "field 'tvCompanyMsg'", TextView.class);
    target.llCompany = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'llCompany'", LinearLayout.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    // ivSave is bound without a listener, and the click handler goes on llSave. llExtract and
    // ivExtract below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onViewClicked'");
    target.llSave = Utils.castView(view, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivExtract = Utils.findRequiredViewAsType(source, R.id.iv_extract, "field 'ivExtract'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_extract, "field 'llExtract' and method 'onViewClicked'");
    target.llExtract = Utils.castView(view, R.id.ll_extract, "field 'llExtract'", LinearLayout.class);
    llExtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llDistribution = Utils.findRequiredViewAsType(source, R.id.ll_distribution, "field 'llDistribution'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first means a second unbind fails fast
    // with the exception below instead of clearing an activity that is already released.
    OrderPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in the activity that reads these fields gets null.
    target.tvBack = null;
    target.tvClose = null;
    target.tvTitleBar = null;
    target.tvRight = null;
    target.tvRight1 = null;
    target.rlTitleBar = null;
    target.tvOrderNum = null;
    target.tvOrderMoney = null;
    target.rvPayway = null;
    target.tvCollection = null;
    target.tvCollectionBank = null;
    target.tvCollectionNum = null;
    target.etPayer = null;
    target.etPayAcount = null;
    target.etPayBank = null;
    target.etPayBankBranch = null;
    target.ivUploadImg = null;
    target.llOffline = null;
    target.btnPay = null;
    target.llOrderNum = null;
    target.tvOrderMsg = null;
    target.llOrderMsg = null;
    target.tvCompanyMsg = null;
    target.llCompany = null;
    target.ivSave = null;
    target.llSave = null;
    target.ivExtract = null;
    target.llExtract = null;
    target.llDistribution = null;

    // Removing each listener drops the anonymous class's reference to the activity, which it
    // captured through the final target parameter.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivUploadImgView.setOnClickListener(null);
    ivUploadImgView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    llExtractView.setOnClickListener(null);
    llExtractView = null;
  }
}
