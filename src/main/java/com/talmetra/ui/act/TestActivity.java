/*
 * Plays the video at the intent's "url" extra in a Vitamio VideoView, but only once Vitamio
 * reports it is initialized; otherwise the activity shows its layout and plays nothing.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talmetra.android.lib.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

public class TestActivity extends Activity {

    /* Media Format Definition */
    private final static int LOCAL_AUDIO = 1;
    private final static int STREAM_AUDIO = 2;
    private final static int RESOURCES_AUDIO = 3;
    public final static int LOCAL_VIDEO = 4;
    public final static int STREAM_VIDEO = 5;

    private static final String MEDIA = "media";

    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mPreview;
    private SurfaceHolder holder;
    private String path;
    private Bundle extras;
    private static final String TAG = "MediaPlayerDemo";
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Vitamio.isInitialized(getApplicationContext());
        // Returns after the layout is set, so an uninitialized Vitamio leaves an empty screen with
        // no playback.
        if (!Vitamio.isInitialized(getApplicationContext())) {
            return;
        }
        path = getIntent().getStringExtra("url");
        VideoView mVideoView = (VideoView) findViewById(R.id.videoview);
        mVideoView.setVideoPath(path);
        mVideoView.start();
   }

}
