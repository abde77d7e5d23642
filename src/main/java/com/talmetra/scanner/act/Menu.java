/*
 * Shows a grid of activity tiles for one book, chosen by the server. onCreate reads the book id,
 * cp, subject and type from the launching intent and calls checkMenu, which sends an asynchronous
 * GET. checkHandler then appends icon/title/type-code/sound rows to datas for each optional
 * section named in the reply, adds the fixed tiles and refreshes adapter. A tile click goes to
 * zhItemClick or enItemClick by subject; each compares the tile's title string to open a player, a
 * sub-screen or a content request built from bookId, cp and the tile's type code. onNewIntent
 * clears datas and queries again, so one instance can be reused for another book.
 */
package com.talmetra.scanner.act;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.handler.EnHandler;
import com.talmetra.scanner.handler.ScanSucess;
import com.talmetra.scanner.model.EnPage;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.act.ActEnSpeaker;

import java.util.ArrayList;
import java.util.List;

import net.talmetra.video.VideoTrain;

import org.apache.http.Header;

public class Menu extends BaseActivity {

	/**
	 * Base endpoint of the menu query; checkMenu appends bid, action=q, subject and mid to it.
	 */
	private static final String URL = "http://api.scanbook.example:8080/ilesson-data-manager/BookMenuServlet";
	/**
	 * 0 selects the first tile set and zhItemClick, 1 selects enItemClick; any other value fills
	 * the second tile set in checkHandler, leaves sbj unchanged and makes tile clicks do nothing.
	 */
	private int subject;
	private GridView grid;
	private ArrayList<EnPage> pages;
	private String sbj;
	private int cp;
	private int bookId;
	/**
	 * Read only by enItemClick, where a value above 0 sends the read tile to an external component
	 * instead of the local PlayerReader.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_menu);
		// datas must exist before setupView attaches adapter, because the adapter's getCount reads
		// datas.size().
		datas = new ArrayList<int[]>();
		setupView();

		// A missing id or cp extra gives -1 and a missing subject gives 0; these values go
		// straight into the query and content URLs.
		bookId = getIntent().getIntExtra("id", -1);
		cp = getIntent().getIntExtra("cp", -1);
		subject = getIntent().getIntExtra("subject", 0);
		type = getIntent().getIntExtra("type", 0);
		// Unchecked cast of a serializable extra; it is null when the extra is absent and is only
		// passed on to PlayerReader.
		pages = (ArrayList<EnPage>) getIntent().getSerializableExtra("pages");
		switch (subject) {
		case 0:
			sbj = "语文";
			break;
		case 1:
			sbj = "英语";
			break;
		}

		// The request is asynchronous, so the grid stays empty until checkHandler receives a
		// reply.
		checkMenu();
	}

	private void checkMenu() {
		// Example: bookId 12 and cp 3 give the query string bid=12&action=q&subject=<sbj>&mid=3.
		BaseHttp.client().get(URL + "?bid=" + bookId + "&action=q&subject=" + sbj + "&mid=" + cp, checkHandler);
	}

	/**
	 * Last non-empty reply body; only substring checks in checkHandler read it.
	 */
	private String result = "";

