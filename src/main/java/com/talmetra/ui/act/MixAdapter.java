/*
 * Backs a list whose rows are either a remote image or a line of text, chosen per item by
 * ContentItem.getType(). getViewTypeCount and getItemViewType tell the list which row layout each
 * position uses, so a recycled view reaches getView only for a row of the same kind. getView then
 * reuses the holder kept in that view's tag instead of searching the layout again. Image rows load
 * through one Volley ImageLoader built in the constructor with a BitmapCache, while text rows are
 * filled at once.
 */
package com.talmetra.ui.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.BitmapCache;
import com.talmetra.xueban.entity.ContentItem;

import java.util.List;

public class MixAdapter extends BaseAdapter {
	private List<ContentItem> mList = null;
	private Context mContext;
	private ImageLoader mImageLoader;

	public static final int TYPE_IMG = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_COUNT = 2;

	public MixAdapter(Context context, List<ContentItem> list) {
		super();
		this.mList = list;
		this.mContext = context;
		// One request queue and cache serve every image row of this adapter, so rows share loaded
		// bitmaps instead of each row starting its own queue.
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
	}
	
	@Override
	public int getCount() {
		// The list is held by reference, so changes made to it by the caller count here once the
		// list view refreshes.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Types other than TYPE_IMG and TYPE_TEXT map to IGNORE_ITEM_VIEW_TYPE, so ListView does
		// not recycle their rows.
		if (mList.get(position).getType() == TYPE_IMG) {
			return TYPE_IMG;
		} else if (TYPE_TEXT == mList.get(position).getType()) {
			return TYPE_TEXT;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgHolder imgHolder = null;
		TextHolder txtHolder = null;
		ContentItem item = mList.get(position);
		
		// Each branch inflates and tags a holder only when convertView is null; otherwise it casts
		// the tag, which matches because getItemViewType kept recycled views of the same type.
		switch (item.getType()) {
		case TYPE_IMG:
			if (convertView == null) {
				imgHolder = new ImgHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.story_image_layout, null);
				imgHolder.imgView = (ImageView) convertView
						.findViewById(R.id.xueban_story_item);
				convertView.setTag(imgHolder);
			}else {
				imgHolder = (ImgHolder) convertView.getTag();
			}
			
			// The listener shows load_defualt while the request runs and the platform ic_delete
			// drawable if the load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					imgHolder.imgView, R.drawable.load_defualt,
					android.R.drawable.ic_delete);
			// The item's image path is appended to a fixed base address, and the request goes
			// through the shared loader.
			mImageLoader.get("http://cdn.example/iphone/res/XB/" + item.getImgUrl(), listener);
			break;

		case TYPE_TEXT:
			if (convertView == null) {
				txtHolder = new TextHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xueban_txt_item, null);
				txtHolder.txtView = (TextView) convertView
						.findViewById(R.id.txt_item);
				convertView.setTag(txtHolder);
			}else {
				txtHolder = (TextHolder) convertView.getTag();
			}
			txtHolder.txtView.setText(item.getText());
			
			break;

		// Other types bind nothing and return convertView, or an empty view when there is
		// nothing to recycle.
		default:
			if (convertView == null) {
				convertView = new View(mContext);
			}
			break;
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts exist, and the types returned for them (0 and 1) stay below this count, as
		// the list view requires.
		return TYPE_COUNT;
	}

	/**
	 * Holders keep the child views found after inflation, so findViewById runs once per inflated
	 * row.
	 */
	class TextHolder {
		private TextView txtView;
	}

	class ImgHolder {
		private ImageView imgView;
	}
}
