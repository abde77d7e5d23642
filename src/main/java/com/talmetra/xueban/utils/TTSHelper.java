/*
 * Plays short spoken prompts through the iFlytek cloud speech synthesizer and tells a listener
 * when playback starts and ends. Static string tables hold pairs of Chinese prompt lines, and
 * getTips picks one at random, either from a table passed in directly or through detail by content
 * type. A caller constructs the helper with a Context, registers an OnTTSFinish, then calls start
 * with a type and the text to speak. setParam configures the engine on every start, and the
 * synthesizer listener reports back the type stored by the most recent accepted start. stop halts
 * speech, while destroy also releases the engine.
 */
package com.talmetra.xueban.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.Random;

public class TTSHelper {
	/**
	 * Each code doubles as a row index into detail, e.g. TYPE_POETRY 3 selects detail[3], the
	 * tangshi pair.
	 */
	public final static int TYPE_STORY = 1;
	public final static int TYPE_SONG = 2;
	public final static int TYPE_POETRY = 3;
	public final static int TYPE_GXQIMENG = 4;
	public final static int TYPE_KNOW = 5;
	public final static int TYPE_HABIT = 6;
	public final static int TYPE_GUSHIXINSHANG = 7;
	public final static int TYPE_GXJT = 8;
	public final static int TYPE_MZGS = 9;
	public final static int TYPE_IDOMSTORY = 10;
	public final static int TYPE_CHINESE_SONG = 11;
	public final static int TYPE_ENGLISH_SONG = 12;
	public final static int TYPE_YOUNAOSHIZI = 14;
	public final static int TYPE_YOUERDANCI = 15;
	/**
	 * Every prompt table shown holds exactly two lines, which getTips(int) relies on when it picks
	 * index 0 or 1.
	 */
	public final static  String[] liaotian = {
		"好的!我通过了你的朋友验证请求，现在我们可以开始聊天了!","好呀!我也正好想和主人聊聊，你先说吧！"
	};
	public final static  String[] xiaohua = {
		"正合我意!感觉气氛有点沉重，我给大家讲个笑话!", "好的!大人们都说沉默是金，我却觉得比黄金更值钱的是快乐，我讲讲笑话让大家开心一刻吧！"
	};
	public final static  String[] gushi = {
		"好呀!小朋友喜欢什么故事呢？让我想一想，唔，今天给你讲这个吧!","好的!小主人，我马上给你讲，你要认真听哟！"
	};
	public final static  String[] gequ = {
		"Ok,我一个人唱得不好，小朋友可以跟我一起唱么？","好的!小主人，这首歌是我刚学会的，我唱给你听吧！"
	};
	public final static  String[] renwu = {
		"小朋友知道这些是什么吗？说给我听听吧！","好的，我和小主人一起来认一认吧！"
	};
	public final static  String[] shizi = {
		"好呀！这里有好多生字，小主人和我一起读一读吧！", "小朋友真聪明!这些字你都会读吧？"
	};
	public final static  String[] danci = {
		"小朋友真棒!我们一起来听一听，这些东西用英语怎么说？", "好呀！这是我刚学会的单词，我念给小主人听听吧！"
	};
	public final static  String[] xiguan = {
		"好的!小朋友要做个乖孩子，从小养成好习惯哟!", "小朋友真乖!这些好习惯你都知道吧？"
	};
	public final static  String[] tangshi = {
		"唐诗我会背300首，我现在就给小朋友背一首!", "小主人喜欢哪首唐诗？我猜猜是不是这首。"
	};
	public final static  String[] guoxue = {
		"小朋友真棒!国学博大精深，我们一起背吧！", "国学？我讲一段给小主人听听，看我理解得对不对？"
	};
	public final static  String[] mingzhu = {
		"好呀！名著故事很精彩，今天，我先给小主人讲一段。", "小主人喜欢哪本名著呀？这本是我喜欢的，我读给你听!"
	};
	public final static  String[] xuechengyu = {
		"好呀！这是我刚学会的一个成语典故，我讲给你听!", "好的!成语典故包含丰富的人生智慧，小朋友听完这个成语后，要认真思考哟!"
	};
	public final static  String[] huiben = {
		"我们为小朋友准备了五百多本精美的英文故事书，小主人可以大饱眼福了！", "主人，边看图画边听英文老师念英文，这样学英语好轻松呀！"
	};
	public final static  String[] weike = {
		"小朋友，这里的老师讲课很生动的哟！想看什么视频说出来吧！马上有老师给你讲解哟！","主人，百闻不如一见，真人老师给你讲解课文，简单易懂，赶紧试试吧！"
	};
	public final static  String[] baikewenda = {
		"小朋友，有什么问题，尽管说吧！", "我是主人值得信赖的朋友，你提的问题，我将为你保密!大胆问吧！"
	};
	public final static  String[] fanyi = {
		"主人，有什么需要我翻译的，请讲吧!", "主人，我苦练多年一身本领，恭候您多时了！"
	};
	public final static  String[] chengyujielong = {
		"好呀！你若能接赢我，我请你吃糖!", "主人，你先说一个成语，看我能不能接下去？"
	};
	public final static  String[] gushijielong = {
		"好呀!你若能接赢我，我请你看电影!", "还没有人能接赢我，除了李白老师，小朋友你要不要试试呀？"
	};
	public final static  String[] naojing = {
		"我猜你是一个聪明的孩子，有胆量挑战下面这道难题么？", "还没有人能连闯三关，小朋友要不要试试你的智商呀？"
	};
	public final static  String[] bamagushi = {
		"小朋友，世上只有妈妈好!人生最幸福的事，就是躺在床上听妈妈讲故事!", "小主人，爸爸讲的故事是不是更有磁性呀？"
	};
	public final static  String[] zuowen = {
		"小朋友，我们请来了名师教你怎样写作文，记叙文、说明文、议论文……快来看看吧！","小主人，小学作文各种写法全在这啦，认真听老师讲解哟！"
	};

