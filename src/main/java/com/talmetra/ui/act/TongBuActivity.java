/*
 * Shows the user's downloaded books as a grid, built from the download manager's finished records,
 * with a fixed placeholder tile first that opens the shop. The activity and BookAdapter share one
 * books list, so every add or remove followed by notifyDataSetChanged redraws the grid. Broadcasts
 * add or drop tiles while the screen is open, and a long press asks before deleting both the
 * download record and the tile. The receiver is registered in onCreate and unregistered in
 * onDestroy, and showEmpty runs after each change to toggle the empty view.
 */
package com.talmetra.ui.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.Menu;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.lib.model.Book;
import com.talmetra.xueban.act.ActBookMenu;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.shop.BaseTools;
import com.talmetra.xueban.utils.ScreenUtils;
import com.talmetra.xueban.utils.ZipTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TongBuActivity extends BaseActivity {
	private static final int ID = 2;
	/**
	 * Action names the receiver listens for; BOOK_BROADCAST is accepted but changes nothing except
	 * the showEmpty re-check.
	 */
	public static String BOOK_BROADCAST = "book_broadcast";
	public static String BOOK_DELETE_BROADCAST = "book_delete_broadcast";
	public static String BOOK_DOWNLOAD_BROADCAST = "book_download_broadcast";
	private int width;
	private GridView mGridView;
	private List<Book> books;

	private DownloadManager mDownloadManager;
	private BookAdapter bookAdapter;

	private ImageOptions options;
	/**
	 * Placeholder entry kept at index 0; the click handler tells it apart by identity, not by
	 * name.
	 */
	private Book mDefualt;
	private LayoutInflater inflater;
	private View addBook;
	private int count = 0;
	private View empty;
	private HashMap<Integer, Bitmap> images;
	private Main cx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_tongbu);
		width = ScreenUtils.getScreenWidth(this);
		books = new ArrayList<Book>();
		mDownloadManager = DownloadManager.getInstance();

		// The placeholder must be added before any real book so that position 0 is always the add
		// tile in getView and in the long-press check.
		mDefualt = new Book();
		mDefualt.setName("defualt");
		books.add(mDefualt);

		// 已完成的下载
		List<DownloadInfo> infos = mDownloadManager.getInfos();
		List<DownloadInfo> only = new ArrayList<DownloadInfo>();

		for (Iterator<DownloadInfo> it = infos.iterator(); it.hasNext();) {
			DownloadInfo info = it.next();
			// Keeps only records that have a URL, book type 0 and the FINISHED state, so partial
			// or other-type downloads never appear in the grid.
			if (!TextUtils.isEmpty(info.getUrl()) && !only.contains(info)
					&& info.getBookType() == 0
					&& info.getState() == DownloadState.FINISHED) {
				Book b = new Book();
				b.set_id(info.getBookId());
				b.setCover(info.getImgUrl());
				b.setName(info.getBookName());
				// Info holds the save path without its ".zip" suffix, e.g. "/sd/books/abc.zip"
				// becomes "/sd/books/abc"; every occurrence is removed, and the click handler
				// later passes this to ZipTool.getFilePath.
				b.setInfo(info.getFileSavePath().replace(".zip", ""));
				b.setDownload(true);
				books.add(b);
			}
		}

		// Must run before registerReceiver, because onReceive uses bookAdapter and the empty view
		// that setupViews creates.
		setupViews();
		IntentFilter ft = new IntentFilter();
		ft.addAction(BOOK_BROADCAST);
		ft.addAction(BOOK_DOWNLOAD_BROADCAST);
		ft.addAction(BOOK_DELETE_BROADCAST);
		registerReceiver(receiver, ft);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		// getView binds every cover with these options, using the same loading and failure
		// drawable.
		options = new ImageOptions.Builder()
				.setLoadingDrawableId(R.drawable.load_defualt)
				.setFailureDrawableId(R.drawable.load_defualt).setUseMemCache(
						true).setIgnoreGif(false).setCircular(false).build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void setupViews() {
		mGridView = (GridView) this.findViewById(R.id.grid_book);
		findViewById(R.id.right_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						bookCenter();
					}
				});

		// The adapter holds the same list reference, not a copy, which is why edits made elsewhere
		// show after notifyDataSetChanged.
		bookAdapter = new BookAdapter(books);
		mGridView.setAdapter(bookAdapter);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		empty = findViewById(R.id.empty);
		findViewById(R.id.add_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bookCenter();
			}
		});
		showEmpty();
	}

	private void showEmpty() {
		// A size of 1 still means no books, because the placeholder is always in the list.
		if (books.size() <= 1) {
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
		}
	}

	private void bookCenter() {
		Intent intent = new Intent(this, ShopNew.class);
		startActivity(intent);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(BOOK_BROADCAST)) {
			} else if (intent.getAction().equals(BOOK_DOWNLOAD_BROADCAST)) {
				// The sender must put a serializable DownloadInfo under the "book" extra.
				DownloadInfo info = (DownloadInfo) intent
						.getSerializableExtra("book");
				Book book = new Book();
				book.set_id(info.getBookId());
				book.setCover(info.getImgUrl());
				book.setName(info.getBookName());
				book.setInfo(info.getFileSavePath().replace(".zip", ""));
				book.setDownload(true);

				// Appended at the end with no duplicate check, so the same book broadcast twice
				// yields two tiles.
				books.add(book);
				bookAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(BOOK_DELETE_BROADCAST)) {
				DownloadInfo info = (DownloadInfo) intent
						.getSerializableExtra("book");
				Book remove = new Book();
				// If several books share the id, the last match is the one removed.
				for (Book b : books) {
					if (b.get_id() == info.getBookId()) {
						remove = b;
					}
				}
				books.remove(remove);
				bookAdapter.notifyDataSetChanged();
			}
			showEmpty();
		}
	};

	class BookAdapter extends BaseAdapter {
		private List<Book> lists;

		public BookAdapter(List<Book> lists) {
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

		class ViewHolder {
			ImageView img;
			TextView tv;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Book book = lists.get(position);
			View v = convertView;
			final ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.book_item_xueban, null);
				holder.tv = (TextView) v.findViewById(R.id.book_nm);
				holder.img = (ImageView) v.findViewById(R.id.item_cover);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Cover is 25.3% of screen width with a 0.7 width-to-height ratio, e.g. width 1080
			// gives 273 by 390 pixels.
			params.width = (int) (width * 0.253);
			params.height = (int) (params.width / 0.7);
			holder.img.setLayoutParams(params);
			System.out.println("book=" + book);

			holder.tv.setText(book.getName());
			// Position 0 shows the add image with no title; the name set just above is overwritten
			// here.
			if (position == 0) {
				holder.img.setImageResource(R.drawable.main_book_add);
				holder.tv.setText("");
			} else {
				x.image().bind(holder.img, book.getCover(), options);
				holder.tv.setText(book.getName());

			}

			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Downloaded books open Menu with the unpacked path and _id; others open
					// ActBookMenu with subject, name and getId instead.
					if (book != mDefualt) {
						if (book.isDownload()) {
							Intent intent = new Intent();
							intent.setClass(TongBuActivity.this, Menu.class);
							intent.putExtra("name", book.getName());
							intent.putExtra("path", ZipTool.getFilePath(book.getInfo()));
							intent.putExtra("id", book.get_id());
							startActivity(intent);
						} else {
							Intent intent1 = new Intent(TongBuActivity.this,ActBookMenu.class);
							intent1.putExtra("subject", book.getSubject());
							intent1.putExtra("name", book.getName());
							intent1.putExtra("id", book.getId());
							startActivity(intent1);
						}
					} else {
						bookCenter();
					}
				}
			});

			v.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The placeholder cannot be deleted; returning true consumes the press so the
					// click handler does not also fire.
					if (position != 0) {
						showDelete(book.get_id(),position);
					}
					return true;
				}
			});

			return v;
		}
	}

	/**
	 * 确认后删除这本书
	 */
	private void showDelete(final int id, final int position) {
		new AlertDialog.Builder(TongBuActivity.this).setTitle("确定删除这本书吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the first download record with this id is deleted; the grid entry
						// is then removed by the position captured when the tile was bound.
						List<DownloadInfo> infos = mDownloadManager.getInfos();
						for (DownloadInfo info : infos) {
							if (info.getBookId() == id) {
								mDownloadManager.delete(info);
								break;
							}
						}
						books.remove(position);
						bookAdapter.notifyDataSetChanged();
						dialog.dismiss();
						showEmpty();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.bd, null);
			ImageView img = (ImageView) view.findViewById(R.id.image);
			int w = BaseTools.getWindowsWidth(TongBuActivity.this);
			Bitmap bitmap = images.get(position);
			if (bitmap != null && !bitmap.isRecycled()) {
				// Height keeps the bitmap's aspect ratio at full window width, e.g. an 800 by 600
				// bitmap at width 1080 gives height 810.
				int h = bitmap.getHeight() * w / bitmap.getWidth();
				img.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
				img.setImageBitmap(bitmap);
				img.startAnimation(AnimationUtils.loadAnimation(cx,
						android.R.anim.fade_in));
				container.addView(view);
				return view;
			}
			return view;
		}
	};

}
