/*
 * Lists the videos of one book section and opens each in VideoPayerActivity, playing a downloaded
 * copy when the download manager has finished it and streaming it otherwise. onCreate first builds
 * a URL-to-DownloadInfo map from the download records, reads the book and section ids from the
 * intent, then requests the video list; the response handler replaces mDatas and attaches the
 * adapter. Each row is a list of strings whose index 0 is the title and index 1 a path appended to
 * the media host, forming the URL used both for the map lookup and for playback. onRestart
 * rebuilds the map so that downloads finished in the meantime are picked up.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.ExtraInfo;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.VideoCourse;
import com.talmetra.xueban.act.ActVoice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;

public class VideoBookItemActivity extends BaseActivity {

    private static final String TAG = "VideoBookItemActivity";

    private ListView list;

    /**
     * Each entry is [title, path, ...]; it starts empty and is replaced by the server's list.
     */
    private List<List<String>> mDatas;

    private DownloadManager mDownloadManager;

    /**
     * Download lookups are keyed by the full URL, host plus path; query fills the map from the
     * download records.
     */
    private Map<String, DownloadInfo> map;

    /**
     * Shown when the list request starts and removed on finish or failure.
     */
    public static final int DIALOG_PROGRESS = 1;
    /**
     * Both ids default to -1 when the intent lacks them and are sent as request parameters.
     */
    private int itemId;
    private int bookId;
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_IMG = "book_img";
    public static final String BOOK_NAME = "book_name";
    public static final String BOOK_SUBJECT = "book_subject";
    private int subject;
    private String bookName;
    private String img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zuowen);
        // Runs first so map is non-null before any row is drawn or clicked.
        query();
        findViewById(R.id.video_train_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            };
        });

        list = (ListView) findViewById(R.id.list_zuowen);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
        img = getIntent().getStringExtra(BOOK_IMG);
        Intent intent = getIntent();
        // VideoBookMenuActivity sets this to the tapped row position plus one.
        itemId = getIntent().getIntExtra("item_id", -1);
        bookId = getIntent().getIntExtra(BOOK_ID, -1);
        subject = intent.getIntExtra(BOOK_SUBJECT, 0);
        bookName = intent.getStringExtra(BOOK_NAME);
        img = intent.getStringExtra(BOOK_IMG);
        TextView title = (TextView) findViewById(R.id.train_tittle);
        String titleTxt = getIntent().getStringExtra("title");
        // The title is replaced only by a non-empty extra; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(titleTxt)) {
            title.setText(titleTxt);
        }

        // The button is hidden, but its handler would start ActVoice with a spoken-search tip
        // under request code 0.
        Button btn = (Button) findViewById(R.id.btn_record);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), ActVoice.class);
                i.putExtra("tips", "说出你要找的课文名称");
                startActivityForResult(i, 0);

            }
        });

        // Placeholder list; the adapter is not attached until a load succeeds.
        mDatas = new ArrayList<List<String>>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> strs = mDatas.get(position);
                // The key must match the stored download URL exactly, host included.
                DownloadInfo info = map.get("http://d.edu-service.example" + strs.get(1));

                // Only a FINISHED download plays locally; a pending, failed or unknown one streams
                // from the host.
                if (info != null && info.getState() != null
                        && info.getState() == DownloadState.FINISHED) {

                    playLocal(info);

                } else {
                    playOnline("http://d.edu-service.example" + strs.get(1));
                }
            }
        });

        loadData();
    }

    private void sendBroad(DownloadInfo info) {
    }

    /**
     * Passes the saved file path with has_excise true, while playOnline passes the remote URL with
     * has_excise false.
     */
    private void playLocal(DownloadInfo info) {
        Intent i = new Intent(getApplicationContext(), VideoPayerActivity.class);
        i.putExtra("url", info.getFileSavePath());
        i.putExtra("has_excise", true);
        startActivity(i);
    }

    private void playOnline(String url) {
        Intent i = new Intent(getApplicationContext(), VideoPayerActivity.class);
        i.putExtra("url", url);
        i.putExtra("has_excise", false);
        startActivity(i);

    }

    /**
     * Uses the DownloadManager singleton; if two records share a URL, the later one overwrites the
     * earlier in the map.
     */
    private void query() {
        mDownloadManager = DownloadManager.getInstance();
        List<DownloadInfo> infos = mDownloadManager.getInfos();// 在这之前DownloadManager.getInstance();已经执行
        map = new HashMap<String, DownloadInfo>();
        for (DownloadInfo info : infos) {
            map.put(info.getUrl(), info);
        }
    }

    @Override
    public Dialog makeProgressDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.dialog_text);
        text.setText(R.string.shop_get_data);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    protected void onRestart() {
        super.onRestart();
        query();
        // Resuming rebuilds the download map and redraws the rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the ids as strings, for example bid "12" and mid "3", or "-1" when an extra was
     * missing.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("bid", bookId + "");
        params.put("mid", itemId + "");
        BaseHttp.client().get("http://api.edu-service.example:8080/ilesson-data-manager/VideoQuestionLibServlet",
                params, handler);
    }

    /**
     * Reads mDatas and map at draw time, so a replaced list needs the adapter to be attached or
     * notified again.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so convertView is never reused.
            convertView = getLayoutInflater().inflate(R.layout.list_item, null);

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView model = (TextView) convertView.findViewById(R.id.model);
            TextView downloadBtn = (TextView) convertView
                    .findViewById(R.id.video_download_btn);
            TextView play = (TextView) convertView.findViewById(R.id.video_play);
            View layout = convertView.findViewById(R.id.video_layout);
            List<String> objects = mDatas.get(position);
            final String url = "http://d.edu-service.example" + objects.get(1);
            final String title = objects.get(0);
            final DownloadInfo info = map.get(url);

            // The row's play button always streams, even when a finished download exists.
            play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    playOnline(url);
                }
            });

            // Only the first three rows get specific icons; later rows keep the layout's default
            // icon.
            if (position == 0) {
                icon.setImageResource(R.drawable.extra_1);
            } else if (position == 1) {
                icon.setImageResource(R.drawable.extra_2);
            } else if (position == 2) {
                icon.setImageResource(R.drawable.extra_3);
            }

            name.setText(title);

            return convertView;
        }
    };

    private List<ExtraInfo> allVideos = new ArrayList<ExtraInfo>();

    class ViewHolder {
        private ImageView icon;
        private TextView grade;
        private TextView tittle;
        private TextView download;
    }

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        // The progress dialog is shown here and removed in onFinish.
        public void onStart() {

            showDialog(DIALOG_PROGRESS, null);
            super.onStart();
        }

        @Override
        public void onFinish() {
            removeDialog(DIALOG_PROGRESS);
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            if (statusCode == HttpStatus.SC_OK && content != null && !"".equals(content)) {
                Log.d(TAG, "onSuccess: " + content);
                Gson gson = new Gson();
                Type type = new TypeToken<VideoCourse>() {
                }.getType();
                VideoCourse course = gson.<VideoCourse> fromJson(content, type);
                // A nonzero errorCode returns without a toast, leaving the list empty.
                if (course.getErrorCode() != 0) {
                    return;
                }

                mDatas = course.getDatas();
                // When the server sends no list, the adapter is not attached, so nothing reads the
                // null mDatas.
                if (mDatas != null) {
                    list.setAdapter(adapter);
                }

            } else {
                // A toast is shown only for a non-200 status or an empty body, not for a nonzero
                // errorCode.
                Tools.showToastShort(VideoBookItemActivity.this, "加载失败！");
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            // Also removes the dialog, so a failure clears it even before onFinish runs.
            removeDialog(DIALOG_PROGRESS);
            super.onFailure(error);
        }
    };

    String[] parts = new String[] { "-A", "-B", "-C", "-D", "-E", "-F", "-G" };

}
