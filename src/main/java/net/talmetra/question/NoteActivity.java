/*
 * Lets the user fill four answer blanks, a title, a class and a name and send them as a note, or
 * instead pick one picture from the camera or the album and send that. The grid's bitmap list is
 * shared with PictureAdapter and rebuilt by refresh, with the camera button first, the chosen
 * picture in the middle and the album button last. Picture results come back through
 * onActivityResult, which records the camera path or album Uri and sets isCameraPic to mark which
 * one onClick sends. Saved class and name strings from SendHelper feed two suggestion lists, shown
 * while their field is focused or empty.
 */
package net.talmetra.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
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

/**
 * 笔记本活动页
 * 
 */
public class NoteActivity extends Activity implements OnClickListener, OnItemClickListener, OnFocusChangeListener {
    // 相册和相机Grid
    private List<Bitmap> mBitmaps;

    /**
     * Reads mBitmaps directly, so refresh can only run after this adapter exists; onCreate creates
     * it before the first refresh call.
     */
    private PictureAdapter mPicAdapter;

    /**
     * Path of the last camera shot that returned RESULT_OK; cleared after SEND_FINISH, and null or
     * empty means there is no camera picture to send.
     */
    private String mCurrentCameraPicPath;

    /**
     * Path handed to the camera app; it becomes mCurrentCameraPicPath only when the camera returns
     * RESULT_OK, so a cancelled shot leaves the earlier picture in place.
     */
    private String mPendingCameraPicPath;

    /**
     * Uri of the last album picture whose stream opened; cleared together with the camera path
     * after SEND_FINISH.
     */
    private Uri mCurrentPicUri;

    // 发送提供的辅助类
    private SendHelper mHelper;

    /**
     * Chooses which source onClick sends: set true after a camera result and false after an album
     * result. Neither result clears the other source's path or Uri, so this flag alone decides.
     */
    private boolean isCameraPic = true;

    // 空格
    private EditText mEdit1;
    private EditText mEdit2;
    private EditText mEdit3;
    private EditText mEdit4;

    private EditText mClassEdt;

    private EditText mNameEdt;

    private EditText mTittle;

    private ListView mClsListView;

    private ListView mNameListView;

    /**
     * Saved classes split with SendHelper.SPLIT as the pattern; a stored empty string splits to
     * one empty entry, which the visibility checks treat as no suggestions.
     */
    private String[] mUserCls;

    private String[] mUserNames;

