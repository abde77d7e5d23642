/*
 * Plays short feedback clips from raw resources and streams audio from URLs. Local clips go
 * through playResult, which creates a fresh prepared MediaPlayer into the static localPlayer.
 * Online audio reuses the static mediaPlayer, which is reset, loaded and prepared asynchronously,
 * then started from onPrepared. Both paths report completion to the single OnFinshListener with an
 * index that tells callers which request ended: -1, -2, 0, 1000, 1001 or a caller's own index.
 * stop tears down both players, and because the players and playLaugh are static they are shared
 * by every instance.
 */
package com.talmetra.xueban.lib.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.talmetra.android.lib.R;

import java.util.Random;

/**
 * 学伴成绩播报音频
 */
public class XuebanPlayer {
	
	/**
	 * Static, so every playResult call from any instance overwrites it; stop can only release the
	 * most recent local player.
	 */
	private static MediaPlayer localPlayer;
	
	/**
	 * Shared by all instances. stop sets it to null, and playOnline recreates it when it finds
	 * null.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer(); // 底层服务播音

	private OnFinshListener mFinshListener;// 播放完毕回调处理

	private Context mContext;

	/**
	 * Read by the online completion listener: when true, a random laugh effect is played after the
	 * online clip ends, and the flag is then cleared.
	 */
	public static boolean playLaugh = false;

	/**
	 * onFinish receives the index passed by the play method that started the clip;
	 * onStartOnlineVoice fires just before online playback begins.
	 */
	public interface OnFinshListener {
		void onFinish(int index,boolean isLaugh);

		void onStartOnlineVoice();
	}

	public XuebanPlayer(Context context) {
		mContext = context;
	}

	/**
	 * 奖励
	 */
	private int[] sounds = { R.raw.xueban_1_1, R.raw.xueban_1_2,
			R.raw.xueban_2_1, R.raw.xueban_2_2, R.raw.xueban_3_1,
			R.raw.xueban_3_2, R.raw.xueban_4_1, R.raw.xueban_4_2,
			R.raw.xueban_5_1, R.raw.xueban_5_2,

			R.raw.xueban_6_1, R.raw.xueban_6_2, R.raw.xueban_7_1,
			R.raw.xueban_7_2, R.raw.xueban_8_1, R.raw.xueban_8_2,
			R.raw.xueban_9_1, R.raw.xueban_9_2, R.raw.xueban_10_1,
			R.raw.xueban_10_2,

			R.raw.xueban_11_1, R.raw.xueban_11_2, 
			R.raw.njjzwstart1, R.raw.njjzwstart2,
			R.raw.chengyujielong,R.raw.chengyujielong,
			R.raw.shiwangeweishenme06,R.raw.shiwangeweishenme06,
			R.raw.rounaoshizi01, R.raw.rounaoshizi02,
			R.raw.guanjia,R.raw.guanjia,
			//翻译
			R.raw.fanyi,R.raw.fanyi,
			//练口语
			R.raw.liankouyu1,R.raw.liankouyu1,
			};

	/**
	 * 语音引导
	 * */
	private int[] errors = { R.raw.error1, R.raw.error2, R.raw.error3,
			R.raw.error4, R.raw.error5, R.raw.error6, R.raw.error7,R.raw.error8 };

	/**
	 * Picked at random by playAgain and reported with index 0.
	 */
	private int[] again = { R.raw.again1, R.raw.again2 };
	/**
	 * 笑话引导
	 * */
	private int[] xiaohua = {R.raw.xiaohua01,R.raw.xiaohua02};
	/**答错反馈音频，按答错次数选取*/
	private int[] njjzwAnswer = {R.raw.njjzw03,R.raw.njjzw04,R.raw.njjzw05};
	
	/**
	 * Picked at random by YouNaoShiZiError and reported with index -1.
	 */
	private int[]youNaoShiziError = {R.raw.rounaoshizi04,R.raw.rounaoshizi05};
	
