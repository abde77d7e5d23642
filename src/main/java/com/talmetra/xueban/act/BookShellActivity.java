/*
 * Shows a grid of finished downloads from the xUtils DownloadManager, followed by one trailing
 * tile that opens the shop. onCreate keeps only entries with a URL in the FINISHED state and
 * appends the sentinel mDefualt after them. While the screen is alive, receiver inserts each
 * broadcast DownloadInfo just before that sentinel. The adapter compares entries to the sentinel
 * by reference to decide both how a cell is drawn and where a tap leads. Tapping a book opens
 * MusicPlayerNew with the book's saved file path.
 */
package com.talmetra.xueban.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.ui.act.Main;

import java.util.ArrayList;
import java.util.List;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BookShellActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bookshell);
		mGridView = (GridView) findViewById(R.id.grid_book);
		// A ColorDrawable with color 0 is fully transparent, so pressed cells show no selector
		// highlight.
		mGridView.setSelector(new ColorDrawable(0));
		IntentFilter intentFilter = new IntentFilter(DOWNLOAD_SUCCESS);
		// Registered here and unregistered in onDestroy, so only downloads finishing while this
		// screen exists are added live.
		registerReceiver(receiver, intentFilter);
		mAllDownloadInfos = DownloadManager.getInstance().getInfos();
		// The sentinel is recognised by reference, not by its book name; getView clears its label,
		// so the name is never shown.
		mDefualt = new DownloadInfo();
		mDefualt.setBookName("defualt");
		mDatas = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : mAllDownloadInfos) {
			// Entries with an empty URL or any state other than FINISHED stay off the shelf.
			if (!TextUtils.isEmpty(info.getUrl()) && info.getState() == DownloadState.FINISHED) {
				mDatas.add(info);
			}
		}
		// The sentinel must remain the last element; the receiver inserts at size() - 1 on that
		// basis.
		mDatas.add(mDefualt);
		mBookAdapter = new BookAdapter(mDatas);
		mGridView.setAdapter(mBookAdapter);
		findViewById(R.id.xueban_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DOWNLOAD_SUCCESS)) {
				System.out.println("onReceive");
				// The sender must put a DownloadInfo under DOWNLOAD_INFO; otherwise the cast fails
				// or a null entry is inserted.
				DownloadInfo serializable = (DownloadInfo) intent.getSerializableExtra(DOWNLOAD_INFO);
				// insert before the trailing "add book" tile
				mDatas.add(mDatas.size() - 1, serializable);
				mBookAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class BookAdapter extends BaseAdapter {

		private List<DownloadInfo> lists;

		public BookAdapter(List<DownloadInfo> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their child views in a ViewHolder tag, so findViewById runs only
			// when a cell is first inflated.
			View v = convertView;
			final DownloadInfo info = lists.get(position);
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				v = BookShellActivity.this.getLayoutInflater().inflate(R.layout.book_item_xueban,
						null);
				viewHolder.tv = (TextView) v.findViewById(R.id.book_nm);
				viewHolder.img = (ImageView) v.findViewById(R.id.item_cover);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// The cover size is derived from Main.WIDTH with a 0.7 width-to-height ratio. For
			// example, WIDTH 1080 gives 273 wide and 273 / 0.7 = 390 high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int itemWidth = (int) (Main.WIDTH * 0.253);
			params.width = itemWidth;
			params.height = (int) (itemWidth / 0.7);
			viewHolder.img.setLayoutParams(params);
			viewHolder.tv.setText(info.getBookName());
			ImageOptions option = new ImageOptions.Builder()
					.setLoadingDrawableId(R.drawable.book_default)// 加载中默认显示
					.setFailureDrawableId(R.drawable.book_default)// 加载失败后默认显示图片
					.setUseMemCache(true)
					// 使用内存缓存
					.setIgnoreGif(false)// 是否忽略gif图片。
					.setCircular(false)// 设置圆形图片。
					.build();
			// Because cells are recycled, both branches must set the image and the text; otherwise
			// a reused cell would keep the previous book's cover or name.
			if (info != mDefualt) {
				x.image().bind(viewHolder.img, info.getImgUrl(), option);
			} else {
				viewHolder.img.setImageResource(R.drawable.main_book_add);
				viewHolder.tv.setText("");
			}
			// Listeners are replaced on every bind, so a recycled cell acts on the info for its
			// current position.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (info != mDefualt) {
						Intent intent = new Intent(BookShellActivity.this, MusicPlayerNew.class);
						intent.putExtra("path", info.getFileSavePath());
						intent.putExtra("name", info.getBookName());
						BookShellActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(BookShellActivity.this, ShopNew.class);
						// The shop is opened with item 1 when the trailing tile is tapped.
						intent.putExtra("item", 1);
						BookShellActivity.this.startActivity(intent);
					}
				}
			});
			v.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					// Returning true consumes the long press, so releasing after it does not also
					// fire the click listener.
					return true;
				}
			});
			return v;
		}
	}

	class ViewHolder {
		ImageView img;
		TextView tv;
	}

	private GridView mGridView;
	private BookAdapter mBookAdapter;
	/**
	 * Action of the broadcast that receiver listens for; DOWNLOAD_INFO is the extra key for the
	 * finished entry.
	 */
	public static final String DOWNLOAD_SUCCESS = "download_success";
	public static final String DOWNLOAD_INFO = "download_info";
	private List<DownloadInfo> mAllDownloadInfos;
	private List<DownloadInfo> mDatas;
	private DownloadInfo mDefualt;

}
