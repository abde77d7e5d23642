/*
 * Shows a user ranking. init reads a ListTopModel from the intent extras under LEITAI_TOP_MODELS,
 * takes its UserTopModel list and binds it to the ListView through TopAdapter. When the list is
 * null or empty, the activity finishes at once rather than showing an empty screen.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.adapter.TopAdapter;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.UserTopModel;

import java.util.List;

public class UserTopActivity extends Activity {

    public static final String LEITAI_TOP_MODELS = "LEITAI_TOP_MODELS";// 用于榜单接口参数的传递

    protected ListView topListView;
    TextView title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_user_top_layout);
        initViews();
        init();
    }

    private void initViews() {
        topListView = (ListView) findViewById(R.id.topListView);
        title_bar = (TextView)findViewById(R.id.title_bar);
    }

    void init() {
        title_bar.setText("用户排名");
        // Callers must put a ListTopModel under this key, since the value is cast directly with no
        // type check.
        List<UserTopModel> listModels = ((ListTopModel)getIntent().getExtras().get
                (LEITAI_TOP_MODELS)).getmList();
        if (null != listModels && listModels.size() > 0) {
            TopAdapter mTopAdapter = new TopAdapter(this, listModels);
            topListView.setAdapter(mTopAdapter);
        } else {
            finish();
        }
    }
}
