/*
 * Plays a song identified by the hash in the intent extra "song", with synced lyrics, elapsed time
 * and a seek bar. startSong requests song data over HTTP; songPathHandler parses it into
 * SongContentBase and, when status is 1, hands the play URL to Player, sets the title and loads
 * the lyrics. Player reports back through OnStateChangeListener: the duration sizes the seek bar
 * and starts a 300 ms polling runnable that pushes the playback position into the lyrics view and
 * seek bar. The pause button, lyric taps and seek-bar drags all act on player.mediaPlayer and
 * start or stop that same runnable, and completion finishes the activity with result code 11.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.ui.data.Player;
import com.talmetra.ui.data.SongContent;
import com.talmetra.ui.data.SongContentBase;

import me.wcy.lrcview.LrcView;

import org.apache.http.Header;

public class LrcPlayActivity extends BaseActivity implements Player.OnStateChangeListener{
    private LrcView lrcView;
    private TextView progressTxt, progressLength, pause, title, currentContent,
            currentDescription,song_name;
    private int current = 0;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Player player;
    private Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_layout);
        progressTxt = (TextView) findViewById(R.id.progress_txt);
        progressLength = (TextView) findViewById(R.id.progress_length);
        lrcView = (LrcView) findViewById(R.id.lrc_view);
        seekBar = (SeekBar) findViewById(R.id.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // Player gets its own SeekBar instance rather than the layout's; the on-screen bar is
        // updated by runnable and onReceivedDuration.
        player = new Player(new SeekBar(this),this);
        pause = (TextView) findViewById(R.id.pause);
        song_name= (TextView) findViewById(R.id.song_name);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the real MediaPlayer state; pausing also removes pending runnable
                // posts so position polling stops, and resuming posts it again.
                if (player.mediaPlayer.isPlaying()) {
                    player.pause();
                    pause.setBackgroundResource(R.drawable.pla_05);
                	handler.removeCallbacks(runnable);
                } else {
                    player.start();
                    pause.setBackgroundResource(R.drawable.pla_03);
                	handler.post(runnable);
                }
            }
        });
        lrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
			@Override
			public boolean onPlayClick(long time) {
				// time is in milliseconds, the same unit as MediaPlayer positions; if playback was
				// paused, the tap also resumes it and restarts polling, and returning true reports
				// the tap as handled.
				player.mediaPlayer.seekTo((int) time);
				if (!player.mediaPlayer.isPlaying()) {
					player.mediaPlayer.start();
					handler.post(runnable);
				}
				return true;
			}
		});
        String song = getIntent().getStringExtra("song");
		if (!TextUtils.isEmpty(song)) {
			startSong(song);
		}
    }

    @Override
	public void onTimeChange(int time) {
		// time arrives in milliseconds and is cut to whole seconds, so 83500 becomes 83 and is
		// shown as 01:23.
		int progress = time / 1000;
        progressTxt.setText(convertTimeToText(progress));
	}

	@Override
	public void onReceivedDuration(int duration) {
		// The bar's range is the raw duration, so its progress values are milliseconds, matching
		// getCurrentPosition and seekTo.
		seekBar.setMax(duration);
		progressLength.setText(convertTimeToText(duration / 1000));
		handler.post(runnable);
		pause.setBackgroundResource(R.drawable.pla_03);
	}

    @Override
	public void onCompletion() {
		lrcView.updateTime(0);
		seekBar.setProgress(0);
		// Reports result code 11 with an empty intent before closing the screen.
		setResult(11, new Intent());
		finish();
	}

    /**
     * Reposts itself every 300 ms, even while paused, updating the views only during playback; an
     * exception is swallowed and skips the repost, which ends the loop.
     */
    private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (player.mediaPlayer.isPlaying()) {
					long time = player.mediaPlayer.getCurrentPosition();
					lrcView.updateTime(time);
					seekBar.setProgress((int) time);
				}
				handler.postDelayed(runnable, 300);
			} catch (Exception e) {
			}
		}
	};


    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Latest progress in the millisecond range set by onReceivedDuration; it is applied only
         * when the drag ends, so dragging does not seek continuously.
         */
        int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.mediaPlayer.seekTo(progress);
            lrcView.updateTime(progress);
        }
    }
    
    /**
     * Formats whole seconds as zero-padded mm:ss with minutes uncapped: 3725 gives minute 62 and
     * second 5, shown as 62:05.
     */
    private String convertTimeToText(int time) {
    	int minute = time / 60;
        int second = time % 60;
        return (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }
      /**
       * The song hash is appended to the query string of the song-data endpoint.
       */
      private void startSong(String id) {
          BaseHttp.client().get(
                  "http://www.kugou.com/yy/index.php?r=play/getdata&hash=" + id,
                  songPathHandler);
      }
      AsyncHttpResponseHandler songPathHandler = new AsyncHttpResponseHandler() {
          @Override
          public void onStart() {
              super.onStart();
          }
          @Override
          public void onFinish() {super.onFinish();}
          @Override
          public void onSuccess(int statusCode, Header[] headers,
                  String responseString) {
              if (statusCode == 200 && responseString != null
                      && !"".equals(responseString)) {
                  SongContentBase base;
                  try {
                      base = new Gson().fromJson(responseString,
                              new TypeToken<SongContentBase>() {
                              }.getType());
                      System.out.println(responseString);
                      // Only status 1 with non-null data plays anything; another status, null data
                      // or any exception during parsing leaves the screen as it is.
                      if (base.getStatus() == 1) {
                          SongContent data = base.getData();
                          if (data != null) {
                              String playUrl = data.getPlay_url();
                              if (!TextUtils.isEmpty(playUrl)) {
                                  player.playUrl(playUrl);
                              }
                              String songName = data.getSong_name();
                              if (!TextUtils.isEmpty(songName)) {
								  song_name.setText(songName);
                              }
                              String lyrics= data.getLyrics();
                              if (!TextUtils.isEmpty(lyrics)) {
								  lrcView.loadLrc(lyrics);
                              }else {
                            	  // Without lyrics the view shows a placeholder label instead.
                            	  lrcView.setLabel("暂无歌词(@_@)");
                          	}
                          }

                      }

                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }

              super.onSuccess(statusCode, headers, responseString);
          }

          // Network failure is ignored, leaving the player idle.
          @Override
          public void onFailure(Throwable error) {
          }
      };
	@Override
	protected void onDestroy() {
		// Stops Player on teardown so playback does not continue after the activity is gone.
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}
}
