/*
 * Lists the answer choices of a multiple-choice question and judges a tap against the answer. The
 * owner sets the answer letter with setAnswer and enables taps with setCanTouch. Each release on a
 * row recolors it as correct or wrong and posts a message to the owner's Handler, and every bind
 * resets rows to the neutral look.
 */
package net.talmetra.grammar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.List;

public class GrammarAdapter extends BaseAdapter {
    private Context         mContext;
    private List<String>    mList;
    /**
     * Letters for the first four choices; letter i names mList.get(i).
     */
    private String[]        chs        = new String[]{"A","B","C","D"};
    private String          mAnswer;
    /**
     * Defaults to false, so taps are ignored until setCanTouch(true) is called.
     */
    private boolean         mCanTouch;
    private Handler         mHandler;

    public GrammarAdapter(Context context,List<String> list,Handler handler) {
        mContext = context;
        mList = list;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCanTouch(boolean isTouch){
        mCanTouch = isTouch;
    }
    
    /**
     * Maps a letter, in either case, to the choice text at the same index; for example, "b" gives
     * mList.get(1). A letter outside A to D leaves mAnswer unchanged, and the list needs more
     * entries than the letter's index.
     */
    public void setAnswer(String string){
        for (int i = 0; i < chs.length; i++) {
            if(string.equalsIgnoreCase(chs[i])){
                mAnswer = mList.get(i);
                break;
            }
            
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fillpoetry_item, null);
            holder = new ViewHolder();
            holder.mView = view.findViewById(R.id.fillpoetry_item_layout);
            holder.mIcon = view.findViewById(R.id.fillpoetry_item_icon);
            holder.mTextView = (TextView) view.findViewById(R.id.fillpoetry_item_text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final String text = mList.get(position);
        // Every bind restores the neutral text color and backgrounds, so a recycled row does not
        // keep the correct or wrong look from an earlier tap.
        holder.mTextView.setTextColor(Color.parseColor("#FF585657"));
        holder.mTextView.setText(text);
        holder.mIcon.setBackgroundResource(R.drawable.fillpoetry_item_icon_normal);
        holder.mView.setBackgroundResource(R.drawable.fillpoetry_normal);
        // Final copies for the listener, tying it to this row's views and to the text of this
        // position.
        final View iconView = holder.mIcon;
        final View rootView = holder.mView;
        final TextView textView = holder.mTextView;
        holder.mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release is judged, and returning true for every action consumes the
                // whole gesture, even when taps are disabled. A null mAnswer makes every choice
                // count as wrong.
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(!mCanTouch){
                        return true;
                    }
                    // message 4: correct choice, message 5: wrong choice
                    if(text.equals(mAnswer)){
                        iconView.setBackgroundResource(R.drawable.fillpoetry_select_correct);
                        rootView.setBackgroundResource(R.drawable.fillpoetry_correct);
                        mHandler.sendEmptyMessage(4);
                    }else{
                        iconView.setBackgroundResource(R.drawable.fillpoetry_select_error);
                        rootView.setBackgroundResource(R.drawable.fillpoetry_error);
                        mHandler.sendEmptyMessage(5);
                    }
                    textView.setTextColor(Color.WHITE);
                    textView.setText(text);
                }
                return true;
            }
        });
        return view;
    }

    class ViewHolder {
        private View     mView;
        private View     mIcon;
        private TextView mTextView;

    }

}
