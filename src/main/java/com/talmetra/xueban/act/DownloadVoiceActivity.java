/*
 * Lists downloads from the xUtils DownloadManager, except book type 2, each with a type badge, a
 * state text and an action button. Unfinished entries get an ItemViewHolder, which updates the row
 * from download callbacks and pauses or resumes on tap. A finished archive still on disk is
 * extracted by ZipTask off the main thread and then deleted. After that, the action opens a
 * player, Menu or video screen chosen by book type. zipMap is shared across rows and records every
 * path already handed to extraction, so repeated getView calls for the same row do not start it
 * twice.
 */
package com.talmetra.xueban.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.Menu;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.utils.ZipTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talmetra.video.MicroVideoActivity;

import org.xutils.common.Callback;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;
import org.xutils.download.DownloadViewHolder;

public class DownloadVoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_download_manager);
		findViewById(R.id.download_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		download_list = (ListView) findViewById(R.id.download_list);
		mDownloadManager = DownloadManager.getInstance();
		// zipMap has to exist before updateData, because building the list can reach performUnZip.
		zipMap = new HashMap<String, String>();
		updateData();
	}

	/**
	 * 更新数据
	 */
	public void updateData() {
		mAllDownloadInfos = mDownloadManager.getInfos();
		downloadInfos = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : mAllDownloadInfos) {
			// Entries need a URL and a book name; duplicates by equals are skipped, and type 2 is
			// excluded from this list.
			if (!TextUtils.isEmpty(info.getUrl()) && !TextUtils.isEmpty(info.getBookName()) && !downloadInfos.contains(info) && info.getBookType() != 2) {
				downloadInfos.add(info);
				System.out.println(info);
			}
		}
		// The adapter is rebuilt from a fresh list on each call rather than notified of changes.
		mDownloadAdapter = new DownloadAdapter(downloadInfos);
		download_list.setAdapter(mDownloadAdapter);
	}

	/**
	 * 设置打开的点击事件
	 */
	private void setOpenClick(final DownloadInfo downloadInfo, TextView openTv) {
		openTv.setText("打开");
		openTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Types 0 and 1 pass the saved path through ZipTool.getFilePath, while type 2
				// passes it unchanged as "url". Any other type leaves the button doing nothing.
				if (downloadInfo.getBookType() == 1) {
					Intent intent = new Intent(DownloadVoiceActivity.this.getApplication(), MusicPlayerNew.class);
					intent.putExtra("path", ZipTool.getFilePath(downloadInfo.getFileSavePath()));
					intent.putExtra("name", downloadInfo.getBookName());
					startActivity(intent);
				} else if (downloadInfo.getBookType() == 0) {
					Intent intent = new Intent();
					intent.setClass(getApplication(), Menu.class);
					intent.putExtra("name", downloadInfo.getBookName());
					intent.putExtra("path", ZipTool.getFilePath(downloadInfo.getFileSavePath()));
					intent.putExtra("id", downloadInfo.getBookId());
					startActivity(intent);
				}else if (downloadInfo.getBookType() == 2) {
					Intent intent = new Intent(DownloadVoiceActivity.this.getApplication(), MicroVideoActivity.class);
					intent.putExtra("url", downloadInfo.getFileSavePath());
					intent.putExtra("has_excise", true);
					startActivity(intent);
				}
			}
		});
	}

	public SharedPreferences shared;

	/**
	 * 解压文件的方法
	 */
	private void performUnZip(DownloadInfo downloadInfo, TextView action, TextView iconState) {
		String path = downloadInfo.getFileSavePath();
		// The path is recorded before the existence check below, so a path that was missing once
		// is never extracted later by this activity instance.
		if (zipMap.get(path) != null) {
			return;
		}
		if (zipMap.get(path) == null) {
			zipMap.put(path, path);
			if (!new File(path).exists()) {
				return;
			}
			// The task receives this row's views so it can switch them to "open" when extraction
			// ends.
			ZipTask task = new ZipTask(path, downloadInfo, action, iconState);
			task.execute(path);
		}
	}

	/**
	 * 定义一个异步任务，解压文件
	 */
	class ZipTask extends AsyncTask<String, Integer, Boolean> {

		String path;
		DownloadInfo downloadInfo;
		TextView btn;
		TextView state;

		public ZipTask(String path, DownloadInfo downloadInfo, TextView btn, TextView state) {
			super();
			this.path = path;
			this.downloadInfo = downloadInfo;
			this.btn = btn;
			this.state = state;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				// Extracts beside the archive into the path minus its extension. For example,
				// "/a/book.zip" goes to "/a/book". A path with no dot makes lastIndexOf return -1,
				// substring throws, and the catch returns false.
				ZipTool.unZipFile(path, path.substring(0, (path.lastIndexOf("."))));
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the archive is deleted, so later binds find no file and go straight to
			// setOpenClick. On failure the row keeps its extracting text, and zipMap still holds
			// the path, so extraction is not retried.
			if (result) {
				new File(path).delete();
				setOpenClick(downloadInfo, btn);
				state.setText("");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

	}

	class DownloadAdapter extends BaseAdapter {

		private List<DownloadInfo> data;

		public DownloadAdapter(List<DownloadInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// One row per download: its type badge, name and state; a finished archive is
			// unzipped before it can be opened, one still loading shows its progress.
			View view = getLayoutInflater().inflate(R.layout.download_item, null);
			DownloadInfo info = data.get(position);
			TextView action = (TextView) view.findViewById(R.id.download_action);
			TextView state = (TextView) view.findViewById(R.id.download_state);
			intIcon((ImageView) view.findViewById(R.id.download_icon), (TextView) view.findViewById(R.id.download_type), info.getBookType());
			((TextView) view.findViewById(R.id.download_name)).setText(info.getBookName());
			// For a finished entry, a file still on disk means the archive has not yet been
			// extracted; a missing file means it was extracted and removed.
			if (info.getState() == DownloadState.FINISHED) {
				if (new File(info.getFileSavePath()).exists()) {
					state.setText("正在解压");
					performUnZip(info, action, state);
				} else {
					setOpenClick(info, action);
				}
			} else {
				// A new holder is made on every bind, because rows are inflated fresh each time.
				ItemViewHolder holder = new ItemViewHolder(view, info, action, state);
				if (info.getState() == DownloadState.STARTED || info.getState() == DownloadState.WAITING) {
					// Running or queued downloads are re-attached to this row's holder so its
					// callbacks update these views.
					mDownloadManager.startDownload2(info, holder);
				} else if (info.getState() == DownloadState.ERROR) {
					// Failed and other stopped entries only get their text set through the
					// holder's own callbacks; the manager is not called.
					holder.onError(null, false);
				} else {
					holder.onCancelled(null);
				}
			}
			return view;
		}

	}

	/**
	 * Shows a download's progress in its row; the action pauses a running download and resumes a
	 * stopped or failed one.
	 */
	class ItemViewHolder extends DownloadViewHolder implements View.OnClickListener {
		TextView action;
		TextView state;

		ItemViewHolder(View view, DownloadInfo info, TextView action, TextView state) {
			super(view, info);
			this.action = action;
			this.state = state;
			action.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// downloadInfo is the entry given to the DownloadViewHolder constructor; a tap pauses
			// an active download and restarts anything else with this holder.
			if (downloadInfo.getState() == DownloadState.STARTED || downloadInfo.getState() == DownloadState.WAITING) {
				mDownloadManager.stopDownload(downloadInfo);
			} else {
				mDownloadManager.startDownload2(downloadInfo, this);
			}
		}

		@Override
		public void onWaiting() {
			state.setText("等待");
			action.setText("暂停");
		}

		@Override
		public void onStarted() {
			state.setText("开始");
			action.setText("暂停");
		}

		@Override
		public void onLoading(long total, long current) {
			// The percentage comes from downloadInfo's stored progress, not from total and
			// current.
			state.setText("下载(" + downloadInfo.getProgress() + "%)");
		}

		@Override
		public void onSuccess(File result) {
			state.setText("正在解压");
			// The action is disabled while extracting; ZipTask reinstalls a listener through
			// setOpenClick once extraction succeeds.
			action.setOnClickListener(null);
			performUnZip(downloadInfo, action, state);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			state.setText("下载失败");
			action.setText("重试");
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			state.setText("已暂停(" + downloadInfo.getProgress() + "%)");
			action.setText("继续");
		}

	}

	/**
	 * Maps a book type to a badge colour and a one-character label; types other than 0, 1, 2, 5, 7
	 * and 10 get the default red badge.
	 */
	private void intIcon(ImageView icon, TextView text, int type) {
		switch (type) {
		case 0:
			icon.setBackgroundColor(Color.argb(255, 38, 203, 111));
			text.setText("互");
			break;
		case 1:
			icon.setBackgroundColor(Color.argb(255, 173, 61, 205));
			text.setText("课");
			break;
		case 2:
			icon.setBackgroundColor(Color.argb(255, 80, 197, 230));
			text.setText("视");
			break;
		case 5:
			icon.setBackgroundColor(Color.argb(255, 38, 143, 111));
			text.setText("经");
			break;
		case 7:
			icon.setBackgroundColor(Color.argb(255, 134, 141, 111));
			text.setText("有");
			break;
		case 10:
			icon.setBackgroundColor(Color.argb(255, 102, 221, 159));
			text.setText("快");
			break;
		default:
			icon.setBackgroundColor(Color.argb(255, 227, 43, 63));
			text.setText("字");
			break;
		}
	}

	private ListView download_list;

	private DownloadAdapter mDownloadAdapter;
	private List<DownloadInfo> downloadInfos;
	/** 下载的管理者 */
	private DownloadManager mDownloadManager;

	/** 所有的下载信息 */
	private List<DownloadInfo> mAllDownloadInfos;
	/**
	 * Used as a set of archive paths; key and value are always the same path.
	 */
	private Map<String, String> zipMap;
}
