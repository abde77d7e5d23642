/*
 * Dialog in the loadingDialog style that shows the sh_loading layout, with the hint text and cover
 * exposed as public fields so callers can change them.
 */
package com.garberia.lee.ui.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.garberia.lee.R;

/**
 * DESCRIPTION:蒙层等待view
 */
public class SHLoading extends Dialog {

    public TextView tvHint;
    public LinearLayout llCover;
    private CircularProgressView progressView;

    public SHLoading(Context context) {
        super(context, R.style.loadingDialog);
        View view = View.inflate(context, R.layout.sh_loading, null);
        llCover = (LinearLayout) view.findViewById(R.id.ll_cover);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        // 拦截蒙层点击
        llCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setContentView(view);
    }

}
