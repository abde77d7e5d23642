/*
 * Keeps one MediaPlayer in a process-wide singleton for playing a local file or an http URL. play
 * stores the path, and playMediaPlayer then resets, sets the source, prepares synchronously and
 * starts. Pause, continue and the position and duration queries all use the same player. finish
 * releases it and clears the singleton, so the next newInstance builds a new one.
 */
package com.talmetra.scanner.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class Player {

	
	private static Player player=null;
	private MediaPlayer mp=null;;
	private String path=null;
	private Player(){
		mp=new MediaPlayer();
	}
	public static Player newInstance(){
		if(player==null){
			player=new Player();
		}
		
		return player;
	}
	
	public void  registerListener(MediaPlayer.OnCompletionListener listener){
		mp.setOnCompletionListener(listener);
	}

	/**
	 * 注册错误监听器
	 * 
	 * @param listener
	 */
	public void registerErrorListener(MediaPlayer.OnErrorListener listener) {
		mp.setOnErrorListener(listener);
	}

	public int getDuration() {
		if (mp != null)
			return mp.getDuration();
		return 0;
	}
	
	

	/**
	 * A path that is neither an existing file nor starts with http is ignored without any error.
	 */
	public void play(String path) {

		this.path = path;
		File file=new File(path);
		// 本地文件存在或为网络地址时才播放
		if(file.exists()){
			playMediaPlayer();
		}else if(path.startsWith("http")){
			playMediaPlayer();
		}
	}
	
	
	/**
	 * Returns the current position only while playing. A paused or stopped player gives 0.
	 */
	public int dd(){
		if(mp!=null&&mp.isPlaying()){
			return mp.getCurrentPosition();
		}
		return 0;
	}
	
	public boolean isPlaying(){
		if(mp!=null)
			return mp.isPlaying();
		return  false;
	}
	
	public void playMediaPlayer() {
		try {
			if(mp==null){
				mp=new MediaPlayer();
			}
			mp.reset();
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void do_pause(){
		if(mp!=null&&mp.isPlaying()){
			mp.pause();
		}
	}
	
	public void do_continue(){
		if(mp!=null&&!mp.isPlaying()){
			mp.start();
		}
	}
	public void finish(){
		if(mp!=null){
			mp.release();
			mp=null;
			player=null;
		}
	}
}
