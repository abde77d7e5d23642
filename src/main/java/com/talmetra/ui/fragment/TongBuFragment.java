/*
 * Shows the books whose downloads have finished in a grid and keeps that grid in step with
 * download and delete broadcasts. onCreateView builds the books list from the download manager's
 * records and hands that same list object to BookAdapter. It then registers a receiver that
 * appends or removes entries and refreshes the adapter; onDestroyView unregisters the receiver and
 * drops the ad listener. Tapping a book opens one of two screens depending on its download flag,
 * and a long press asks to delete the download and then removes the row. Ad entries for slot ID
 * come from the host Main activity into bds and images, which the pager adapter reads.
 */
package com.talmetra.ui.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.nate.ilesson.Menu;

import com.talmetra.android.lib.R;
import com.talmetra.ui.act.Main;
import com.talmetra.ui.data.BD;
import com.talmetra.ui.data.BDListener;
import com.talmetra.xueban.act.ActBookMenu;
import com.talmetra.xueban.lib.model.Book;
import com.talmetra.xueban.shop.BaseTools;
import com.talmetra.xueban.utils.ZipTool;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;

/**
 * 同步fragment
 */
public class TongBuFragment extends Fragment implements BDListener {

	/**
	 * The receiver compares incoming actions to these strings with equals, so senders must use
	 * exactly these values.
	 */
	public static String BOOK_BROADCAST = "book_broadcast";
	public static String BOOK_DELETE_BROADCAST = "book_delete_broadcast";
	public static String BOOK_DOWNLOAD_BROADCAST = "book_download_broadcast";
	private ArrayList<BD> bds; // 存放广告
	private HashMap<Integer, Bitmap> images; // 存放所有将要显示的Bitmap
	private LayoutInflater inflater;
	private int count = 0;
	/**
	 * Ad slot key passed to cx.getByItem; each fragment uses its own number.
	 */
	private static final int ID = 2;
	private Main cx;

	private GridView mGridView;

	private List<Book> books;// 书籍

	private BookAdapter bookAdapter;

	private ScrollView scroll;

	// 下载管理
	private DownloadManager mDownloadManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be Main or this cast throws ClassCastException; the listener added here is
		// removed in onDestroyView.
		cx = (Main) getActivity();
		cx.addDBListener(this);
		this.inflater = inflater;

		View v = inflater.inflate(R.layout.fm_tongbu, null);

		// A fresh list on every view creation; BookAdapter keeps this exact reference, so later
		// adds and removes on books show after notifyDataSetChanged.
		books = new ArrayList<Book>();
		mDownloadManager = DownloadManager.getInstance();
		List<DownloadInfo> infos = mDownloadManager.getInfos();
		List<DownloadInfo> mList = new ArrayList<DownloadInfo>();

		for (DownloadInfo entity : infos) {
			// Records without a URL are skipped before any other check.
			if (TextUtils.isEmpty(entity.getUrl())) {
				continue;
			}
			// Only records of book type 0 whose state is FINISHED become grid entries.
			if (!mList.contains(entity) && entity.getBookType() == 0)
				if (entity.getState() == DownloadState.FINISHED) {
					Book book = new Book();
					book.set_id(entity.getBookId());
					book.setCover(entity.getImgUrl());
					book.setName(entity.getBookName());
					// The info field holds the save path with ".zip" removed, e.g. "/sd/book.zip"
					// becomes "/sd/book"; replace drops every occurrence, not just a trailing one.
					book.setInfo(entity.getFileSavePath().replace(".zip", ""));
					book.setDownload(true);
					books.add(book);
				}
		}
		// Must run after books is assigned, because the adapter captures that list reference.
		setupViews(v);

		// With no ads for this slot a single placeholder entry is built; otherwise onBDChange
		// re-reads the slot and takes the result.
		bds = cx.getByItem(ID);
		if (bds.isEmpty()) {
			loadDefaultBD();
		} else {
			onBDChange();
		}

		// 注册书籍下载广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(BOOK_BROADCAST);
		filter.addAction(BOOK_DOWNLOAD_BROADCAST);
		filter.addAction(BOOK_DELETE_BROADCAST);
		// Registered on every onCreateView and unregistered again in onDestroyView.
		getActivity().registerReceiver(receiver, filter);

