/*
 * Runs a short speech check. A pager shows one page per phrase in questions plus a final page, and
 * each page's start button turns on the voice widget and a looping recording animation. Recognised
 * text arrives in receiveContent, which stops listening. It jumps to the final page when the
 * current phrase is heard and otherwise moves on one page. The final page saves under
 * "is_speak_to_phone" whether a phrase was matched (1 yes, 2 no) and opens Main, or restarts from
 * the first phrase.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.NoScrollViewPager;
import com.talmetra.xueban.view.IfeyVoiceWidget;

public class VoiceTest extends Activity {

    private NoScrollViewPager mViewPager;

    private String[] questions={"你好","大家好","新年快乐","早上好","晚上好","元旦快乐"};

    private IfeyVoiceWidget ifey;

    private View mAnimContainer;

    private ImageView mAnimMageView;

    /**
     * Set when spoken text contains the current page's phrase. It is read when the final page is
     * built and when its finish button is pressed, and cleared by the restart button.
     */
    private boolean flag_sucess=false;

    /**
     * Kept so that a later match can restore the original tip; it stays null until the final page
     * is instantiated.
     */
    private TextView mFinishTips;

    private CharSequence mFinishTipsDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_test);

        setupViews();

    }

    private void setupViews()
    {
        mViewPager=(NoScrollViewPager) findViewById(R.id.mViewPager);

        mViewPager.setAdapter(adapter);

        ifey=(IfeyVoiceWidget) findViewById(R.id.main_voice);

        mAnimContainer=findViewById(R.id.voice_container);

        mAnimMageView=(ImageView) findViewById(R.id.record_icon);

        // Only the text callback is used; state changes are ignored.
        ifey.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String msg) {

                receiveContent(msg);


            }

            @Override
            public void onStateChanged(boolean state) {

            }
        }, null,false);

    }

    private void showAnim()
    {

        // Reassigning the background on each tap gives a fresh frame animation, which is then set
        // to loop rather than play once.
        mAnimMageView.setBackgroundResource(R.anim.xueban_record);
        AnimationDrawable anim = (AnimationDrawable) mAnimMageView.getBackground();

        anim.setOneShot(false);
        anim.start();

    }


	/*
     * 接收到语音转换的文本
	 */
    private void receiveContent(String msg)
    {
        // The animation is hidden and listening stops before the text is judged, even when it is
        // empty.
        mAnimContainer.setVisibility(View.GONE);

        ifey.stop();



        if(Tools.isEmpty(msg))
        {
            int i=mViewPager.getCurrentItem();

            // On the last phrase, index 5, i + 1 is 6, the final page; on the final page itself
            // nothing moves.
            if(i<questions.length)
            {
                mViewPager.setCurrentItem(i+1);
            }

            return;
        }


        int i=mViewPager.getCurrentItem();

        // The match is a substring test, so "早上好呀" counts for "早上好".
        if(i<questions.length && msg.contains(questions[i]))
        {
            flag_sucess=true;

            if(mFinishTips!=null)
                mFinishTips.setText(mFinishTipsDefault);

            // The final page's index equals questions.length, so a single match skips all
            // remaining phrases.
            mViewPager.setCurrentItem(questions.length);
        }
        else
        {
            int k=mViewPager.getCurrentItem();

            if(k<questions.length)
            {
                mViewPager.setCurrentItem(k+1);
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Opens Main, then leaves the key to the default handling.
            Intent intent=new Intent(VoiceTest.this,Main.class);
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }


    PagerAdapter adapter=new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup view, int position, Object obj) {

        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            // One extra page after the phrases serves as the final page.
            return questions.length+1;
        }

        @Override
        public int getItemPosition(Object arg0) {
            return super.getItemPosition(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view;

            if(position==questions.length)
            {
                view = getLayoutInflater().inflate(R.layout.voice_test_over, null);

                TextView tips=(TextView) view.findViewById(R.id.finish_tips);

                mFinishTips=tips;
                mFinishTipsDefault=tips.getText();

                // The tip reflects flag_sucess when the page is created and is restored when a
                // phrase is recognised afterwards.
                if(!flag_sucess)
                    tips.setText("建议您使用手机/平板进行对话。");

                view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Mode 0 is private storage; commit() writes synchronously, so the value
                        // is stored before Main starts.
                        SharedPreferences settings=getSharedPreferences("config.xml",0);

                        SharedPreferences.Editor editor=settings.edit();

                        if(!flag_sucess)
                            editor.putInt("is_speak_to_phone", 2);
                        else
                            editor.putInt("is_speak_to_phone", 1);


                        editor.commit();

                        Intent intent=new Intent(VoiceTest.this,Main.class);
                        startActivity(intent);

                        finish();
                    }
                });

                view.findViewById(R.id.recircle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With the flag cleared, the final page shows the suggestion tip again if
                        // it is rebuilt before a new match.
                        flag_sucess=false;
                        mViewPager.setCurrentItem(0);
                    }
                });

            }
            else {

                view = getLayoutInflater().inflate(R.layout.voice_test_item,
                        null);

                String tips="请对邦邦熊说出『"+questions[position]+"』";

                ((TextView) view.findViewById(R.id.content)).setText(questions[position]);
                ((TextView)view.findViewById(R.id.tips)).setText(tips);

                // While listening, the button is disabled and relabelled; nothing in this class
                // enables it again.
                view.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ifey.start();

                        ((Button)v).setText("正在识别...");
                        ((Button)v).setEnabled(false);

                        mAnimContainer.setVisibility(View.VISIBLE);

                        showAnim();

                    }
                });

                // Moves on without speaking; from the last phrase this is the final page.
                view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(position+1);
                    }
                });
            }

            // The page view is returned as its own key, which isViewFromObject compares by
            // identity.
            container.addView(view);



            return view;
        }
    };

}
