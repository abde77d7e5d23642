/*
 * Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, a customised fork not served by any
 * registry here): a platform VideoView with a start button that plays and pauses the url given in
 * setUp. One player plays at a time; releaseAllVideos stops it.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
    private static JCVideoPlayer playing;

    public ImageView startButton;
    protected final VideoView videoView;
    protected String url;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                startButton.setImageResource(android.R.drawable.ic_media_play);
            } else if (!TextUtils.isEmpty(url)) {
                if (playing != this) {
                    releaseAllVideos();
                    videoView.setVideoPath(url);
                    playing = this;
                }
                videoView.start();
                startButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
        videoView.setOnCompletionListener(mp -> startButton.setImageResource(android.R.drawable.ic_media_play));
    }

    /** Takes the video to play; screen and the further values are the player's display options. */
    public void setUp(String url, int screen, Object... objects) {
        // Only url is kept; screen and objects go unused here, whereas JCVideoPlayer lays itself
        // out by screen, such as normal, list or full screen.
        this.url = url;
    }

    public static void releaseAllVideos() {
        if (playing != null) {
            playing.videoView.stopPlayback();
            playing.startButton.setImageResource(android.R.drawable.ic_media_play);
            playing = null;
        }
    }
}