	/**
	 * Sixteen rows, indexes 0 to 15; rows 0 and 13 have no TYPE_ constant, and several rows share
	 * one table, so different types can speak the same prompts.
	 */
	public final static String detail[][] = {//按内容类型索引，每项有两条提示语
			danci,
		gushi,
			tangshi,
			tangshi,
			guoxue,
			renwu,
			xiguan,
			shizi,
			mingzhu,
			mingzhu,
			xuechengyu,
			gequ,
			chengyujielong,
			xuechengyu,
			shizi,
			danci
	};
	/**
	 * Created once in the constructor; start uses it without a null check, while stop and destroy
	 * check it first.
	 */
	private SpeechSynthesizer mTts;
	private String voicer = "nannan";
	private String mEngineType = "cloud";

	/**
	 * onTTSstart fires when audio begins; onTTSFinish receives the type passed to the start call
	 * that produced the speech.
	 */
	public interface OnTTSFinish{
		void onTTSFinish(int type);
		void onTTSstart();
	}
	private OnTTSFinish mOnTTSFinish;
	/**
	 * Type of the latest accepted start, read back in onCompleted; because start refuses while
	 * speaking, it still matches the utterance that completes.
	 */
	private int type;
	public TTSHelper(Context context){
		// The init listener ignores the result code, so an engine init failure is not reported to
		// the caller.
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
	}
	/**
	 * nextInt(2) yields 0 or 1, choosing one of the row's two lines; an index outside 0 to 15
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getTips(int index){
		Random ran = new Random();
		int k2 = ran.nextInt(2);
		return detail[index][k2];
	}
	/**
	 * Picks uniformly from the whole array; an empty array makes nextInt throw
	 * IllegalArgumentException.
	 */
	public static String getTips(String[] arr){
		Random ran = new Random();
		return arr[ran.nextInt(arr.length)];
	}
	public void setOnTTSFinish(OnTTSFinish e){
		mOnTTSFinish=e;
	}
	/**
	 * A request made while speech is in progress is dropped silently rather than queued, so type
	 * stays tied to the current utterance.
	 */
	public void start(int type,Context context,String text){
		if( mTts.isSpeaking() ){
			return;
		}
		this.type=type;
		FlowerCollector.onEvent(context, "tts_play");
		setParam();
		// Two spaces and a period are appended before synthesis; progress and completion arrive
		// through mTtsListener.
		mTts.startSpeaking(text+"  ." , mTtsListener);
	}
	/**
	 * Settings are reapplied on every start: speed, pitch and volume use the middle value 50,
	 * stream_type 3 is Android's music stream, and the audio is also saved as wav to msc/tts.wav
	 * on external storage.
	 */
	private void setParam(){
		mTts.setParameter("params", null);
		mTts.setParameter("engine_type", "cloud");
		mTts.setParameter("voice_name",voicer);
		mTts.setParameter("speed", "50");
		mTts.setParameter("pitch", "50");
		mTts.setParameter("volume", "50");
		mTts.setParameter("stream_type", "3");
		mTts.setParameter("request_audio_focus","true");
		mTts.setParameter("audio_format","wav");
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
	}
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {

		}
	};
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			System.out.println("onSpeakBegin");
			if(mOnTTSFinish!=null)
				mOnTTSFinish.onTTSstart();
		}

		@Override
		public void onSpeakPaused() {
			System.out.println("onSpeakPaused");
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		// Runs on success and on error alike; error is not inspected, so the listener gets
		// onTTSFinish either way.
		@Override
		public void onCompleted(SpeechError error) {
			System.out.println("onCompleted="+type);
			if(mOnTTSFinish!=null)
				mOnTTSFinish.onTTSFinish(type);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	/**
	 * Any speech in progress is stopped before the engine is released.
	 */
	public void destroy(){
			if (mTts != null) {
				mTts.stopSpeaking();
				mTts.destroy();
			}
	}

	/**
	 * Only halts playback; the engine is not destroyed and stays available for a later start.
	 */
	public void stop(){
		if (mTts != null) {
			mTts.stopSpeaking();
		}
	}
}
