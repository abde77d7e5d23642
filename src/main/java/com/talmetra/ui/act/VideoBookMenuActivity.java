/*
 * Shows the section titles of one book and opens VideoBookItemActivity for the tapped section.
 * onCreate reads the book id and image from the intent and requests the section list for that
 * book; the response handler stores the titles in datas and attaches the adapter. A tapped row at
 * position p passes item_id p + 1, so the first row asks for section 1. The progress dialog is
 * shown before the request and again in the handler's onStart, and it is removed on finish or
 * failure.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.VideoBookMenu;
import com.talmetra.xueban.utils.FileCache;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class VideoBookMenuActivity extends BaseActivity {

    public static final String MENU_ITEM = "menu_item";
    public static final int DIALOG_PROGRESS = 1;
    /**
     * Null until a successful reply; the adapter is attached only after it is set.
     */
    private List<String> datas;
    private ListView mListView;
    private int bookId;
    private String img;
    /**
     * Set in loadData from the request URL's MD5 and the json cache directory path.
     */
    private String path;
    private String dir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_train_video);
        View back = findViewById(R.id.shop_top_bar_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

        // Defaults to -1 when the extra is missing and is appended to the request URL.
        bookId = getIntent().getIntExtra("book_id", -1);
        img = getIntent().getStringExtra("book_img");
        mListView = (ListView) findViewById(R.id.list_zuowen);
        // setOnItemClickListener keeps only the last listener, so the listener set below replaces
        // this one.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Shown before loadData; the handler's onStart shows the same dialog id again.
        showDialog(DIALOG_PROGRESS, null);
        loadData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = datas.get(position);
                Intent toItem = new Intent(VideoBookMenuActivity.this, VideoBookItemActivity.class);
                // Section ids start at 1, so the third row (position 2) sends item_id 3.
                toItem.putExtra("item_id", position + 1);
                toItem.putExtra("book_id", bookId);
                toItem.putExtra("title", title);
                toItem.putExtra("book_img", img);
                startActivity(toItem);
            }
        });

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

    private void loadData() {

        String url = "http://api.edu-service.example:8080/ilesson-data-manager/VideoQuestionLibServlet?bid=" + bookId;
        BaseHttp.client().get(url, handler);

        // The hash covers the whole URL, bid included, so each book gets its own name.
        path = FileCache.md5(url);
        dir = FileCache.getCacheDir("json", this).getAbsolutePath();

    }

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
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

                Gson gson = new Gson();
                Type type = new TypeToken<VideoBookMenu>() {
                }.getType();
                VideoBookMenu menu = gson.<VideoBookMenu> fromJson(content, type);
                // A nonzero errorCode returns silently, and the list stays empty.
                if (menu.getErrorCode() != 0) {
                    return;
                }

                datas = menu.getDatas();
                // A null title list leaves the adapter unattached.
                if (datas != null) {
                    mListView.setAdapter(adapter);
                }


            } else {
                Tools.showToastShort(VideoBookMenuActivity.this, "加载失败！");
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            // Removes the dialog on failure as well as in onFinish.
            removeDialog(DIALOG_PROGRESS);
            super.onFailure(error);
        }
    };

    /**
     * getItem returns null and getItemId returns 0; the click handler reads datas directly, so it
     * does not depend on them.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with their views cached in a ViewHolder
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.single_text_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String title = datas.get(position);
            // The icon is hidden on every bind, so a recycled row never shows one.
            holder.icon.setVisibility(View.GONE);
            holder.name.setText(title);
            return convertView;
        }
    };

    class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
