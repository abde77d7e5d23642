/*
 * Launcher screen that inflates the game_main layout and opens game modes from its buttons:
 * onClick1 sends a fixed list of five sample sentences to TextLinkActivity, and onClick3 opens the
 * word-matching grid with no extras.
 */
package com.talmetra.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.talmetra.android.lib.R;
import com.talmetra.game.model.Detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main);
	}

	/**
	 * Builds five Detail entries, each with its own English sentence, the same Chinese text and
	 * one audio file for both languages, then passes them all as a single extra.
	 */
	public void onClick1(View view) {
		// Resolves to mp3/test2.mp3 under the external storage root; every entry below reuses this
		// one path.
		String path = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/mp3/test2.mp3";
		List<Detail> details = new ArrayList<>();
		Detail detail1 = new Detail();
		detail1.setContent_en("we are friend , that's ok  !  ");
		detail1.setContent_zh("示例课堂！");
		detail1.setVoice_en(path);
		detail1.setVoice_zh(path);

		Detail detail2 = new Detail();
		detail2.setContent_en("how are you !  what are you doing ?");
		detail2.setContent_zh("示例课堂！");
		detail2.setVoice_en(path);
		detail2.setVoice_zh(path);

		Detail detail3 = new Detail();
		detail3.setContent_en("my name is li ming !");
		detail3.setContent_zh("示例课堂！");
		detail3.setVoice_en(path);
		detail3.setVoice_zh(path);

		Detail detail4 = new Detail();
		detail4.setContent_en("his son is very smart !");
		detail4.setContent_zh("示例课堂！");
		detail4.setVoice_en(path);
		detail4.setVoice_zh(path);

		Detail detail5 = new Detail();
		detail5.setContent_en("he lives in small city names dayun !");
		detail5.setContent_zh("示例课堂！");
		detail5.setVoice_en(path);
		detail5.setVoice_zh(path);

		details.add(detail1);
		details.add(detail2);
		details.add(detail3);
		details.add(detail4);
		details.add(detail5);
		Intent intent = new Intent();
		// The receiving screen reads the list back under the "data" key; the cast selects the
		// Serializable overload of putExtra, which ArrayList satisfies.
		intent.putExtra("data", (Serializable) details);
		intent.setClass(MainActivity.this, TextLinkActivity.class);
		startActivity(intent);
	}

	public void onClick2(View view) {
	}
	public void onClick3(View view) {
		Intent intent=new Intent();
		intent.setClass(MainActivity.this,OnlyWordLinkActivity.class);
		startActivity(intent);
	}
}
