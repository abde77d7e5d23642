/*
 * Maps spoken or typed text to app screens through a static table whose rows list one or more
 * keywords followed by an index, a server type and an activity class. handlerKeyWord and
 * equalsKeyWord scan the rows in table order and start the activity of the first row with a
 * matching keyword, by substring or by exact text. getIntentForKeyWord builds the same Intent but
 * returns it instead of starting it. getKeywordArr exposes the first keyword of each row as its
 * label.
 */
package com.talmetra.xueban.utils;

import android.content.Context;
import android.content.Intent;

import com.talmetra.scanner.act.ReadListActivity;
import com.talmetra.scanner.act.ZuoWenUI;
import com.talmetra.ui.act.ActAnimalList;
import com.talmetra.ui.act.ActExt365;
import com.talmetra.ui.act.ActGxBook;
import com.talmetra.ui.act.DetailActivity;
import com.talmetra.ui.act.Main;
import com.talmetra.ui.act.Manager;
import com.talmetra.ui.act.MenuActivity;
import com.talmetra.ui.act.MusicActivity;
import com.talmetra.ui.act.NaoJing;
import com.talmetra.ui.act.OralActivity;
import com.talmetra.ui.act.PoetryGame;
import com.talmetra.ui.act.Translate;
import com.talmetra.ui.act.YouErDanCiActivity;
import com.talmetra.ui.act.YouNaoSZActivity;
import com.talmetra.xueban.act.ActChengYuMenu;
import com.talmetra.xueban.act.ActTeacher;
import com.talmetra.xueban.act.ActWhy;
import com.talmetra.xueban.act.MicVideoList;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.video.VideoActivity;

public class KeyWordUtils {

	/**
	 * Extra key under which getIntentForKeyWord stores the target activity's simple class name,
	 * e.g. DetailActivity.
	 */
	public static final String CLASSNAME = "classname";

	// Each row: keywords..., index, server type, target activity
	private static final Object[][] keywords = {
			{ "聊天", -1, -1, Main.class },
			{ "唐诗接龙", "唐诗接龙", -1, -1, PoetryGame.class },
			{ "看图学习", "认物体", "认一认", "任务", 0, 5, DetailActivity.class },
			{ "故事", 1, 1, DetailActivity.class },
			{ "古诗", "诗词", 6, 7, DetailActivity.class },
			{ "唐诗", 3, 3, DetailActivity.class },
			{ "学院", 21, -1, ActGxBook.class },
			{ "国学", 4, 4, DetailActivity.class },
			{ "习惯", 5, 6, DetailActivity.class },
			{ "诸子百家", 7, 8, DetailActivity.class },
			{ "名著", 8, 9, DetailActivity.class },
			{ "成语接龙", "成语接龙", 12, -1, ActChengYuMenu.class },
			{ "成语", 9, 10, DetailActivity.class },
			{ "听儿歌", "唱歌", "歌曲", "听歌", "儿歌", "唱首歌", "唱一首歌", 10,
					11, MenuActivity.class },
			{ "脑筋急转弯", 11, 5, NaoJing.class },
			{ "认字", "识字", "汉字", "学前", 14, -1, YouNaoSZActivity.class },
			{ "少儿英语", 16, -1, YouErDanCiActivity.class },
			{ "管家", 18, -1, Manager.class },
			{ "语文", 19, -1, ActTeacher.class },
			{ "微课", 19, -1, MicVideoList.class },
			{ "翻译", 20, -1, Translate.class },
			{ "邦邦练口语", "口语", 21, -1, OralActivity.class },
			{ "作文", 21, -1, ZuoWenUI.class },
			{ "动物园", 19, -1, ActAnimalList.class },
			{ "阅读", 19, 5, ShopNew.class },
			{ "音乐", 19, -1, MusicActivity.class },
			{ "视频", 21, -1, VideoActivity.class },
			{ "美文", 21, -1, ActExt365.class },
			{ "绘本", "共享英语", 21, -1, ReadListActivity.class },
			{ "百问百答", "万个为什么", "百科", -1, -1, ActWhy.class },

	};

