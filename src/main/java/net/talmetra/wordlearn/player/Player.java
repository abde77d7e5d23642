/*
 * Plays voice clips on one MediaPlayer routed to the music stream. A relative name is played from
 * the app cache directory when the file is there. Otherwise it streams from a fixed remote base
 * while VoiceUtil downloads the same path into the cache, so the next call finds it there. A real
 * URL is played as given. stop releases the player, and playUrl rebuilds it.
 */
package net.talmetra.wordlearn.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.talmetra.wordlearn.util.NetworkConnections;
import net.talmetra.wordlearn.util.VoiceUtil;

public class Player 
{	
	private Context mContext;
	public MediaPlayer mediaPlayer;
	private VoiceUtil mVoiceUtil;

	public Player(Context mContext)
	{
		super();
		this.mContext = mContext;
		this.mVoiceUtil = new VoiceUtil(mContext);
		init();
	}

	private void init()
	{
		try 
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} 
		catch (Exception e)
		{
			Log.e("mediaPlayer", "error", e);
		}
	}

	public void playUrl(String url, boolean realUrl) 
	{
		// The player is null here when init failed or after stop released it.
		if (mediaPlayer == null)
		{
			init();
		}
		try 
		{
			String fileUrl         = null;
			String backupFilePath  = null;
			if(!realUrl) // 相对地址
			{
				fileUrl = url;
				// For example, "a/b.mp3" becomes data/data/<package>/cache/a/b.mp3.
				fileUrl = "data/data/" + mContext.getPackageName() + "/cache/" + fileUrl; // local file
				File file = new File(fileUrl);
				if (file.exists()) // cache hit
				{
					fileUrl = file.getAbsolutePath();
				}
				else
				{
				    if(NetworkConnections.isNetworkConnected(mContext))
				    {
				    	// remote file, downloaded into the cache in the background
						backupFilePath = "http://d.voice-cdn.example/iphone/res/" + url;
						mVoiceUtil.executeTask(url);
						fileUrl = backupFilePath;
				    }
				    else
				    {
				    	// With no cached copy and no network, nothing plays and no error is
				    	// reported.
				    	return; // no network
				    }
				}	
				
				// reset returns a previously used player to the idle state, which setDataSource
				// needs.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileUrl);
				// prepare is synchronous, so the calling thread blocks until a remote stream is
				// buffered.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
			else
			{
				fileUrl = url;
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileUrl);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} 
		catch (IllegalArgumentException e)
		{
			// Failures are only printed, and the player may be left in an error state until the
			// next reset.
			e.printStackTrace();
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void pause() 
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	public void stop() 
	{
		// Only a playing player is stopped and released, so a paused one keeps its resources.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			// After release this MediaPlayer cannot be used again, so the field is cleared and
			// playUrl rebuilds it.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
