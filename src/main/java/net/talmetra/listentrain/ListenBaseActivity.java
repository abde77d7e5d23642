/*
 * Base activity for the listening training screens that sets up a Volley request queue, a
 * VoiceHelper and a staggered scale-in layout animation. It routes clicks to widgetClick and
 * handler messages to OnHandleMessage, both for subclasses to supply. playVoice plays a cached
 * file at once or starts a CacheHelper download that reports through mHandler. playRight and
 * playError update the counts on mHeadView and post NEXT_TRAIN three seconds later, for the
 * subclass's OnHandleMessage to act on. SoundPlayer is initialized in onStart and released in
 * onStop.
 */
package net.talmetra.listentrain;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talmetra.android.lib.R;
import com.talmetra.game.utils.SoundPlayer;

import net.talmetra.listentrain.util.CacheHelper;
import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.listentrain.view.HeadView;

public abstract class ListenBaseActivity extends Activity implements
        View.OnClickListener
{
    /**
     * Dialog id that onCreateDialog maps to makeLoadingDialog and that playVoice removes once a
     * cached file is found.
     */
    public static final int DIALOG_LONDING = 1;
    /**
     * Message code posted by playRight and playError; this class does not act on it itself.
     */
    public static final int NEXT_TRAIN = 100;
    public RequestQueue mQueue;
    public VoiceHelper mVoiceHelper;
    public Animation animation;
    public LayoutAnimationController controller;
    public ListView mListView;
    public int mRightCount = 0;
    public int mWrongCount = 0;

    /**
     * Never assigned here, so a subclass must set it before playRight or playError, which both
     * dereference it.
     */
    public HeadView mHeadView;
    public TextView mWordCountTV;
    public boolean train_again = false; // 是否为再来一次
    /**
     * Static, so its value is shared across all instances and screens.
     */
    public static boolean listen_again = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        mVoiceHelper = new VoiceHelper(this);
        // Scales width from 0 to 1 and height from 0.1 to 1 over 180 ms.
        animation = new ScaleAnimation(0.0f, 1.0f, 0.1f, 1.0f);
        animation.setDuration(180);
        // The delay is a fraction of the animation duration, so with 1 each row starts a full 180
        // ms after the previous one and the third row starts at 360 ms.
        controller = new LayoutAnimationController(animation, 1);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
    }

    @Override
    public void onClick(View v)
    {
        widgetClick(v);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public abstract void widgetClick(View v);

    public abstract void initWidget();

    @Override
    public Dialog onCreateDialog(int id, Bundle args)
    {
        switch (id)
        {

            case DIALOG_LONDING:
                return makeLoadingDialog();
            default:
                break;
        }
        return super.onCreateDialog(id, args);
    }

    /**
     * Forwards every message to OnHandleMessage, which is empty here, so NEXT_TRAIN and
     * CacheHelper messages do nothing unless a subclass overrides it.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            OnHandleMessage(msg);
        };
    };

    public void playVoice(String filename)
    {
        CacheHelper helper = new CacheHelper(this, mHandler, filename, 0);
        // A cached file plays immediately and any loading dialog is removed; otherwise CacheHelper
        // fetches it and reports through mHandler.
        if (helper.FileExists(filename))
        {
            removeDialog(DIALOG_LONDING);
            mVoiceHelper.executeTask(filename);
        }
        else
        {
            helper.executeTask();
        }
    }

    public void OnHandleMessage(Message msg)
    {
    }

    // 加载对话框
    public Dialog makeLoadingDialog()
    {
        // Built when onCreateDialog asks for DIALOG_LONDING; the activity keeps that dialog until
        // removeDialog is called.
        Dialog dialog = new Dialog(this,R.style.dialog_no_background);
        View dialogView = getLayoutInflater().inflate(
                R.layout.progress_dialog, null);
        TextView str = (TextView) dialogView.findViewById(R.id.dialog_text);
        str.setText("正在加载...");
        dialog.setContentView(dialogView);
        return dialog;
    }

    public void playRight()
    {
        mRightCount++;
        mHeadView.setRightCount(mRightCount);
        // Both paths post NEXT_TRAIN after 3000 ms so the feedback stays visible before the next
        // item.
        mHandler.sendEmptyMessageDelayed(NEXT_TRAIN, 3000);
    }

    public void playError()
    {
        mWrongCount++;
        mHeadView.setErrorCount(mWrongCount);
        mHandler.sendEmptyMessageDelayed(NEXT_TRAIN, 3000);
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	SoundPlayer.init(this);
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	SoundPlayer.Releasesoundplayer();
    }
}