	/**
	 * Returns one label per row, in table order, taken from the row's first slot; the row for 古诗
	 * and 诗词 yields only 古诗.
	 */
	public static String[] getKeywordArr() {
		String[] arr = new String[keywords.length];
		for (int i = 0; i < arr.length; i++) {
			Object[] objs = keywords[i];
			arr[i] = (String) objs[0];
		}
		return arr;
	}

	/**
	 * Rows are tried top to bottom and the first row with any keyword found inside textkey wins,
	 * so table order decides overlaps: 成语接龙 sits above 成语, so 我要玩成语接龙 opens ActChengYuMenu with
	 * index 12. A null textkey throws NullPointerException.
	 */
	public static boolean handlerKeyWord(Context context, String textkey) {
		for (int i = 0; i < keywords.length; i++) {
			Object[] objs = keywords[i];
			// Only the slots before the last three hold keywords, so a row of length 5 checks j =
			// 0 and 1. Keyword slots must be Strings and the last three an Integer, an Integer and
			// a Class, or the casts throw ClassCastException.
			for (int j = 0; j < objs.length - 3; j++) {
				if (textkey.contains((String) objs[j])) {
					Intent it = new Intent();
					it.putExtra("index", (Integer) objs[(objs.length - 3)]);
					// type_title is always the row's first keyword, not the one that matched: text
					// containing 唱歌 still sends 听儿歌.
					it.putExtra("type_title", (String) objs[0]);
					it.putExtra(Main.VOICECMD, true);
					// item and type_server both carry the second-to-last value of the row, e.g. 1
					// and 1 for 故事.
					it.putExtra("item", (Integer) objs[(objs.length - 2)]);
					it.putExtra("type_server",
							(Integer) objs[(objs.length - 2)]);
					it.setClass(context, (Class<?>) objs[(objs.length - 1)]);
					context.startActivity(it);
					// Returning here stops at the first match, so at most one activity starts per
					// call.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same matching and extras as handlerKeyWord, but returns the Intent unstarted and
	 * adds the target's simple class name under CLASSNAME. Returns null when nothing matches, so
	 * callers must check before starting it.
	 */
	public static Intent getIntentForKeyWord(Context context, String textkey) {
		for (int i = 0; i < keywords.length; i++) {
			Object[] objs = keywords[i];
			for (int j = 0; j < objs.length - 3; j++) {
				if (textkey.contains((String) objs[j])) {
					Intent it = new Intent();
					it.putExtra("index", (Integer) objs[(objs.length - 3)]);
					it.putExtra("type_title", (String) objs[0]);
					it.putExtra(Main.VOICECMD, true);
					it.putExtra("item", (Integer) objs[(objs.length - 2)]);
					it.putExtra("type_server",
							(Integer) objs[(objs.length - 2)]);
					Class<?> clas = (Class<?>) objs[(objs.length - 1)];
					it.setClass(context, clas);

					it.putExtra(CLASSNAME, clas.getSimpleName());
					return it;
				}
			}
		}
		return null;
	}

	/**
	 * Matches only when textkey equals a keyword exactly, so 讲个故事 starts nothing while 故事 does.
	 * Unlike the other two lookups, it puts no item extra.
	 */
	public static boolean equalsKeyWord(Context context, String textkey) {
		for (int i = 0; i < keywords.length; i++) {
			Object[] objs = keywords[i];
			for (int j = 0; j < objs.length - 3; j++) {
				if (textkey.equals((String) objs[j])) {
					Intent it = new Intent();
					it.putExtra("index", (Integer) objs[(objs.length - 3)]);
					it.putExtra("type_title", (String) objs[0]);
					it.putExtra(Main.VOICECMD, true);
					it.putExtra("type_server",
							(Integer) objs[(objs.length - 2)]);
					it.setClass(context, (Class<?>) objs[(objs.length - 1)]);
					context.startActivity(it);
					return true;
				}
			}
		}
		return false;
	}
}
