/*
 * Feeds the picture grid from a bitmap list that the activity owns, rebuilds and then reports with
 * notifyDataSetChanged. The first cell always shows the camera selector and the last cell the
 * album selector, whatever bitmaps sit at those indexes; only cells between them draw their own
 * bitmap.
 */
package net.talmetra.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talmetra.android.lib.R;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The same list instance the activity clears and refills; getCount reads its size live.
     */
    private List<Bitmap> mData;

    public PictureAdapter(Context context, List<Bitmap> bitmaps) {
        mContext = context;
        mData = bitmaps;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled view keeps its holder in the tag, so findViewById runs once per inflated
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.question_picture_item, null);
            holder.mView = (ImageView) view.findViewById(R.id.picture_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Example: with camera, picture and add in the list, position 1 draws the picture; with
        // two items only the two selectors appear.
        if (position == 0) {
            holder.mView.setBackgroundResource(R.drawable.question_camera_selector);
        } else if (mData.size() - 1 == position) {
            holder.mView.setBackgroundResource(R.drawable.question_add_selector);
        } else {
            holder.mView.setBackgroundDrawable(new BitmapDrawable(mData.get(position)));
        }

        return view;
    }

    class ViewHolder {
        private ImageView mView;
    }
}