	/**
	 * 答对反馈音频
	 * R.raw.njjzw_right
	 * R.raw.njjzw_right1
	 * R.raw.njjzw_right2
	 * */
	private int[] njjzwRight = {R.raw.njjzw_right,R.raw.njjzw_right1,R.raw.njjzw_right2};
	/**
	 * 十万个为什么反馈音频
	 * R.raw.shiwangeweishenme04
	 * R.raw.shiwangeweishenme03
	 * */
	private int[] swgwsmAnswer = {R.raw.shiwangeweishenme04,R.raw.shiwangeweishenme03};
	/**
	 * 十万个为什么反馈音频
	 * R.raw.shiwangeweishenme05
	 * */
	private int[] swgwsmRight = {R.raw.shiwangeweishenme05};
	/**
	 * 单词练音频
	 * */
	private int[] wordTexts = {R.raw.word_voice_text1,R.raw.word_voice_text2,R.raw.word_voice_text3,R.raw.word_voice_text4};
	
	/**
	 * 笑声音效
	 * */
	private int[]laugheffect = {
			R.raw.xiaohuayingxiao01,R.raw.xiaohuayingxiao02,R.raw.xiaohuayingxiao03,R.raw.xiaohuayingxiao04,
			R.raw.xiaohuayingxiao05,R.raw.xiaohuayingxiao06,R.raw.xiaohuayingxiao07,R.raw.xiaohuayingxiao08
	};
	
	/**
	 * 播放本地奖励音效
	 * */
	public void playItem(int index, boolean perfect) {
		// sounds holds two clips per index, so index 3 picks sounds[6] or sounds[7]; with 36
		// entries, valid indexes run from 0 to 17.
		int id = 0;
		Random random = new Random();
		if (perfect) {
			int subindex = random.nextInt(2);
			id = sounds[index * 2 + subindex];			
		} else {
			// On the imperfect path the index does not choose the clip; it is only passed through
			// to the listener.
			id = errors[random.nextInt(errors.length)];
		}
		playResult(id,index,perfect);
	}
	
	public void playItem(int index) {
		int id = 0;
		Random random = new Random();
		// Always draws from the errors set, whatever the index is.
		id = errors[random.nextInt(errors.length)];
		playResult(id,index,true);
	}
	/**
	 * 播放笑话引导
	 * */
	public void startLaugh(){
		int id;
		boolean isLaugh = true;
		Random random = new Random();
		id = xiaohua[random.nextInt(xiaohua.length)];
		playResult(id,-1,isLaugh);
	}
	/**
	 * 点击下一笑话
	 * */
	public void nextLaugh(){
		int id;
		boolean isLaugh = true;
		id = R.raw.next_laugh;
		playResult(id,-1,isLaugh);
	}
	
	/**
	 * 回答正确的反馈音频
	 * */
	public void NjRight(){
		Random random = new Random();
		int id = njjzwRight[random.nextInt(njjzwRight.length)];
		playResult(id,-1,true);
	}
	
	/**
	 * 回答错误的反馈音频
	 * @param errorNum 答错次数，超出时取最后一个
	 * */
	public void NjError(int errorNum){
		int id;
		// Clamps the count to the last clip, so errorNum 5 becomes 2 and picks njjzw05.
		if(errorNum>=njjzwAnswer.length){
			errorNum = njjzwAnswer.length-1;
		}
		id = njjzwAnswer[errorNum];
		// Index -2 lets the listener tell this feedback apart from the other -1 clips.
		playResult(id,-2,true);
	}
	public void YouNaoShiZiError(){
		Random random = new Random();
		int id = youNaoShiziError[random.nextInt(youNaoShiziError.length)];
		playResult(id,-1,false);
	}
	
	/**
	 * 十万个为什么关于回答错误的反馈音频
	 * @param errorNum 答错次数，超出时取最后一个
	 * R.raw.shiwangeweishenme03
	 * R.raw.shiwangeweishenme04
	 * */
	public void WhyError(int errorNum){
		int id;
		// Clamps the same way: errorNum 0 plays shiwangeweishenme04, and 1 or more plays
		// shiwangeweishenme03.
		if(errorNum>=swgwsmAnswer.length){
			errorNum = swgwsmAnswer.length-1;
		}
		id = swgwsmAnswer[errorNum];
		playResult(id,-1,true);
	}
	/**
	 * 随机播放一条 again 音频
	 * */
	public void playAgain(){
		Random random = new Random();
		int id = again[random.nextInt(again.length)];
		playResult(id,0,true);
	}
	/**
	 * index:单词练音频索引值
	 * 单词练
	 * */
	public void playWordText(int index, boolean perfect){
		int id = 0;
		// The index selects the clip directly and must be between 0 and 3.
		id = wordTexts[index];
		playResult(id,index,perfect);
	}
	/**
	 * 播放笑声
	 * */
	public void playLaugh(){
		Random random = new Random();
		int id = laugheffect[random.nextInt(laugheffect.length)];
		// Index 1001 marks the laugh effect for the listener.
		playResult(id, 1001, true);
	}
	/* 根据资源 ID 播放声音 */
	public void playById(int id) {
		playResult(id,0, false);
	}
	
