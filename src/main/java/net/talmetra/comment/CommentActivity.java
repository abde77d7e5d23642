/*
 * Collects a free-text comment plus a star rating for each learning module and sends them as one
 * text block through SendHelper. The adapter owns both the module names and the ratings the user
 * enters, and this activity reads its public arrays when the submit button is tapped. A second
 * button opens FeedBackActivity.
 */
package net.talmetra.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talmetra.android.lib.R;

import net.talmetra.question.SendHelper;

public class CommentActivity extends Activity implements View.OnClickListener{
    private CommentModuleMAdapter mAdapter;
    private SendHelper         mHelper;
    private EditText           mEdit;
    private ListView           mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);
        mHelper = new SendHelper(this);
        findViewById(R.id.comment_comit_btn).setOnClickListener(this);;
        findViewById(R.id.comment_feed_btn).setOnClickListener(this);;
        mEdit = (EditText) findViewById(R.id.comment_edt);
        mListView = (ListView) findViewById(R.id.comment_listview);
        // Kept in a field because sendComment reads its mData and mRating arrays directly, index
        // for index.
        mAdapter = new CommentModuleMAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.comment_comit_btn){
            sendComment();
        }else if(id==R.id.comment_feed_btn){
            startActivity(new Intent(this, FeedBackActivity.class));
        }
    }
    
    private void sendComment() {
        // The text is built as follows: the user's text, then a fixed header line, then one
        // "name:rating" line per module with a star suffix. For example, a module rated 3.5 gives
        // its name, a colon and 3.5, and a module never touched stays at 0.0.
        String string = mEdit.getText().toString();
        StringBuffer sb = new StringBuffer(string);
        sb.append("\n");
        sb.append("学习模块评价");
        sb.append("\n");
        for (int i = 0; i < mAdapter.mData.length; i++) {
            sb.append(mAdapter.mData[i]);
            sb.append(":");
            sb.append(mAdapter.mRating[i]);
            sb.append("星");
            sb.append("\n");
        }
        // drop the trailing line break
        sb.deleteCharAt(sb.length()-1);
        mHelper.sendText(sb.toString());
    }
}