		return v;
	}

	@Override
	public void onDestroyView() {
		cx.removeDBListener(this);
		getActivity().unregisterReceiver(receiver);
		if (images != null) {
			// Looks up keys 0 to size-1, so it expects bitmaps keyed by contiguous page indexes
			// starting at 0.
			for (int i = 0; i < images.size(); i++) {
				images.get(i).recycle();
			}
			images.clear();
		}
		super.onDestroyView();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BOOK_BROADCAST)) {

			} else if (intent.getAction().equals(BOOK_DOWNLOAD_BROADCAST)) {

				// Expects a serializable DownloadInfo under the "book" extra and builds the same
				// Book shape as onCreateView; there is no duplicate check, so a repeated broadcast
				// adds a second row.
				DownloadInfo downloadInfo = (DownloadInfo) intent
						.getSerializableExtra("book");
				Book book = new Book();
				book.set_id(downloadInfo.getBookId());
				book.setCover(downloadInfo.getImgUrl());
				book.setName(downloadInfo.getBookName());
				book.setInfo(downloadInfo.getFileSavePath().replace(".zip", ""));
				book.setDownload(true);
				books.add(book);
				bookAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(BOOK_DELETE_BROADCAST)) {
				DownloadInfo downloadInfo = (DownloadInfo) intent
						.getSerializableExtra("book");

				// When several rows share the id the last match is removed; with no match, the
				// fresh placeholder Book is what gets passed to remove.
				Book book = new Book();
				for (Book b : books) {
					if (b.get_id() == downloadInfo.getBookId()) {
						book = b;
					}
				}
				books.remove(book);
				bookAdapter.notifyDataSetChanged();
			}
		}
	};

	private void setupViews(View v) {
		mGridView = (GridView) v.findViewById(R.id.grid_book);
		scroll = (ScrollView) v.findViewById(R.id.tongbu_scroll);
		bookAdapter = new BookAdapter(books);
		mGridView.setAdapter(bookAdapter);
		// A transparent selector hides the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * id selects the download record to delete and position selects the grid row; both are
	 * captured when the long press happens.
	 */
	private void showDelete(final int id, final int position) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("确定删除这本书吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Deletes only the first record whose book id matches, then removes the
						// row by its captured position.
						List<DownloadInfo> infos = mDownloadManager.getInfos();
						for (DownloadInfo i : infos) {
							if (i.getBookId() == id) {
								mDownloadManager.delete(i);
								break;
							}
						}

						books.remove(position);
						bookAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 书籍列表适配器
	 */
	class BookAdapter extends BaseAdapter {
		/**
		 * The fragment's own books list, shared rather than copied.
		 */
		private List<Book> lists;

		public BookAdapter(List<Book> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int i) {
			return lists.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row ids are just positions.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			final Book book = lists.get(position);
			// A holder is created only for a newly inflated view and is reused through the view's
			// tag when the grid recycles it.
			if (convertView == null) {
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.book_item_xueban, null);
				holder.tv = (TextView) view.findViewById(R.id.book_nm);
				holder.img = (ImageView) view.findViewById(R.id.item_cover);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv.setText(book.getName());

			// Listeners are re-attached on every bind so a recycled view acts on the book and
			// position it now shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inside this anonymous listener getClass() names the listener's own class,
					// not the fragment.
					IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
					// Downloaded books go to Menu with the path from ZipTool.getFilePath(info) and
					// get_id(); others go to ActBookMenu with subject and getId(), a different id
					// getter.
					if (book.isDownload()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), Menu.class);
						intent.putExtra("name", book.getName());
						intent.putExtra("path", ZipTool.getFilePath(book.getInfo()));
						intent.putExtra("id", book.get_id());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ActBookMenu.class);
						intent.putExtra("subject", book.getSubject());
						intent.putExtra("name", book.getName());
						intent.putExtra("id", book.getId());
						startActivity(intent);
					}
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDelete(book.get_id(), position);
					// Returning true consumes the long press so the click listener does not also
					// fire.
					return true;
				}
			});
			return view;
		}
	}

	class ViewHolder {
		TextView tv;
		ImageView img;
	}

	/**
	 * 通过ViewPager的滚动来实现数据的改变
	 */
	PagerAdapter adapter = new PagerAdapter() {

		// Each page's key object is the inflated view itself.
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Page count follows bds, which may hold more entries than images has bitmaps.
			return bds.size();
		}

		// 这里是通过当前页下标来获取与之对应的Bitmap
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = inflater.inflate(R.layout.bd, null);
			ImageView imgView = (ImageView) v.findViewById(R.id.image);
			int windowsWidth = BaseTools.getWindowsWidth(getActivity());
			// A missing or recycled bitmap leaves the page view out of the container, though it is
			// still returned as the key.
			Bitmap image = images.get(position);
			if (null != image && !image.isRecycled()) {
				// Scales height to keep the aspect ratio: a 720-pixel window and a 1000x400 image
				// give 720*400/1000 = 288, with integer division truncating.
				int height = windowsWidth * image.getHeight()
						/ image.getWidth();
				imgView.setLayoutParams(new RelativeLayout.LayoutParams(windowsWidth, height));
				imgView.setImageBitmap(image);
				imgView.startAnimation(AnimationUtils.loadAnimation(cx,
						android.R.anim.fade_in));
				container.addView(v);
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added.
			container.removeView((View) object);
		}
	};

	@Override
	public void onBDChange() {
		// An empty result leaves bds and images untouched; a non-empty one replaces bds and starts
		// a new empty bitmap map.
		ArrayList<BD> items = cx.getByItem(ID);
		if (!items.isEmpty()) {
			images = new HashMap<Integer, Bitmap>();
			bds = items;
		}
	}

	@Override
	public void loadDefaultBD() {
		// Builds one placeholder entry with clickable set to 0, then asks for each entry's image.
		images = new HashMap<Integer, Bitmap>();
		bds = new ArrayList<BD>();
		BD bd = new BD();
		bd.setClickable(0);
		bd.setExtra("http://www.app-host.example/bear/bd/jc.html");
		bds.add(bd);
		getImages();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Passes each entry's index and image URL to getImage, printing every entry to standard output
	 * first.
	 */
	private void getImages() {
		for (int i = 0; i < bds.size(); i++) {
			System.out.println(bds.get(i));
			getImage(i, bds.get(i).getImage());
		}
	}

	private void getImage(final int index, String url) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
