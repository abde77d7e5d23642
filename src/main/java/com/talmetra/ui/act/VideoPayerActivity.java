/*
 * Plays one video from the "url" intent extra, starting playback as soon as the layout is set. The
 * player's back button closes the screen, and the library's players are released when it is
 * destroyed.
 */
package com.talmetra.ui.act;

import android.os.Bundle;
import android.view.View;

import com.talmetra.android.lib.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPayerActivity extends BaseActivity {

    private JCVideoPlayerStandard mPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);

        mPlayer = (JCVideoPlayerStandard) findViewById(R.id.videocontroller);

        String url=getIntent().getStringExtra("url");

        mPlayer.setUp(url
                , 0, "");
        // Simulating a tap on the start button begins playback without user input.
        mPlayer.startButton.performClick();

        mPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mPlayer.rigthClose.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player the library tracks, not only this one, once the screen is gone.
        JCVideoPlayer.releaseAllVideos();
    }



}
