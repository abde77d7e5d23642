/*
 * Supplies a fixed list of module names to a ListView, one row each with a RatingBar. Every rating
 * change is recorded into the parallel mRating array, so the values outlive row recycling and can
 * be read later by CommentActivity.
 */
package net.talmetra.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;

public class CommentModuleMAdapter extends BaseAdapter {
    public String[] mData = new String[]{"课文朗诵","认写生字","段落背诵","词语解释","近反义词","形近字组词","多音字组词","字词听写","质疑问难","学习笔记"};
    /**
     * Sized from mData, so index i holds the rating for mData[i]; all ratings start at 0.
     */
    public float[]  mRating = new float[mData.length];
    private Context mContext;
    public CommentModuleMAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row is inflated only when convertView is null; otherwise the recycled row's
        // ViewHolder is taken back from its tag.
        if(convertView==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
            holder.mView = (TextView) view.findViewById(R.id.comment_item_name);
            holder.mBar = (RatingBar) view.findViewById(R.id.comment_ratingbar);
            view.setTag(holder);
        }else{
            view  = convertView;
            holder = (ViewHolder) view.getTag();
        }
        String string = mData[position];
        holder.mView.setText(string);
        // The listener is replaced on every bind before setRating runs. This stops a recycled
        // row's old listener, still bound to its previous position, from writing this row's rating
        // into the wrong slot; the new listener just stores the same value back.
        holder.mBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mRating[position] = rating;
            }
        });
        holder.mBar.setRating(mRating[position]);
        return view;
    }

    class ViewHolder{
        private TextView mView;
        private RatingBar mBar;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
}
