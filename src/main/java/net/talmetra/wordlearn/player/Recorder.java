/*
 * Records microphone audio into AMR-NB 3GP files under the app's cache/voices directory and counts
 * the duration in whole seconds with TimeCount. record must come before stop. stop returns a
 * Record holding the file path and the seconds as a string. Calling stop without an active
 * recording gives "0" and whatever path was set last, or null.
 */
package net.talmetra.wordlearn.player;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import net.talmetra.wordlearn.model.Record;

/**
 * 录音引擎
 *
 */
public class Recorder 
{

	private MediaRecorder mRecorder;
	private boolean mStart = false;
	public static String path;
	
	private String mDir;
	private String mRecordPath;
	private TimeCount mTimeCount = new TimeCount();
	
	public Recorder(Context ctx)
	{
		// The directory is created once, when the Recorder is built.
		mDir = "data/data/" + ctx.getPackageName() + "/cache/voices/";
		File dir  = new File(mDir);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
	}

	public void record()
	{
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// The name is the current milliseconds followed by a random 0 to 999, with no extension:
		// for example, 12345 and 42 give "1234542".
		mRecordPath = mDir + getFileName();
		mRecorder.setOutputFile(mRecordPath);
		
		try 
		{
			mRecorder.prepare();
		} catch (IOException e) 
		{
			// A failed prepare is only printed, and start is still called afterwards.
			e.printStackTrace();
		}
		
		mRecorder.start();
		mTimeCount.start();
		mStart = true;
	}

	public Record stop()
	{
		int time = 0;
		if(mStart)
		{
			mRecorder.stop(); 
			// reset is used rather than release, and each record call creates a fresh
			// MediaRecorder.
			mRecorder.reset();

			time = mTimeCount.stop();
		}

		Record rc = new Record(mRecordPath, time + "");
		mStart = false;
		return rc;
	}

	/*生成录音文件名：时间戳加随机数*/
	private String getFileName()
	{
		return "" + System.currentTimeMillis() + new Random().nextInt(1000);
	}
	
	
}