    /**
     * The four blanks in order; getContent pairs index i with the i-th prompt string, and hasText
     * scans all of them.
     */
    private EditText[] mEdits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question_note);
        GridView gridView = (GridView) this.findViewById(R.id.question_picture_gridview);

        mBitmaps = new ArrayList<Bitmap>();
        mHelper = new SendHelper(this);
        mTittle = (EditText) findViewById(R.id.note_tittle);
        mEdit1 = (EditText) findViewById(R.id.question_ed1);
        mEdit2 = (EditText) findViewById(R.id.question_ed2);
        mEdit3 = (EditText) findViewById(R.id.question_ed3);
        mEdit4 = (EditText) findViewById(R.id.question_ed4);

        mEdits = new EditText[] {mEdit1, mEdit2, mEdit3, mEdit4};

        mClassEdt = (EditText) this.findViewById(R.id.question_edit_class);
        mNameEdt = (EditText) this.findViewById(R.id.question_edit_name);
        mClsListView = (ListView) this.findViewById(R.id.note_list_class);
        mNameListView = (ListView) this.findViewById(R.id.note_list_name);
        mClassEdt.setOnFocusChangeListener(this);
        mNameEdt.setOnFocusChangeListener(this);

        findViewById(R.id.question_note_btn_send).setOnClickListener(this);
        mPicAdapter = new PictureAdapter(NoteActivity.this, mBitmaps);
        gridView.setAdapter(mPicAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Consumes ACTION_MOVE so the grid does not scroll, while down and up events still reach
        // the grid and its item clicks.
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // 初始化数据：只有拍照和相册两个按钮
        refresh(null);
        gridView.setOnItemClickListener(this);

        // Entry 0 gates the suggestion lists below, and the last entry prefills each field.
        mUserCls = mHelper.getUserCls().split(SendHelper.SPLIT);
        mUserNames = mHelper.getUserName().split(SendHelper.SPLIT);
        mClsListView.setAdapter(new ArrayAdapter<String>(this, R.layout.question_auto_item, mUserCls));
        mNameListView.setAdapter(new ArrayAdapter<String>(this, R.layout.question_auto_item, mUserNames));
        mClsListView.setOnItemClickListener(this);

        // Replaces the listener set just above on the class list; a tapped suggestion fills the
        // class field and closes the list.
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

        // Prefilled before the text watchers are added, so this setText does not toggle the lists.
        // Example: saved classes splitting to "A" and "B" prefill "B".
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
                // Shows suggestions only when the field has been cleared and at least one real
                // saved class exists; typing any character hides them again.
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
                // Same rule as the class field: an empty name field with real saved names shows
                // the list, any text hides it.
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
        // Text in any blank blocks picture picking, because onClick sends either the text or the
        // picture, never both.
        if (hasText()) {
            Tools.showToastLong(this, "请先发送已编辑的文字");
            return;
        }
        if (position == 0) {
            // The millisecond timestamp gives each photo its own file name; the path is kept until
            // the camera result arrives, then handed to the send button.
            mPendingCameraPicPath = mHelper.checkSDcard() + "question" + System.currentTimeMillis() + ".jpg";
            mHelper.takeCamera(mPendingCameraPicPath);
        } else if (position == mBitmaps.size() - 1) {
            mHelper.takeAlbum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SendHelper.CAMERA_PIC:
                // On cancel the pending path is dropped silently and the grid keeps its earlier
                // picture.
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
                        // Decoded at full size, then ImageUtil.zoomBitmap with 200 by 200 gives
                        // the grid thumbnail; the Uri, not the thumbnail, is what onClick sends.
                        Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(picUri));
                        refresh(ImageUtil.zoomBitmap(bitmap, 200, 200));
                        mCurrentPicUri = picUri;
                        isCameraPic = false;
                    } catch (FileNotFoundException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }

                }
                break;
            case SendHelper.SEND_FINISH:
                // SEND_FINISH clears the grid and both picture sources, so a second send with no
                // new picture returns early.
                refresh(null);
                mCurrentCameraPicPath = null;
                mCurrentPicUri = null;
                break;
        }

    }

    /**
     * 刷新界面重新设置数据，包括图片刷新
     * 
     */
    private void refresh(Bitmap goodBm) {
        // Rebuilds the list from scratch, so at most one picture is ever shown. Example:
        // refresh(null) gives camera and add, two items; refresh(bm) gives camera, bm and add,
        // three items. Both icons are decoded again on each call.
        mBitmaps.clear();
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.question_camera_normal));
        if (goodBm != null) { // 图片存在才展示
            mBitmaps.add(goodBm);
        }
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.question_add_normal));
        // PictureAdapter holds this same list, so notifying it is all the redraw needs.
        mPicAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the note body by following each of the four prompt strings with its blank's answer
     * from checkAnswer; the prompt array and mEdits must both hold four entries in the same order.
     */
    private String getContent() {
        Resources res = this.getResources();
        String[] strs = new String[] {res.getString(R.string.question_note1), res.getString(R.string.question_note2),
                res.getString(R.string.question_note3), res.getString(R.string.question_note4)};
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            content.append(strs[i]).append(checkAnswer(mEdits[i].getText().toString()));
        }
        return content.toString();
    }

    /**
     * Puts an answer in parentheses on its own line. Example: "abc" becomes a newline, "(abc)" and
     * another newline; an empty blank gets parentheses around a run of spaces, so its slot still
     * shows.
     */
    private StringBuffer checkAnswer(String str) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(str)) {
            sb.append("\n")
                    .append("(               ")
                    .append(")\n");
        } else {
            sb.append("\n").append("(").append(str).append(")\n");
        }
        return sb;
    }

    /**
     * True when any of the four blanks holds text; the title, class and name fields are not
     * checked, so they alone never make a text send.
     */
    private boolean hasText() {
        for (EditText text : mEdits) {
            if (!TextUtils.isEmpty(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.question_note_btn_send) {
            // Text wins over a picture: with any blank filled, a chosen picture is not sent.
            if (hasText()) {
                String cls = mClassEdt.getText().toString();
                String name = mNameEdt.getText().toString();
                String tittle = mTittle.getText().toString();
                String content = getContent();
                // Marks this content as a note; QuestionActivity passes QUESTION for a question.
                content = mHelper.getContent(tittle, content, cls, name, SendHelper.NOTE);
                mHelper.sendText(content);
                // Stores the entered class and name through the same helper whose getUserCls and
                // getUserName feed the suggestion lists.
                mHelper.saveUserCls(cls);
                mHelper.saveUserName(name);
            } else {
                // Nothing to send when neither a camera path nor an album Uri is set, as at start
                // or after SEND_FINISH.
                if (TextUtils.isEmpty(mCurrentCameraPicPath) && mCurrentPicUri == null) {
                    return;
                }
                Uri uri = null;
                // A camera path is turned into a file Uri, so both sources reach sendImage as a
                // Uri.
                if (isCameraPic) {
                    uri = Uri.fromFile(new File(mCurrentCameraPicPath));
                } else {
                    uri = mCurrentPicUri;
                }
                mHelper.sendImage(uri);
            }
        } else if (id == R.id.question_btn_weikeba) {

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.question_edit_class) {
            // Gaining focus shows the saved classes if a real one exists; losing focus always
            // hides the list.
            if (hasFocus && (mUserCls.length > 0 && !TextUtils.isEmpty(mUserCls[0]))) {
                mClsListView.setVisibility(View.VISIBLE);
            } else {
                mClsListView.setVisibility(View.GONE);
            }
        } else if (id == R.id.question_edit_name) {
            // Same rule for names: shown on focus when a real saved name exists, hidden otherwise.
            if (hasFocus && (mUserNames.length > 0 && !TextUtils.isEmpty(mUserNames[0]))) {
                mNameListView.setVisibility(View.VISIBLE);
            } else {
                mNameListView.setVisibility(View.GONE);
            }
        }
    }
}
