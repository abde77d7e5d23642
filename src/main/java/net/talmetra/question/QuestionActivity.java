/*
 * Lets the user type a question with a title, class and name and send it as text, or, when the
 * question field is empty, pick one camera or album picture and send that instead. A bitmap list
 * shared with PictureAdapter is rebuilt by refresh; onActivityResult records the camera path or
 * album Uri and sets isCameraPic to mark the latest source. Saved class and name suggestions show
 * while a field is focused or empty. A second button starts another screen through an implicit
 * intent action.
 */
package net.talmetra.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.talmetra.wordlearn.util.ImageUtil;

public class QuestionActivity extends Activity implements OnClickListener, OnItemClickListener, OnFocusChangeListener {
    // 相册和相机Grid
    private List<Bitmap> mBitmaps;

    /**
     * Holds the same mBitmaps list, so refresh only works once this adapter exists, as onCreate
     * arranges.
     */
    private PictureAdapter mPicAdapter;

    // 问题内容输入框
    private EditText mContent;

    private EditText mTittle;

    private EditText mClassEdt;

    private EditText mNameEdt;

    private ListView mClsListView;

    private ListView mNameListView;

    /**
     * Path of the last camera shot that returned RESULT_OK; null or empty means no camera picture
     * to send.
     */
    private String mCurrentCameraPicPath;

    /**
     * Path given to the camera app; promoted to mCurrentCameraPicPath only on RESULT_OK, so a
     * cancelled shot keeps the earlier picture.
     */
    private String mPendingCameraPicPath;

    /**
     * Uri of the last album picture whose stream opened; cleared after SEND_FINISH.
     */
    private Uri mCurrentPicUri;

    // 发送提供的辅助类
    private SendHelper mHelper;

    /**
     * Marks the latest picture source for onClick; neither result clears the other source, so this
     * flag alone picks what is sent.
     */
    private boolean isCameraPic = true;

    /**
     * A stored empty string splits to one empty entry, which the visibility checks treat as no
     * saved classes.
     */
    private String[] mUserCls;

