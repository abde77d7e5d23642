/*
 * Menu screen with three buttons that open the idiom study, idiom chaining and idiom test screens.
 * One shared click listener plays the image animation on the pressed button and starts the chosen
 * activity.
 */
package com.talmetra.xueban.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.talmetra.android.lib.R;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.view.IfeyVoiceWidget;

/**
 * 成语的主菜单
 */
public class ActChengYuMenu extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chengyu_menu);
		// Stores this class's name in a static field of IfeyVoiceWidget before the views are set
		// up.
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
		setupView();
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {
		findViewById(R.id.cy_menu_btn_a).setOnClickListener(click);
		findViewById(R.id.cy_menu_btn_b).setOnClickListener(click);
		findViewById(R.id.cy_menu_btn_c).setOnClickListener(click);
	}

	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three registered buttons each match one branch, so the intent always has a
			// target when startActivity runs.
			Intent intent = new Intent();
			v.startAnimation(AnimationUtils.loadAnimation(ActChengYuMenu.this,
					R.anim.image));
			int id = v.getId();
			if (id == R.id.cy_menu_btn_a) {
				intent.setClass(ActChengYuMenu.this, ActChengYuStudy.class);
			} else if (id == R.id.cy_menu_btn_b) {
				intent.setClass(ActChengYuMenu.this, ActChengYuConnect.class);
			} else if (id == R.id.cy_menu_btn_c) {
				intent.setClass(ActChengYuMenu.this, ActChengYuTest.class);
			}
			startActivity(intent);
		}
	};
}
