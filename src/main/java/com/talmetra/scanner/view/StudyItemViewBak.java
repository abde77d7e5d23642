/*
 * Wraps the study_item layout as a list row that shows one passage, with loop, recite and share
 * actions acting on the hosting ChinesePlayerStudy. Only the three-argument constructor casts the
 * context and inflates the layout. The one-argument form leaves the row empty and its child fields
 * null. setSelected shows the action bar only on the selected row.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ChineseBei;
import com.talmetra.scanner.act.ChinesePlayerStudy;
import com.talmetra.scanner.utils.Tools;

public class StudyItemViewBak extends FrameLayout {

    private ChinesePlayerStudy cx;
    public String content;
    public String voice;
    private TextView text;
    private View bottom;
    private View roop_icon;
    private View bei_icon;
    private View share_icon;

    public StudyItemViewBak(Context context) {
        super(context);
    }

    /**
     * 代码调用本构造函数
     */
    public StudyItemViewBak(Context context, String content, String voice) {
        this(context);
        this.cx = (ChinesePlayerStudy) context;
        this.content = content;
        this.voice = voice;
        init();
    }

    private void init() {
        // AbsListView layout params let the row be returned directly as a list item.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        View view = cx.getLayoutInflater().inflate(R.layout.study_item, null);
        text = (TextView) view.findViewById(R.id.study_item_content);
        text.setText(content);

        bottom = view.findViewById(R.id.stud_item_bottom);
        bottom.setPadding(0, 0, 0, 0);
        View roop = view.findViewById(R.id.study_item_roop);
        roop.setOnClickListener(click);
        View bei = view.findViewById(R.id.study_item_bei);
        bei.setOnClickListener(click);
        View share = view.findViewById(R.id.study_item_share);
        share.setOnClickListener(click);

        roop_icon = view.findViewById(R.id.study_item_roop_icon);
        bei_icon = view.findViewById(R.id.study_item_bei_icon);
        share_icon = view.findViewById(R.id.study_item_share_icon);

        addView(view);
    }

    /**
     * Each branch first clicks the matching icon so that icon's own click handling runs, then acts
     * on the activity.
     */
    View.OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.study_item_roop) {
                roop_icon.performClick();
                Tools.showToastShort(cx, "当前段落循环播放！");
                // Sets flag_roop on the activity; nothing in this class clears it.
                cx.flag_roop = true;
            } else if (id == R.id.study_item_bei) {
                bei_icon.performClick();
                // Opens ChineseBei with the activity's title plus this row's own text and voice,
                // sliding in from the right.
                Intent intent = new Intent(cx, ChineseBei.class);
                intent.putExtra("title", cx.title);
                intent.putExtra("content", content);
                intent.putExtra("voice", voice);
                cx.startActivity(intent);
                cx.overridePendingTransition(R.anim.right_to_center,
                        R.anim.center_to_left);
            } else if (id == R.id.study_item_share) {
                share_icon.performClick();
                // Dialog id 1 is built by the activity's onCreateDialog.
                cx.showDialog(1);
            }
        }
    };

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            bottom.setVisibility(VISIBLE);
            text.setSelected(true);
        } else {
            text.setSelected(false);
            bottom.setVisibility(GONE);
        }
    }
}
