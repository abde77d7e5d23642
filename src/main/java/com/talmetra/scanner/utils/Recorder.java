/*
 * Singleton that records microphone audio to the file at a given path, using the platform default
 * format and encoder. Each start builds a new MediaRecorder, and release frees the current one.
 */
package com.talmetra.scanner.utils;

import android.media.MediaRecorder;

import java.io.IOException;

public class Recorder {

	private static Recorder recorder=null;
	private MediaRecorder mr=null;
	private Recorder(){
	}
	
	public static Recorder newInstance(){
		if(recorder==null){
			recorder=new Recorder();
		}
		return recorder;
	}
	
	public void start(String path){
		try {
			mr=new MediaRecorder();
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);// 音频源
			mr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);// 输出格式
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 音频格式
	        
			mr.setOutputFile(path);// 输出位置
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
	
	public void release(){
		if(mr!=null){
			mr.release();
		}
			
	}
}
