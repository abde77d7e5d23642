/*
 * Shows one downloaded book. The title and path extras of the starting intent give the heading and
 * the file, which is read whole through FileTool.read.
 */
package com.talmetra.xueban.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.lib.utils.FileTool;

import java.io.IOException;

/**
 * Reads a downloaded book: its title and the text of the book file ("title", "path").
 */
public class Read extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_read);
		((TextView) findViewById(R.id.read_title)).setText(getIntent().getStringExtra("title"));
		// read gives null for a missing file or a folder, and the catch leaves null on a read
		// error, so all of these show the not-found text.
		String text = null;
		try {
			text = FileTool.read(getIntent().getStringExtra("path"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.read_content)).setText(text == null ? "没有找到这本书！" : text);
		findViewById(R.id.read_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