    private String[] mUserNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question_main);
        GridView gridView = (GridView) this.findViewById(R.id.question_picture_gridview);
        mHelper = new SendHelper(this);

        mBitmaps = new ArrayList<Bitmap>();
        mContent = (EditText) this.findViewById(R.id.question_edit_content);
        mTittle = (EditText) this.findViewById(R.id.question_edit_tittle);
        mClassEdt = (EditText) this.findViewById(R.id.question_edit_class);
        mNameEdt = (EditText) this.findViewById(R.id.question_edit_name);
        mClsListView = (ListView) this.findViewById(R.id.note_list_class);
        mNameListView = (ListView) this.findViewById(R.id.note_list_name);
        mClassEdt.setOnFocusChangeListener(this);
        mNameEdt.setOnFocusChangeListener(this);
        findViewById(R.id.question_btn_send).setOnClickListener(this);
        findViewById(R.id.question_btn_weikeba).setOnClickListener(this);

        mPicAdapter = new PictureAdapter(QuestionActivity.this, mBitmaps);
        gridView.setAdapter(mPicAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Consuming ACTION_MOVE stops the grid from scrolling while taps still reach its item
        // clicks.
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // 初始化数据：只有拍照和相册两个按钮
        refresh(null);
        gridView.setOnItemClickListener(this);
        // Entry 0 gates the suggestion lists, and the last entry prefills each field.
        mUserCls = mHelper.getUserCls().split(SendHelper.SPLIT);
        mUserNames = mHelper.getUserName().split(SendHelper.SPLIT);
        mClsListView.setAdapter(new ArrayAdapter<String>(this, R.layout.question_auto_item, mUserCls));
        mNameListView.setAdapter(new ArrayAdapter<String>(this, R.layout.question_auto_item, mUserNames));
        mClsListView.setOnItemClickListener(this);

        // Replaces the activity listener set just above; a tapped class fills the field and closes
        // the list.
        mClsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mClassEdt.setText(mUserCls[arg2]);
                mClsListView.setVisibility(View.GONE);
            }
        });
        mNameListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mNameEdt.setText(mUserNames[arg2]);
                mNameListView.setVisibility(View.GONE);
            }
        });

        // Done before the text watchers are attached, so prefilling does not toggle the suggestion
        // lists.
        mClassEdt.setText(mUserCls[mUserCls.length - 1]);
        mNameEdt.setText(mUserNames[mUserNames.length - 1]);

        mClassEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions appear only when the field is cleared and a real saved class exists;
                // any typed character hides them.
                if (mUserCls.length > 0 && !TextUtils.isEmpty(mUserCls[0])) {
                    if (s.length() == 0) {
                        mClsListView.setVisibility(View.VISIBLE);
                    } else {
                        mClsListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mNameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the name field and its saved names.
                if (mUserNames.length > 0 && !TextUtils.isEmpty(mUserNames[0])) {
                    if (s.length() == 0) {
                        mNameListView.setVisibility(View.VISIBLE);
                    } else {
                        mNameListView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only grid taps are handled here; both suggestion lists carry their own listeners.
        if (parent.getId() == R.id.question_picture_gridview) {
            // 必须先发送已经输入的文字
            if (!mContent.getText().toString().equals("")) {
                Tools.showToastLong(this, "请先发送已编辑的文字");
                return;
            }
            // 当前选中的是拍照
            if (position == 0) {
                // The path is kept until the camera result arrives, then handed to the send
                // button.
                mPendingCameraPicPath = mHelper.checkSDcard() + "question" + System.currentTimeMillis() + ".jpg";
                mHelper.takeCamera(mPendingCameraPicPath);
                // 当前选中的是相册
            } else if (position == mBitmaps.size() - 1) {
                mHelper.takeAlbum();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SendHelper.CAMERA_PIC:
                // On cancel the pending path is dropped and the grid keeps its earlier picture.
                if (resultCode == Activity.RESULT_OK) {
                    mCurrentCameraPicPath = mPendingCameraPicPath;
                    refresh(ImageUtil.getBitmapByPath(mCurrentCameraPicPath));
                    isCameraPic = true;
                }
                break;
            case SendHelper.ALBUM_PIC:
                if (resultCode == Activity.RESULT_OK) {
                    Uri picUri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    try {
                        // The full-size decode is scaled with ImageUtil.zoomBitmap to 200 by 200
                        // for the grid, while the Uri is what gets sent.
                        Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(picUri));
                        refresh(ImageUtil.zoomBitmap(bitmap, 200, 200));
                        mCurrentPicUri = picUri;
                        isCameraPic = false;
                    } catch (FileNotFoundException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }
                }
                break;
            // SEND_FINISH also clears the content field, so the next send starts empty.
            case SendHelper.SEND_FINISH:
                refresh(null);
                mCurrentCameraPicPath = null;
                mCurrentPicUri = null;
                mContent.setText("");
                break;
        }
    }

    /**
     * 刷新界面重新设置数据，包括图片刷新
     * 
     */
    private void refresh(Bitmap goodBm) {
        // Rebuilt from scratch, so at most one picture sits between the camera and add icons.
        // Example: refresh(null) yields two items, refresh(bm) three.
        mBitmaps.clear();
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.question_camera_normal));
        if (goodBm != null) { // 图片存在才展示
            mBitmaps.add(goodBm);
        }
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.question_add_normal));
        // The adapter shares this list, so notifying it redraws the grid.
        mPicAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.question_btn_send) {
            String str = mContent.getText().toString();
            String cls = mClassEdt.getText().toString();
            String name = mNameEdt.getText().toString();
            // Text wins: with content present, any chosen picture is not sent.
            if (!TextUtils.isEmpty(str)) {
                String tittle = mTittle.getText().toString();
                // Marks this content as a question; NoteActivity passes NOTE for a note.
                String content = mHelper.getContent(tittle, str, cls, name, SendHelper.QUESTION);
                mHelper.sendText(content);
                // The class and name go back through the helper whose getUserCls and getUserName
                // feed the suggestion lists.
                mHelper.saveUserCls(cls);
                mHelper.saveUserName(name);
            } else {
                // Nothing to send when neither source is set, as at start or after SEND_FINISH.
                if (TextUtils.isEmpty(mCurrentCameraPicPath) && mCurrentPicUri == null) {
                    return;
                }
                Uri uri = null;
                // A camera path becomes a file Uri so sendImage always receives a Uri.
                if (isCameraPic) {
                    uri = Uri.fromFile(new File(mCurrentCameraPicPath));
                } else {
                    uri = mCurrentPicUri;
                }
                mHelper.sendImage(uri);
            }
        } else if (id == R.id.question_btn_weikeba) {
            // Resolved by action alone, so whichever installed activity declares this action is
            // started.
            Intent itent = new Intent();
            itent.setAction("action.weikeba");
            startActivity(itent);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) { // 自动联想
        int id = v.getId();
        if (id == R.id.question_edit_class) {
            // Gaining focus shows saved classes when a real one exists; losing focus always hides
            // the list.
            if (hasFocus && (mUserCls.length > 0 && !TextUtils.isEmpty(mUserCls[0]))) {
                mClsListView.setVisibility(View.VISIBLE);
            } else {
                mClsListView.setVisibility(View.GONE);
            }
        } else if (id == R.id.question_edit_name) {
            if (hasFocus && (mUserNames.length > 0 && !TextUtils.isEmpty(mUserNames[0]))) {
                mNameListView.setVisibility(View.VISIBLE);
            } else {
                mNameListView.setVisibility(View.GONE);
            }
        }
    }
}
