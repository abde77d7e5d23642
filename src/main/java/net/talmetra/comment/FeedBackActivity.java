/*
 * Feedback form where the user picks one of four overall levels, types feedback text and an email
 * address, and submits. On submit, the network and the feedback text are checked on the UI thread.
 * The message is then built and sent on a new thread, and the email is saved to private
 * preferences so the next opening pre-fills it. Finally a message is posted to handler, which
 * shows a thank-you toast and closes the screen on the UI thread.
 */
package net.talmetra.comment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;

import net.talmetra.question.SendHelper;
import net.talmetra.wordlearn.util.NetworkConnections;

@SuppressLint("NewApi")
@TargetApi(9)
public class FeedBackActivity extends Activity implements View.OnClickListener {
    private Button[] mBtns;
    private EditText mFeedBackEdt;
    private EditText mUserEmailEdt;
    /**
     * Holds the text of the level button last chosen. It stays null until one is picked, and in
     * that case StringBuffer.append writes the word null into the message.
     */
    private String   mCommentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_feedback);
        mBtns = new Button[4];
        mBtns[0] = (Button) findViewById(R.id.comment_feedback_btn1);
        mBtns[1] = (Button) findViewById(R.id.comment_feedback_btn2);
        mBtns[2] = (Button) findViewById(R.id.comment_feedback_btn3);
        mBtns[3] = (Button) findViewById(R.id.comment_feedback_btn4);
        mFeedBackEdt = (EditText) findViewById(R.id.comment_feedback_text);
        mUserEmailEdt = (EditText) findViewById(R.id.comment_feedback_email);
        TextView tv1 = (TextView) findViewById(R.id.feedback_text);
        TextView tv2 = (TextView) findViewById(R.id.feedback_email);
        SpannableStringBuilder sb = new SpannableStringBuilder("*您要反馈的意见是:");
       
        // mark the leading asterisk in red
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        // The span covers only index 0 to 1, the leading asterisk; the email label below gets the
        // same treatment.
        sb.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);     
        tv1.setText(sb);

        SpannableStringBuilder ssb = new SpannableStringBuilder("*您的电子邮箱(兑奖/中奖通知)");
       
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.RED);
        ssb.setSpan(fcs2, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);     
        tv2.setText(ssb);

        
        for (Button v : mBtns) {
            v.setOnClickListener(this);
        }
        findViewById(R.id.comment_feedback_commit).setOnClickListener(this);
        findViewById(R.id.comment_feedback_back_btn).setOnClickListener(this);
        // Pre-fills the address saved by the last submission; getEmail returns an empty string
        // when none was saved.
        String email = getEmail();
        if (!TextUtils.isEmpty(email)) {
            mUserEmailEdt.setText(email);
        }
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_feedback_btn1) {
            setSelectItem(0);
        } else if (id == R.id.comment_feedback_btn2) {
            setSelectItem(1);
        } else if (id == R.id.comment_feedback_btn3) {
            setSelectItem(2);
        } else if (id == R.id.comment_feedback_btn4) {
            setSelectItem(3);
        } else if (id == R.id.comment_feedback_back_btn) {
            finish();
        } else if (id == R.id.comment_feedback_commit) {
            // Both checks run before the thread starts, so nothing is sent or saved when offline
            // or when the feedback box is empty; the email field is not checked and may be empty.
            if (!NetworkConnections.isNetworkConnected(this)) {
                Tools.showToastLong(FeedBackActivity.this, "请检查网络连接！");
                return;
            }
            if(TextUtils.isEmpty(mFeedBackEdt.getText())){
                Tools.showToastLong(FeedBackActivity.this, "请填写您要反馈的意见！");
                return;
            }
            new Thread(new Runnable() {
               @Override
                public void run() {
                   sendFeedBack();
               }
            }).start();

        }
    }

    /**
     * Makes the four buttons act as a single-choice group: only the button at position is
     * selected, and its label becomes the level. position must be 0 to 3.
     */
    private void setSelectItem(int position) {
        for (int i = 0; i < mBtns.length; i++) {
            if (i == position) {
                mBtns[i].setSelected(true);
            } else {
                mBtns[i].setSelected(false);
            }
        }
        mCommentLevel = mBtns[position].getText().toString();
    }
    @SuppressLint("NewApi")
    @TargetApi(9)
    private void sendFeedBack() {
        StringBuffer body = new StringBuffer();
        body.append("整体评价:").append(mCommentLevel).append("\n");
        body.append("反馈内容:").append("\n");
        body.append(mFeedBackEdt.getText()).append("\n");
        body.append("用户邮箱:");
        String address = mUserEmailEdt.getText().toString().trim();
        body.append(address);

        // The address is saved before sending, even when empty, so a submission with no address
        // clears the stored one.
        saveEmail(address);
        new SendHelper(this).sendText(body.toString());
        // This method runs on a worker thread, so the toast and finish are routed through handler.
        // handler was created on the UI thread along with the activity and handles its messages
        // there.
        handler.sendEmptyMessage(0);
    }
    
    private SharedPreferences getSharePrefer(){
        return getSharedPreferences("feedback_email", Context.MODE_PRIVATE);
    }
    
    private void saveEmail(String address){
        SharedPreferences.Editor editor = getSharePrefer().edit();
        editor.putString("email", address);
        editor.commit();
    }
    
    private String  getEmail(){
        SharedPreferences prefer  = getSharePrefer();
        return prefer.getString("email", "");
    }
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Tools.showToastLong(FeedBackActivity.this, "已录入,谢谢您的宝贵的意见！");
            finish();
        }
    };
}
