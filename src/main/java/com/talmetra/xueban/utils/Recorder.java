/*
 * Records microphone audio to a file through a shared instance that creates a new MediaRecorder on
 * each start.
 */
package com.talmetra.xueban.utils;

import android.media.MediaRecorder;

import java.io.IOException;

public class Recorder {
	private static Recorder recorder;
	private MediaRecorder mr;

	private Recorder() {
		mr = null;
	}

	public static Recorder newInstance() {
		if (recorder == null) {
			recorder = new Recorder();
		}
		return recorder;
	}

	/**
	 * MediaRecorder requires this order: source, format, encoder and file, then prepare and start.
	 * Calls out of order throw IllegalStateException, which is printed and swallowed.
	 */
	public void start(String filepath) {
		try {
			mr = new MediaRecorder();

			mr.setAudioSource(MediaRecorder.AudioSource.MIC);

			mr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mr.setOutputFile(filepath);
			if (mr != null) {
				mr.prepare();
				mr.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the recorder created by the last start.
	 */
	public void release() {
		if (mr != null) {
			mr.release();
		}
	}
}
