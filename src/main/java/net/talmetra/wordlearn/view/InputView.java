/*
 * On-screen letter keyboard that collects typed characters in one StringBuilder and reports each
 * change to an OnInputEvent listener. Three GridViews show the letter rows through LetterAdapter.
 * Its touch handler appends a letter on ACTION_DOWN and shows a PopupWindow preview above the key,
 * which is dismissed on ACTION_UP. The buttons in onClick handle case, delete, hyphen, point,
 * space and confirm. The adapters read the outer view's shared state: mText, upcase, mScale, Y and
 * the popup. setOnInputEvent must be called before any key is used, because both paths call the
 * listener without a check.
 */
package net.talmetra.wordlearn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;

public class InputView extends RelativeLayout implements View.OnClickListener {

    /**
     * Row tags passed to each LetterAdapter so that its touch handler knows which grid to place
     * the preview over.
     */
    private static final int GRID_1 = 1;
    private static final int GRID_2 = 2;
    private static final int GRID_3 = 3;
    private String[] mList1 = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
    private String[] mList2 = new String[]{"A", "S", "D", "F", "G", "H", "J", "K", "L"};
    private String[] mList3 = new String[]{"Z", "X", "C", "V", "B", "N", "M"};
    private StringBuilder mText = new StringBuilder();
    private View layout_2;
    private Context mContext;
    private RelativeLayout mTextLayout;
    private PopupWindow mPopupWindow;
    private TextView mTextView;
    /**
     * When false, letters from the grids are lowercased before they are appended; the upcase
     * button toggles it.
     */
    private boolean upcase = false;
    private GridView mGrid1;
    private GridView mGrid2;
    private GridView mGrid3;
    private OnInputEvent mOnInputEvent;
    private View mPupContentView;
    private View mParentView;
    /**
     * Size and offset factor for the preview, equal to level / 4. It stays 0 until setScreenLevel
     * runs, so all scaled offsets are zero and the popup keeps the 200x160 size set in the
     * constructor.
     */
    private float mScale = 0;
    private int Y;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTextLayout = new RelativeLayout(mContext);
        mPopupWindow = new PopupWindow(mTextLayout, 200, 160);

        // attachToRoot is true, so the returned view is this layout, and the lookups below search
        // the inflated keyboard.
        View view = LayoutInflater.from(context).inflate(R.layout.flash_word_input_layout, this, true);
        layout_2 = (View) findViewById(R.id.layout);
        // 设置PupWindow内部视图
        mPupContentView = LayoutInflater.from(mContext).inflate(R.layout.flash_word_input_pup_item, null);

        mTextView = (TextView) mPupContentView.findViewById(R.id.input_pup_textview);

        view.findViewById(R.id.input_btn_upcase).setOnClickListener(this);
        view.findViewById(R.id.input_btn_delete).setOnClickListener(this);
        view.findViewById(R.id.input_btn_gan).setOnClickListener(this);
        view.findViewById(R.id.input_btn_point).setOnClickListener(this);
        view.findViewById(R.id.input_btn_space).setOnClickListener(this);
        view.findViewById(R.id.input_btn_confirm).setOnClickListener(this);

        mGrid1 = (GridView) view.findViewById(R.id.input_gv1);
        mGrid2 = (GridView) view.findViewById(R.id.input_gv2);
        mGrid3 = (GridView) view.findViewById(R.id.input_gv3);

