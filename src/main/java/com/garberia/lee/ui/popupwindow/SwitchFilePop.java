/*
 * Popup window that lists folders in a RecyclerView; a tap on an item's ll_rootview child passes
 * that adapter position to the OnSwitchListener set through setListener. The constructor stores
 * the context and list and then init builds the view, fills the adapter and sizes the window, so
 * the list must be ready before construction.
 */
package com.garberia.lee.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garberia.lee.R;
import com.garberia.lee.data.entity.Folder;
import com.garberia.lee.ui.adapter.SwitchFileAdapter;

import java.util.List;

/**
 * 描述：切换文件夹弹窗
 */
public class SwitchFilePop extends PopupWindow implements BaseQuickAdapter.OnItemChildClickListener {

    private Context context;
    private List<Folder> list;
    private SwitchFileAdapter adapter;
    private int lastPosition = 0;
    private OnSwitchListener listener;

    public SwitchFilePop(Context context, List<Folder> list) {
        super(context);
        this.context = context;
        this.list = list;
        init();
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks on other child ids are ignored, and clicks are dropped while no listener is set.
        switch (view.getId()) {
            case R.id.ll_rootview:
                if(listener!=null){
                    listener.onSwitchListener(position);
                }
                break;
            default:
                break;
        }
    }

    public interface OnSwitchListener {
        void onSwitchListener(int position);
    }

    public void setListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_switch_file, null);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_file);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SwitchFileAdapter();
        // The list is loaded into the adapter once, at construction; nothing here reloads it
        // later.
        adapter.replaceData(list);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        setPopupWindow(view);
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow(View view) {
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is 70% of the screen height, truncated: a 1920 px screen gives a 1344 px
        // popup.
        this.setHeight((int) (ScreenUtils.getScreenHeight() * 0.7));
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_return_goods_anim_style);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // With a background set and outside touches enabled, a touch outside the content dismisses
        // the window; focusable lets the window take key input such as back.
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

    }
}