	/* 根据资源 ID 播放声音 */
	public void playById(int id, int index) {
		playResult(id,index, true);
	}
	
	public void playResult(final int ID, final int index,final boolean isLaugh) {
		try {
			// MediaPlayer.create returns an already prepared player, or null when the resource
			// cannot be loaded.
			localPlayer = MediaPlayer.create(mContext, ID);			
			if (localPlayer != null) {
				localPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases the finished player before notifying, so the listener may start
						// the next clip right away.
						mp.release();
						if (mFinshListener != null) {
							mFinshListener.onFinish(index, true);
						}
					}
				});
			}
			localPlayer.start();
			
			Log.d("MediaPlayer", "playResult=" + ID);

		} catch (Exception e) {
			// On any failure the field is cleared, so stop skips this player.
			e.printStackTrace();
			localPlayer = null;
		}
	}

	/**
	 * When false, a clip that finishes preparing is not started automatically; start() can still
	 * be called later.
	 */
	private boolean alive = true; // 判断页面是否有效和将要播放的声音是否有效

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/**
	 * Set to false each time an online load begins and to true once preparation completes.
	 */
	private boolean prepared = false; // 当前是否准备好可以播放声音

	/**
	 * 播放线上声音
	 * */
	public void playOnline(String url, boolean isLaugh) {
		// Index 1000 marks online clips started through this overload.
		playOnline(1000, url,isLaugh);
	}
	/**
	 * 播放线上声音
	 * */
	public void playOnline(String url, int index) {
		playOnline(index, url,false);
	}
	/**
	 * 播放线上声音
	 * */
	public void playOnline(final int index,String url, boolean isLaugh) {
		System.out.println("playurl=" + url);
		prepared = false;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		boolean isplaying = false;
		try {
			// isPlaying throws IllegalStateException on a player that was already released, such
			// as one freed by the completion listener, so a new player replaces it.
			isplaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
		}
		// A clip still playing is stopped and released, and a fresh player takes its place, so
		// only one online clip sounds at a time.
		if (isplaying) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
			} catch (Exception e1) {
				mediaPlayer = new MediaPlayer();
			}
		}
		

		try {
			// reset returns the player to the idle state, which setDataSource requires.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) { // 异步装载完成后回调
							prepared = true;
							System.out.println("alive=" + alive);
							if (alive) {
								start();
							}
						}
					});
			// Returns at once; the listener above starts playback after loading unless alive is
			// false.
			mediaPlayer.prepareAsync(); // 准备完成后在 onPrepared 中开始播放
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			// Completion releases the player, notifies the listener with the current playLaugh
			// value, then plays a laugh effect through the local path and clears the flag.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if (mFinshListener != null) {
						mFinshListener.onFinish(index, playLaugh);
					}
					if(playLaugh){
						playLaugh();
						playLaugh = false;
					}
				}
			});
		}

	}
	
	public void start() {
		if (mediaPlayer != null) {
			// The listener is told before playback actually starts.
			if (mFinshListener != null) {
				mFinshListener.onStartOnlineVoice();
			}
			mediaPlayer.start();
		}
	}

	/**停止播放**/
	public void stop(){
		// Stops, resets and releases the online player, then nulls it; an exception also nulls it,
		// so the next playOnline creates a new one.
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}				
				
				if (mediaPlayer != null) {
					mediaPlayer.reset();
				}
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer = null;
			}			
		}
		
		// Same teardown for the last local clip, so any of its pending completion callback is not
		// delivered.
		if (localPlayer != null) {
			try {
				if (localPlayer != null) {
					localPlayer.stop();
				}
				
				if (localPlayer != null) {
					localPlayer.reset();
				}
				if (localPlayer != null) {
					localPlayer.release();
				}
				localPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
				localPlayer = null;
			}			
		}
	}
	
	/**
	 * Holds a single listener, which replaces any earlier one; passing null turns callbacks off.
	 */
	public void setFinshListener(OnFinshListener finshListener) {
		mFinshListener = finshListener;
	}
}
