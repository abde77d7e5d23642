/*
 * Home screen with a banner gallery, whose selected position is mirrored in a bottom indicator
 * view, and three buttons that open other screens. Two buttons launch activities by an implicit
 * action string. If starting one fails, a fixed web page opens in the browser instead. The scanner
 * button opens MipcaActivityCapture directly.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.view.BottomViewBak;

public class Main extends Activity {

	private Gallery gallery;
	private BottomViewBak bottom;
	/**
	 * The gallery's item count and images come straight from this array.
	 */
	private int[] banners = new int[] { R.drawable.banner01 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		Fragment fragment = new Fragment();
		setupView();
	}

	private void setupView() {
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the bottom indicator in step with the banner currently selected.
				bottom.update(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		bottom = (BottomViewBak) findViewById(R.id.bottom);
		bottom.init(1);

		findViewById(R.id.ilesson).setOnClickListener(clicked);
		findViewById(R.id.safe).setOnClickListener(clicked);
		findViewById(R.id.scanner).setOnClickListener(clicked);
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ilesson) {
				startActivityByAction("action.main");
			} else if (id == R.id.safe) {
				startActivityByAction("action.weikeba");
			} else if (id == R.id.scanner) {
				Intent intent = new Intent();
				intent.setClass(Main.this, MipcaActivityCapture.class);
				// If a capture activity is already in the task, the activities above it are closed
				// instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}
	};

	private void startActivityByAction(String action) {
		// startActivity throws ActivityNotFoundException when nothing handles the action. The
		// catch then sends the user to the web page through install().
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			startActivity(intent);
		} catch (Exception e) {
			install();
			e.printStackTrace();
		}
	}

	private void install() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri url = Uri.parse("http://www.app-host.example/security.html");
		intent.setData(url);
		startActivity(intent);
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on every call without reusing convertView, and stretches the
			// banner to fill it.
			ImageView image = new ImageView(Main.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(banners[position]);
			return image;
		}

		@Override
		public long getItemId(int position) {
			// The gallery needs only the count and the views, so ids and items carry no data.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return banners.length;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
