/*
 * Shows the words in FlashWordMainActivity's static mWords as a grid. Tapping a word stores its
 * position in mCurrentIndex, starts FlashWordMainActivity without an "index" extra and closes this
 * screen. The back button only closes this screen.
 */
package net.talmetra.wordlearn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmetra.android.lib.R;

/**
 * 单词目录：点击单词后回到闪清单词主页显示该单词
 * 
 */
public class MenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_word_menu);
		initWidget();
	}

	@Override
	public void initWidget() {
		GridView gridView = (GridView) findViewById(R.id.word_menu_grid);
		gridView.setAdapter(new WordAdapter(this, FlashWordMainActivity.mWords));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Written before the start, so the intent's missing extra means this position is
				// shown, not advanced.
				FlashWordMainActivity.mCurrentIndex = position;
				startActivity(new Intent(MenuActivity.this,
						FlashWordMainActivity.class));
				MenuActivity.this.finish();
			}
		});
		findViewById(R.id.btn_menu_back).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		finish();
	}

}
