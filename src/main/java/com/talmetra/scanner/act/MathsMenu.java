/*
 * Shows a list menu of maths activities for the book and chapter ids passed in the intent extras
 * "id" and "cp". reset() puts three fixed rows in datas and then calls loadTrain(). TrainHandler
 * inserts exercise rows, then calls loadData(), whose handler inserts video rows. Both handlers
 * insert from index 1, so video rows end up above exercise rows. The same datas list drives the
 * adapter and the item click listener, which opens a game list, opens VideoTrain, or passes a row
 * URL to ScanSucess.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.game.caculator.gui.CaculatorGameListActivity;
import com.talmetra.game.sudoku.gui.FolderListActivity;
import com.talmetra.scanner.handler.ScanSucess;
import com.talmetra.scanner.model.MathCourse;
import com.talmetra.scanner.model.MathExercise;
import com.talmetra.scanner.model.MathVideo;
import com.talmetra.scanner.model.MathsVideoData;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;

import java.util.ArrayList;

import net.talmetra.video.VideoTrain;

public class MathsMenu extends Activity {
	/**
	 * Row order here is the on-screen order; the click listener and adapter both index into this
	 * list by position.
	 */
	private ArrayList<Data> datas = new ArrayList<MathsMenu.Data>();
	/**
	 * Book and chapter ids from the intent, -1 when the extra is absent; -1 is then written into
	 * every request URL as is.
	 */
	private int id, cp;
	private ListView list;
	/**
	 * The placeholders xx, yy and zz are filled in by replace().
	 */
	private String base_url = "http://d.content-host.example/s/m?id=xx&cp=yy&tp=zz";
	/**
	 * loadTrain() puts the book id in place of xx and the chapter id in place of yy.
	 */
	private String cp_url = "http://api.mathcourse.example:8080/IlessonManager/video/loadChapterList.do?bookID=xx&chapterID=yy";
	/**
	 * Each exercise row gets its own copy with xx replaced by that exercise's id.
	 */
	private String course_url = "http://api.mathcourse.example:8080/IlessonManager/video/loadExciseByChapterID.do?id=xx";
	/**
	 * Dialog id, a separate namespace from the row type codes below, so sharing the value 1 with
	 * SUDU_ACTION does not clash.
	 */
	private static final int DIALOG_LONDING = 1;
	/**
	 * Row type codes checked in the item click listener; type 0 (the field default) means the row
	 * URL goes to ScanSucess.
	 */
	private static final int SUDU_ACTION = 1;
	private static final int SUSUAN_ACTION = 2;
	//微课视频训练
	private static final int TRAIN_ACTION = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_maths_menu);
		id = getIntent().getIntExtra("id", -1);
		cp = getIntent().getIntExtra("cp", -1);
		setupView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance gets its new ids here and rebuilds the list with reset(), without
		// running setupView() again.
		id = intent.getIntExtra("id", -1);
		cp = intent.getIntExtra("cp", -1);
		reset();
	}

	/**
	 * Rebuilds the list from scratch. The first row is type 0 with a tp=1 URL; the two game rows
	 * carry tp=3 URLs, but a click on them launches a game and ignores the URL.
	 */
	public void reset() {
		datas.clear();
		
		datas.add(new Data(R.drawable.menu_zh_01, R.string.menu_m_01, replace(1)));
		
		datas.add(new Data(R.drawable.menu_en_10, R.string.menu_m_04, replace(3),SUDU_ACTION));
		datas.add(new Data(R.drawable.menu_en_06, R.string.menu_m_05, replace(3),SUSUAN_ACTION));
		
		// Shows the fixed rows at once; the network rows are added later by the handlers.
		adapter.notifyDataSetChanged();
		loadTrain();
	}

	/**
	 * With id=5, cp=2 and type=1 the result ends in "?id=5&cp=2&tp=1".
	 */
	private String replace(int type) {
		return base_url.replace("id=xx", "id=" + id).replace("cp=yy", "cp=" + cp).replace("tp=zz", "tp=" + type);
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.back) {
				finish();
			} else if (viewId == R.id.bottom) {
				Intent intent = new Intent();
				intent.setClass(MathsMenu.this, MipcaActivityCapture.class);
				// CLEAR_TOP brings an existing capture activity in the back stack to the front and
				// removes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}
	};

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		list = (ListView) findViewById(R.id.list);
		findViewById(R.id.bottom).setOnClickListener(clicked);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Data data = datas.get(position);
				// Type 0 covers the first fixed row and every video row; positive types start
				// another screen.
				if(data.getType()>0) {
					switch (data.getType()) {
					case SUDU_ACTION:
						Intent intent = new Intent();
						intent.setClass(MathsMenu.this, FolderListActivity.class);
						startActivity(intent);
						break;
					case SUSUAN_ACTION:
						Intent it = new Intent();
						it.setClass(MathsMenu.this, CaculatorGameListActivity.class);
						startActivity(it);
						break;
					case TRAIN_ACTION:
						String path=datas.get(position).url;
						Intent train_intent = new Intent(MathsMenu.this,VideoTrain.class);
						train_intent.putExtra("url", path);
						startActivity(train_intent);
						break;
					default:
						break;
					}
				} else {
					new ScanSucess(MathsMenu.this, data.url);
				}
			}
		});

		// The adapter must be set before reset(), because reset() calls
		// adapter.notifyDataSetChanged().
		list.setAdapter(adapter);
		reset();
	}

	/**
	 * One menu row: icon and label resource ids, optional name, target URL and type code.
	 */
	class Data {
		public Data() {
		}
		public Data(int res_id, int model_str_id, String url) {
			this.res_id = res_id;
			this.model_str_id = model_str_id;
			this.url = url;
		}
		
		public Data(int res_id, int model_str_id, String url,int type) {
			this(res_id, model_str_id, url);
			this.type=type;
		}
		public int res_id;
		public int model_str_id;
		/**
		 * name stays null for the fixed rows, which hides the name view in getView().
		 */
		public String name,url;
		public int type;
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	class ViewHolder {
		View item;
		ImageView icon;
		TextView model, name;
	}

	/**
	 * getItem returns null, so the click listener reads rows from datas by position instead.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A recycled view already holds its ViewHolder in its tag, so the child lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(MathsMenu.this).inflate(R.layout.list_item, null);
				holder.item = view;
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.model = (TextView) view.findViewById(R.id.model);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.icon.setImageResource(datas.get(position).res_id);
			holder.model.setText(getResources().getString(datas.get(position).model_str_id));
			// Rows without a name collapse the name view; it is set back to VISIBLE on the other
			// branch because views are recycled.
			if (Tools.isEmpty(datas.get(position).name))
				holder.name.setVisibility(View.GONE);
			else {
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(datas.get(position).name);
			}
			return view;
		}
	};

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only DIALOG_LONDING is built here; any other id goes to the framework.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		// A parse error is swallowed and leaves mathsVideoData null, so nothing is added; rows are
		// added only when errorCode is 0.
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, String content) {
			if (statusCode == 200 && content != null) {
				Gson gson = new Gson();
				MathsVideoData mathsVideoData = null;
				try {
					mathsVideoData = gson.fromJson(content, MathsVideoData.class);
				} catch (JsonParseException e) {
				}
				if (mathsVideoData != null && mathsVideoData.getErrorCode() == 0) {
					ArrayList<MathVideo> list = mathsVideoData.getDatas();
					MathVideo vo = null;
					for (int i = 0; list != null && i < list.size(); i++) {
						vo = list.get(i);
						Data data = new Data();
						data.res_id = R.drawable.menu_en_14;
						data.model_str_id = R.string.menu_m_02;
						data.name = vo.getV_name();
						// Video URL is the tp=2 form of base_url plus "&k=" and the video's path,
						// e.g. "...&tp=2&k=" followed by getV_url().
						data.url = replace(2) + "&k=" + vo.getV_url();
						data.setType(0);
						// Inserting at i+1 keeps videos in server order right below the first row.
						// For example, [A, T0, T1, S, Su] with one video becomes [A, V0, T0, T1,
						// S, Su].
						datas.add(i + 1, data);
					}
				}
			}
			// Runs on every success path, including a rejected or unparsable body.
			adapter.notifyDataSetChanged();
			super.onSuccess(statusCode, headers, content);
		};

		public void onFailure(Throwable error) {
			adapter.notifyDataSetChanged();
			Tools.showToastShort(MathsMenu.this, "加载失败！");
			super.onFailure(error);
		};
	};
	/**
	 * 加载数学课后训练
	 */
	AsyncHttpResponseHandler TrainHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		// Same parsing rules as the video handler; each exercise row gets type TRAIN_ACTION and
		// its own exercise URL.
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, String content) {
			if (statusCode == 200 && content != null) {
				Gson gson = new Gson();
				MathExercise exercise = null;
				try {
					exercise = gson.fromJson(content, MathExercise.class);
				} catch (JsonParseException e) {
				}
				if (exercise != null && exercise.getErrorCode() == 0) {
					ArrayList<MathCourse> list = exercise.getRows();
					MathCourse vo = null;
					for (int i = 0; list != null && i < list.size(); i++) {
						vo = list.get(i);
						Data data = new Data();
						data.res_id = R.drawable.menu_zh_13;
						data.model_str_id = R.string.menu_zh_09;
						data.name = vo.getPointTitle();
						data.url = course_url.replace("id=xx", "id=" + vo.getId());
						data.setType(TRAIN_ACTION);
						// For example, [A, S, Su] with two exercises becomes [A, T0, T1, S, Su].
						datas.add(i + 1, data);
					}
				}
			}
			adapter.notifyDataSetChanged();
			super.onSuccess(statusCode, headers, content);
			// The video request starts only after the exercise response. It is also started on
			// failure, so videos still load when exercises do not.
			loadData();
		};

		public void onFailure(Throwable error) {
			Tools.showToastShort(MathsMenu.this, "加载失败！");
			loadData();
			super.onFailure(error);
		};
	};

	
	/**
	 * Sends the same id and cp, with tp fixed at 2, as query parameters to a fixed URL.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("id", id + "");
		params.put("cp", cp + "");
		params.put("tp", 2+"");
		BaseHttp.client().get("http://d.mathcourse.example/s/m", params, handler);
	}

	private void loadTrain(){
		// With id=5 and cp=2 this gives bookID=5&chapterID=2; each placeholder occurs once in
		// cp_url.
		String url = cp_url.replace("xx", id+"").replace("yy", cp+"");
		BaseHttp.client().get(url, TrainHandler);
	}
	
	
	private void play(final int index) {
	};
}