        mGrid1.setAdapter(new LetterAdapter(context, mList1, GRID_1));
        mGrid2.setAdapter(new LetterAdapter(context, mList2, GRID_2));
        mGrid3.setAdapter(new LetterAdapter(context, mList3, GRID_3));

    }

    public void append(String char1) {
        mText.append(char1);
    }

    public String getText() {
        return mText.toString();
    }

    public void setInputViewY(int y) {
        this.Y = y;
    }

    /**
     * Replaces the popup with a scaled size: level 2 gives mScale 0.5 and a 100x80 popup, and
     * level 4 gives 1.0 and 200x160.
     */
    public void setScreenLevel(int level) {
        mScale = level / 4.0f;
        int x = (int) (200 * mScale);
        int y = (int) (160 * mScale);

        mPopupWindow = new PopupWindow(mTextLayout, x, y);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_btn_upcase) {
            upcase = !upcase;
        } else if (id == R.id.input_btn_delete) {
            // Delete on empty text returns before the listener is told, so no onTextChange fires
            // for it.
            if (mText.length() == 0) {
                return;
            }
            mText.deleteCharAt(mText.length() - 1);
        } else if (id == R.id.input_btn_gan) {
            mText.append("-");
        } else if (id == R.id.input_btn_point) {
            mText.append(".");
        } else if (id == R.id.input_btn_space) {
            mText.append(" ");
        } else if (id == R.id.input_btn_confirm) {
            // Confirm leaves the text unchanged, and the onTextChange call below still follows
            // onFinish; the case toggle also reports the same text again.
            mOnInputEvent.onFinish();
        }
        mOnInputEvent.onTextChange(mText.toString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_MOVE is consumed here and never reaches the keys, while down and up events
        // still pass through.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showPopUp(View v, int x, int y) {
        // 设置好参数之后再show
        mTextLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mTextLayout.addView(v, params);
        // With NO_GRAVITY, x and y are offsets from the window's top-left, and mParentView only
        // supplies the window to attach to.
        mPopupWindow.showAtLocation(mParentView, Gravity.NO_GRAVITY, x, y);
    }

    public void setOnInputEvent(OnInputEvent l) {
        mOnInputEvent = l;
    }

    class LetterAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mData;
        private int mIndex;

        public LetterAdapter(Context context, String[] data, int index) {
            this.mContext = context;
            this.mData = data;
            this.mIndex = index;
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their Button in a ViewHolder tag, so findViewById runs only when
            // a cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.flash_word_input_item, null);

                holder.mView = (Button) convertView.findViewById(R.id.input_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String letter = mData[position];
            // An empty entry leaves its cell in place but invisible, so the row's spacing is kept.
            if (TextUtils.isEmpty(letter)) {
                convertView.setVisibility(View.INVISIBLE);
            }
            holder.mView.setText(letter);

            final View textview = holder.mView;
            holder.mView.setOnTouchListener(new OnTouchListener() {

                @Override
                @SuppressLint("NewApi")
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Letters are stored uppercase, so with upcase true they are appended
                            // as written, and with it false they are appended in lowercase.
                            String string = letter;
                            if (!upcase) {
                                string = letter.toLowerCase();
                            }
                            mText.append(string);
                            mOnInputEvent.onTextChange(mText.toString());

                            // x starts at the key's position within its grid and is shifted left
                            // by a scaled amount for each row; with mScale 1 and a key at x 100 in
                            // the first row, x becomes 65.
                            int x = (int) textview.getX();
                            int y = 0;
                            switch (mIndex) {
                                case GRID_1:
                                    x = (int) (x - 35 * mScale);
                                    y = (int) mGrid1.getY();
                                    break;
                                case GRID_2:
                                    x = (int) (x - 20 * mScale);
                                    y = (int) mGrid2.getY();
                                    break;
                                case GRID_3:
                                    // The third row sits inside layout_2, so that container's
                                    // offsets are added to the grid's own offsets.
                                    int temp1 = (int) layout_2.getX() + (int) mGrid3.getX();
                                    x = (int) (x + (temp1 - 45 * mScale));
                                    y = (int) layout_2.getY() + (int) mGrid3.getY();
                                    break;

                                default:
                                    break;
                            }
                            // Y moves the preview into the caller's frame, and the final y is
                            // lifted 100 * mScale above the row; for example, row y 40, Y 500 and
                            // mScale 1 give 440.
                            y = y + Y;
                            System.out.println("YYYYY=" + Y);
                            // This must be set before showPopUp, which attaches the popup through
                            // this view.
                            mParentView = textview;

                            mTextView.setText(string);
                            showPopUp(mPupContentView, x, y - (int) (100 * mScale));
                            break;
                        case MotionEvent.ACTION_UP:

                            mPopupWindow.dismiss();

                            break;
                    }
                    // Returning false lets the Button still handle the touch in its usual way.
                    return false;
                }
            });

            return convertView;
        }

        class ViewHolder {
            private Button mView;
        }

    }

    /**
     * Callback for the host: onTextChange receives the full text after each key, and onFinish
     * receives the confirm press.
     */
    public interface OnInputEvent {
        public void onTextChange(String msg);

        public void onFinish();
    }

}