	AsyncHttpResponseHandler checkHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		// Only a 200 status with a non-empty body adds tiles; otherwise the grid keeps whatever it
		// showed. Rows are appended and never replaced, so any earlier list has to be cleared
		// first, as onNewIntent does.
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			if (statusCode == 200 && responseBody != null && !"".equals(responseBody)) {
				result = responseBody;
				// Each extra_N marker adds one optional tile. Tile order follows these checks, not
				// the order of markers in the body. Example: a body naming extra_4 and extra_7
				// yields the menu_zh_01 and menu_zh_06 tiles, then the six fixed ones, eight in
				// all.
				if (subject == 0) {
					if (result.contains("extra_4"))
						datas.add(new int[] { R.drawable.menu_zh_01, R.string.menu_zh_01, 2, R.raw.beep });
					if (result.contains("extra_3"))
						datas.add(new int[] { R.drawable.menu_zh_02, R.string.menu_zh_02, 3, R.raw.beep });
					if (result.contains("extra_6"))
						datas.add(new int[] { R.drawable.menu_zh_03, R.string.menu_zh_03, 6, R.raw.beep });
					if (result.contains("extra_5"))
						datas.add(new int[] { R.drawable.menu_zh_10, R.string.menu_zh_10, 4, R.raw.beep });
					if (result.contains("extra_2"))
						datas.add(new int[] { R.drawable.menu_zh_08, R.string.menu_zh_08, 12, R.raw.beep });
					if (result.contains("extra_1"))
						datas.add(new int[] { R.drawable.menu_zh_11, R.string.menu_zh_11, 5, R.raw.beep });
					if (result.contains("extra_8"))
						datas.add(new int[] { R.drawable.menu_zh_12, R.string.menu_zh_12, 7, R.raw.beep });
					if (result.contains("extra_7"))
						datas.add(new int[] { R.drawable.menu_zh_06, R.string.menu_zh_06, 1, R.raw.beep });
					// These six tiles are added whatever the reply says.
					datas.add(new int[] { R.drawable.menu_zh_04, R.string.menu_zh_04, 18, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_zh_05, R.string.menu_zh_05, 8, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_zh_07, R.string.menu_zh_07, 17, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_zh_09, R.string.menu_zh_09, 16, R.raw.beep });
					// Both of these rows carry type code 11; zhItemClick tells them apart by
					// title, not by code.
					datas.add(new int[] { R.drawable.menu_zh_16, R.string.menu_zh_15, 11, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_zh_15, R.string.menu_zh_16, 11, R.raw.beep });

					adapter.notifyDataSetChanged();
				} else {
					// For the second subject, extra_3 adds one tile, extra_2 adds five and extra_1
					// adds two, and seven fixed tiles follow. Example: all three markers give 1 +
					// 5 + 2 + 7 = 15 tiles.
					if (result.contains("extra_3"))
						datas.add(new int[] { R.drawable.menu_en_15, R.string.menu_en_13, 13, R.raw.beep });
					if (result.contains("extra_2")) {
						datas.add(new int[] { R.drawable.menu_en_05, R.string.menu_en_05, 3, R.raw.beep });
						datas.add(new int[] { R.drawable.menu_en_07, R.string.menu_en_07, 7, R.raw.beep });
						datas.add(new int[] { R.drawable.menu_en_11, R.string.menu_en_11, 8, R.raw.beep });
						datas.add(new int[] { R.drawable.menu_en_01, R.string.menu_en_01, 4, R.raw.beep });
						datas.add(new int[] { R.drawable.menu_en_10, R.string.menu_en_10, 2, R.raw.beep });
					}
					if (result.contains("extra_1")) {
						datas.add(new int[] { R.drawable.menu_en_04, R.string.menu_en_04, 14, R.raw.beep });
						datas.add(new int[] { R.drawable.menu_en_14, R.string.menu_en_14, 14, R.raw.beep });
					}
					// menu_en_02 and menu_en_03 share type code 1, so enItemClick has to match
					// them by title.
					datas.add(new int[] { R.drawable.menu_en_02, R.string.menu_en_02, 1, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_en_03, R.string.menu_en_03, 1, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_en_08, R.string.menu_en_08, 6, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_en_12, R.string.menu_en_12, 5, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_en_06, R.string.menu_en_06, 13, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_zh_05, R.string.menu_en_15, 13, R.raw.beep });
					datas.add(new int[] { R.drawable.menu_zh_08, R.string.menu_en_16, 13, R.raw.beep });
					adapter.notifyDataSetChanged();
				}
			}
			super.onSuccess(statusCode, headers, responseBody);
		};

		public void onFailure(Throwable error) {
			super.onFailure(error);
		}

	};

	/**
	 * Takes the new book and asks for its tiles again; pages is replaced only for subject 1.
	 */
	@Override
	protected void onNewIntent(Intent i) {
		// setIntent makes later getIntent() reads in enItemClick, such as end, first, count, index
		// and path, see the new extras.
		setIntent(i);
		bookId = i.getIntExtra("id", -1);
		cp = i.getIntExtra("cp", -1);
		subject = i.getIntExtra("subject", 0);
		type = i.getIntExtra("type", 0);
		switch (subject) {
		case 0:
			sbj = "语文";
			break;
		case 1:
			sbj = "英语";
			pages = (ArrayList<EnPage>) i.getSerializableExtra("pages");
			break;
		}
		// Cleared before the new query because checkHandler only appends; notifying now empties
		// the grid while the reply is pending.
		datas.clear();
		adapter.notifyDataSetChanged();
		checkMenu();
	}

	/**
	 * Back closes this screen. Bottom starts MipcaActivityCapture with FLAG_ACTIVITY_CLEAR_TOP, so
	 * if that activity already runs in the task, the activities above it are finished.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		public void onClick(View v) {

			int i = v.getId();
			if (i == R.id.back) {
				finish();

			} else if (i == R.id.bottom) {
				Intent intent = new Intent();
				intent.setClass(Menu.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}
	};

	private void setupView() {

		findViewById(R.id.back).setOnClickListener(clicked);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		findViewById(R.id.bottom).setOnClickListener(clicked);

		// position indexes datas, the list built from the server reply, whose length and order
		// change per book.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				switch (subject) {
				case 0:
					zhItemClick(position);
					break;
				case 1:
					enItemClick(position);
					break;
				}

			}
		});
	}

	/**
	 * Resolves the tile's title resource and compares it with known titles, because positions
	 * shift with the reply. Unmatched titles fall to a generic request carrying the tile's type
	 * code. Example: bookId 5, cp 2 and type code 3 build id=5&cp=2&tp=3, handed to ScanSucess.
	 */
	private void zhItemClick(int i) {
		String title = getString(datas.get(i)[1]);
		if (!title.equals(getString(R.string.menu_zh_08)))
			play(i);
		if (title.equals(getString(R.string.menu_zh_08))) {
			// Fills id and cp into the query and appends a path ending in bookId/video/cp.mp4.
			// Example: bookId 5 and cp 2 end the path with 5/video/2.mp4.
			String url = "http://d.content-host.example/s/s?id=x&cp=y&tp=12&k=/iphone/tch/zh_book/"
					.replace("id=x", "id=" + bookId).replace("cp=y", "cp=" + cp) + bookId + "/video/" + cp + ".mp4";
			new ScanSucess(this, url);

		} else if (title.equals(getString(R.string.menu_zh_09))) {
			// VideoTrain receives a request URL built from bookId and cp as the index.
			String url = "http://api.scanbook.example:8080/IlessonManager/video/getExciseByBookidAndIndex.do?bookID=" + bookId + "&index=" + cp;
			Intent intent = new Intent(this, VideoTrain.class);
			intent.putExtra("url", url);
			startActivity(intent);

		} else if (title.equals(getString(R.string.menu_zh_06))) {
			// The xxx and yyy placeholders become bookId and cp; MusicPlayer gets the path with
			// looping on.
			String url = "http://d.scanbook.example/iphone/tch/zh_book/xxx/read_voice/yyy.mp3".replace("xxx",
					"" + bookId).replace("yyy", "" + cp);
			Intent intent = new Intent(this, MusicPlayer.class);
			intent.putExtra("loop", true);
			intent.putExtra("path", url);
			startActivity(intent);
		} else if (title.equals(getString(R.string.menu_zh_15))) {
			startActivity(new Intent(this, ZuoWenUI.class));
		} else if (title.equals(getString(R.string.menu_zh_16))) {
			startActivity(new Intent(this, PoemsActivity.class));
		} else {
			String url = "http://d.content-host.example/s/s?id=x&cp=y&tp=z".replace("id=x", "id=" + bookId)
					.replace("cp=y", "cp=" + cp).replace("tp=z", "tp=" + datas.get(i)[2]);
			new ScanSucess(this, url);

		}
	}

	private void play(int i) {
		int play = -1;
		if (subject == 0)
			play = zh_datas[i][3];
		else
			play = en_datas[i][3];

		if (play == -1)
			return;
	}

	/**
	 * Also matches by title. menu_en_04 and menu_en_14 share type code 14 and differ only in the
	 * -A or -B file suffix; both return right after handing the URL to ScanSucess.
	 */
	private void enItemClick(int i) {
		String title = getString(datas.get(i)[1]);
		if (!title.equals(getString(R.string.menu_en_04)) && !title.equals(getString(R.string.menu_en_14)))
			play(i);
		if (title.equals(getString(R.string.menu_en_03))) {
			Intent intent = new Intent();
			// With type above 0, the read tile targets an external component by explicit
			// ComponentName and copies extras from the current intent, with defaults end -1, first
			// 0, count 0 and index 1.
			if (type > 0) {
				intent.setComponent(new ComponentName("cm.nate.ilesson", "cm.nate.ilesson.act.PlayerReader"));
				intent.putExtra("flag", 1);
				intent.putExtra("end", getIntent().getIntExtra("end", -1));
				intent.putExtra("first", getIntent().getIntExtra("first", 0));
				intent.putExtra("count", getIntent().getIntExtra("count", 0));
				intent.putExtra("index", getIntent().getIntExtra("index", 1));
				intent.putExtra("path", getIntent().getStringExtra("path"));
				intent.putExtra("flag_left_right", getIntent().getBooleanExtra("flag_left_right", false));

			} else {
				// Otherwise the local PlayerReader gets the pages list from the launching intent.
				intent.setClass(this, PlayerReader.class);
				intent.putExtra("pages", pages);
			}
			startActivity(intent);
		} else {
			if (title.equals(getString(R.string.menu_en_04))) {
				String url = "http://d.content-host.example/s/e?id=x&cp=y&tp=14&k=/iphone/res/ev/".replace("id=x",
						"id=" + bookId).replace("cp=y", "cp=" + cp)
						+ bookId + "/" + cp + "-A.mp4";
				new ScanSucess(this, url);
				return;
			}else if (title.equals(getString(R.string.menu_en_14))) {
				String url = "http://d.content-host.example/s/e?id=x&cp=y&tp=14&k=/iphone/res/ev/".replace("id=x",
						"id=" + bookId).replace("cp=y", "cp=" + cp)
						+ bookId + "/" + cp + "-B.mp4";
				new ScanSucess(this, url);
				return;
			}else if (title.equals(getString(R.string.menu_en_13))) {
				String url = "http://d.scanbook.example/iphone/tch/en_book/xxx/read_voice/yyy.mp3".replace("xxx",
						"" + bookId).replace("yyy", "" + cp);
				Intent intent = new Intent(this, MusicPlayer.class);
				intent.putExtra("path", url);
				intent.putExtra("loop", true);
				startActivity(intent);
			} else if (title.equals(getString(R.string.menu_en_15))) {
				startActivity(new Intent(this, GrammarsActivity.class));
			} else if (title.equals(getString(R.string.menu_en_16))) {
				startActivity(new Intent(this, ReadListActivity.class));
			} else {
				// Generic case: id, cp and the tile's type code fill the placeholders. menu_en_02
				// opens ActEnSpeaker with that URL, and every other unmatched title goes to
				// EnHandler.
				String url = "http://d.content-host.example/s/e?id=x&cp=y&tp=z".replace("id=x", "id=" + bookId).replace(
						"cp=y", "cp=" + cp).replace("tp=z", "tp=" + datas.get(i)[2]);
				System.out.println(url);
				if (title.equals(getString(R.string.menu_en_02))) {
					Intent intent = new Intent(this, ActEnSpeaker.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				else
					new EnHandler(this, url);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static void stopPlay() {

	}

	/**
	 * Dialog id handled by onCreateDialog, which builds the loading dialog for it and passes other
	 * ids to the superclass.
	 */
	private static final int DIALOG_LONDING = 1;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		default:
			return super.onCreateDialog(id, args);
		}
	}

	/**
	 * Inflates the progress layout into an unstyled-background dialog and sets its fixed loading
	 * text.
	 */
	private Dialog makeLoadingDialog() {
		Dialog dg = new Dialog(this, R.style.dialog_no_background);
		View root = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tx = (TextView) root.findViewById(R.id.dialog_text);
		tx.setText("正在加载...");
		dg.setContentView(root);
		return dg;
	}

	// Each entry: icon, title, type code, click sound
	private static final int[][] zh_datas = new int[][] { { R.drawable.menu_zh_01, R.string.menu_zh_01, 2, R.raw.beep },
			{ R.drawable.menu_zh_02, R.string.menu_zh_02, 3, R.raw.beep },
			{ R.drawable.menu_zh_03, R.string.menu_zh_03, 6, R.raw.beep },
			{ R.drawable.menu_zh_04, R.string.menu_zh_04, 18, R.raw.beep },
			{ R.drawable.menu_zh_05, R.string.menu_zh_05, 8, R.raw.beep },
			{ R.drawable.menu_zh_06, R.string.menu_zh_06, 1, R.raw.beep },
			{ R.drawable.menu_zh_07, R.string.menu_zh_07, 17, R.raw.beep },
			{ R.drawable.menu_zh_08, R.string.menu_zh_08, 12, R.raw.beep },
			{ R.drawable.menu_zh_09, R.string.menu_zh_09, 16, R.raw.beep },
			{ R.drawable.menu_zh_10, R.string.menu_zh_10, 4, R.raw.beep },
			{ R.drawable.menu_zh_11, R.string.menu_zh_11, 5, R.raw.beep },
			{ R.drawable.menu_zh_12, R.string.menu_zh_12, 7, R.raw.beep },
			{ R.drawable.menu_zh_16, R.string.menu_zh_15, 11, R.raw.beep },
			{ R.drawable.menu_zh_15, R.string.menu_zh_16, 11, R.raw.beep }, };

	/**
	 * Same row layout as zh_datas, for the second subject.
	 */
	private static final int[][] en_datas = new int[][] { { R.drawable.menu_en_15, R.string.menu_en_13, 13, R.raw.beep },
			{ R.drawable.menu_en_02, R.string.menu_en_02, 1, R.raw.beep },
			{ R.drawable.menu_en_03, R.string.menu_en_03, 1, R.raw.beep },
			{ R.drawable.menu_en_04, R.string.menu_en_04, 14, R.raw.beep },
			{ R.drawable.menu_en_14, R.string.menu_en_14, 14, R.raw.beep },
			{ R.drawable.menu_en_05, R.string.menu_en_05, 3, R.raw.beep },
			{ R.drawable.menu_en_07, R.string.menu_en_07, 7, R.raw.beep },
			{ R.drawable.menu_en_08, R.string.menu_en_08, 6, R.raw.beep },
			{ R.drawable.menu_en_09, R.string.menu_en_09, 11, R.raw.beep },
			{ R.drawable.menu_en_10, R.string.menu_en_10, 2, R.raw.beep },
			{ R.drawable.menu_en_11, R.string.menu_en_11, 8, R.raw.beep },
			{ R.drawable.menu_en_12, R.string.menu_en_12, 5, R.raw.beep },
			{ R.drawable.menu_en_06, R.string.menu_en_06, 13, R.raw.beep },
			{ R.drawable.menu_en_01, R.string.menu_en_01, 4, R.raw.beep },
			{ R.drawable.menu_zh_05, R.string.menu_en_15, 13, R.raw.beep },
			{ R.drawable.menu_zh_08, R.string.menu_en_16, 13, R.raw.beep }, };

	/**
	 * Holds the views getView looks up in one inflated tile.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView game;
		View item;
	}

	private List<int[]> datas;

	/**
	 * getView inflates a fresh tile on each call and ignores convertView, filling icon and name
	 * from row[0] and row[1] of datas. getItem returns null, so click handling reads datas by
	 * position directly.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View item = getLayoutInflater().inflate(R.layout.grid_item_layout, null);
			holder.icon = (ImageView) item.findViewById(R.id.icon);
			holder.name = (TextView) item.findViewById(R.id.name);
			holder.game = (TextView) item.findViewById(R.id.game);
			holder.icon.setImageResource(datas.get(position)[0]);
			holder.name.setText(datas.get(position)[1]);
			holder.game.setBackgroundResource(R.drawable.menu_space);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	};
}
