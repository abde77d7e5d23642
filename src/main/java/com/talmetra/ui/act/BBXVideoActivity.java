/*
 * Lets the user search a remote server for textbook videos by subject, publisher, semester, grade
 * and free text, and play a result online. Tapping a filter label fills one shared GridView with
 * that filter's choices; picking one updates the matching field and calls loadData, which POSTs
 * every filter, and the shared handler replaces the list rows on success. Spoken text from
 * ActVoice, or text from a broadcast, goes through handleMsg to onReceivedKeyword. That method
 * resets the filters, strips publisher, subject, grade, lesson and semester phrases from the text
 * in that order, and sends what remains as the keyword. At startup the same path runs once with a
 * fixed phrase.
 */
package com.talmetra.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.act.DownloadVoiceActivity;
import com.talmetra.xueban.db.BookVideoInfo;
import com.talmetra.xueban.db.VideoManager;
import com.talmetra.xueban.video.ListBack;
import com.talmetra.xueban.video.PlayerActivity;
import com.talmetra.xueban.video.Video;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;

public class BBXVideoActivity extends BaseActivity {
    public static final int BB_VIDEO_TYPE = 3;
    /**
     * 在线多媒体
     */
    private static final String URL = "http://v.video-host.example:8080";
    /**
     * Grade filter sent as grd: -1 means any grade, otherwise a 1-based number, e.g. picking 三年级
     * at grid position 3 sets 3; the initial 3 is replaced by onReceivedKeyword during onCreate.
     */
    private int grade = 3;
    /**
     * Empty means any subject; otherwise one of the subjects entries.
     */
    private String subject = "语文";
    /**
     * Empty means any publisher; otherwise the full publisher name, the part before any "|" in
     * publishes.
     */
    private String publish = "";
    private int up_down = -1;// -1 全期，0 上册，1 下册
    /**
     * Free-text remainder sent as key; cleared whenever a grid choice is picked, so grid filters
     * and leftover spoken words are not combined.
     */
    private String keyword = "";
    /**
     * Sent as cp; onReceivedKeyword resets it to -1.
     */
    private int index = -1;
    private ListView listView;
    private TextView slct_subject, slct_publish, slct_updown, slct_grade;
    /**
     * Order fixes setTextSelect's indices: 0 subject, 1 grade, 2 publisher; the semester label is
     * not in it.
     */
    private TextView[] txs = null;

    /**
     * Rows shown by adapter; handler replaces its whole content on each accepted response.
     */
    private ArrayList<Video> videoDatas = new ArrayList<Video>();
    /**
     * One popup grid shared by all four filter labels; its adapter and column count are swapped
     * each time it opens.
     */
    private GridView grid;// 菜单

    /**
     * Remembers which label opened the grid so the item click listener knows which field a
     * position belongs to.
     */
    private int type;// 选择类型1教材2版本3一下册4年级
    private final static int TYPE_SUBJECT = 1;
    private final static int TYPE_PUBLISH = 2;
    private final static int TYPE_UPDOWN = 3;
    private final static int TYPE_GRADE = 4;
    /**
     * The two trailing empty strings only pad the grid; clicks on them are ignored by the grid
     * listener.
     */
    private String[] grades = new String[] { "一年级", "二年级", "三年级", "四年级",
            "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三", "", "" };
    private String[] subjects = new String[] { "语文", "英语", "数学", "政治", "化学",
            "地理", "生物", "物理", "历史", "思想品德", "科学" };
    /**
     * An entry with "|" holds the full name first and short aliases after it; display and filter
     * values use the full name, while keyword matching tries every part.
     */
    private String[] publishes = new String[] { "小学奥数", "上海教育出版社", "上海科学技术出版社",
            "人民教育出版社|人教版", "北京师范大学出版社|北师大", "山东科学技术出版社", "山东教育出版社",
            "广东教育出版社", "教育科学出版社", "湖南教育出版社", "河北教育出版社", "江苏科学技术出版社",
            "江苏教育出版社|苏教版", "译林出版社", "青岛出版社", "仁爱英语",
            "外语教学与研究出版社|外研社", "语文出版社", "北京出版社", "福建出版社", "陕西旅游出版社",
            "少儿出版社", "西南师范大学出版社|西师大", "新世纪出版社", "重庆出版社", "华东师范大学出版社",
            "浙江教育出版社|浙教版" };
    private TextView grade_selected;
    /**
     * Grid position highlighted by MenuAdapter; written by grade grid clicks and by
     * changGradeByKeyword.
     */
    private int mGradeKey;

    private static final int DIALOG_LONDING = 1;
    private SharedPreferences mSharedPreferences;
    public static final String GRADE_KEY = "grade_key";
    private LinearLayout grade_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);
        // setupViews must run first, because onReceivedKeyword writes to the label views it looks
        // up.
        setupViews();
        query();
        // Trace: publisher alias 人教版 sets 人民教育出版社, then 语文 sets the subject, 一年级 sets grade 1, 上册
        // sets up_down 0, leaving an empty keyword for the first request.
        onReceivedKeyword("人教版语文一年级上册");

        // ActVoice answers through onActivityResult; this broadcast only serves other senders
        IntentFilter filter = new IntentFilter(BBXVideoActivity.class
                .getSimpleName());
        // The action and the extra key are both the class's simple name; the receiver must be
        // unregistered in onDestroy to balance this call.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver); // 反注册广播
    }

    /**
     * 获取下载列表
     */
    private DownloadManager mDownloadManager;
    private Map<String, DownloadInfo> map;
    private VideoManager videoManager;
    private Map<String, BookVideoInfo> videos;

    /**
     * Indexes xUtils downloads and VideoManager records by URL in fresh maps; when two records
     * share a URL, the later one replaces the earlier.
     */
    private void query() {
        mDownloadManager = DownloadManager.getInstance();// 下载管理器
        List<DownloadInfo> infos = mDownloadManager.getInfos();
        map = new HashMap<String, DownloadInfo>();
        videos = new HashMap<String, BookVideoInfo>();
        for (DownloadInfo info : infos) {
            map.put(info.getUrl(), info);
        }
        videoManager = VideoManager.getInstance();
        List<BookVideoInfo> infos2 = videoManager.getInfos();
        for (BookVideoInfo info : infos2) {
            videos.put(info.getUrl(), info);
        }
    }

    private void setupViews() {
        listView = (ListView) findViewById(R.id.video_listview);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_record).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // Only the press starts voice input, with request code 0; returning true
                        // consumes it, and other actions return false.
                        if (action == MotionEvent.ACTION_DOWN) {
                            Intent intent = new Intent(BBXVideoActivity.this,
                                    ActVoice.class);
                            intent.putExtra("tips",
                                    "说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
                            startActivityForResult(intent, 0);
                            // Closes any open filter menu so it is not left over the list when the
                            // voice screen returns.
                            grid.setVisibility(View.GONE);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        findViewById(R.id.download_center).setOnClickListener(clicked);
        slct_subject = (TextView) findViewById(R.id.subject);
        slct_publish = (TextView) findViewById(R.id.publish);
        slct_updown = (TextView) findViewById(R.id.up_down);
        slct_grade = (TextView) findViewById(R.id.grade);
        txs = new TextView[] { slct_subject, slct_grade, slct_publish };
        // These initial labels are overwritten by onReceivedKeyword right after setup.
        slct_subject.setText("语文");
        slct_updown.setText("上册");
        slct_subject.setOnClickListener(clicked);
        slct_publish.setOnClickListener(clicked);
        slct_updown.setOnClickListener(clicked);
        slct_grade.setOnClickListener(clicked);
        grid = (GridView) findViewById(R.id.grid);
        // Any touch on the list closes the filter menu; returning false lets the list still scroll
        // and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                grid.setVisibility(View.GONE);
                return false;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (type) {
                    case TYPE_SUBJECT:
                        keyword = "";
                        grid.setVisibility(View.GONE);
                        // Position 0 is the 不限 cell that GridAdapter inserts, so real choices sit
                        // one index behind, e.g. position 1 is subjects[0].
                        if (position == 0) {
                            subject = "";
                            slct_subject.setText("科目");
                        } else {
                            subject = subjects[position - 1];
                            slct_subject.setText(subject);
                        }
                        loadData();
                        break;
                    case TYPE_PUBLISH:
                        keyword = "";
                        grid.setVisibility(View.GONE);
                        if (position == 0) {
                            publish = "";
                            slct_publish.setText("出版社");
                        } else {
                            publish = publishes[position - 1];
                            // Keeps only the full name before the first "|", matching what the
                            // grid cell displayed.
                            if (publish.contains("|")) {
                                String[] arr = publish.split("\\|");
                                publish = arr[0];
                            }
                            slct_publish.setText(publish);
                        }
                        loadData();
                        break;
                    case TYPE_UPDOWN:
                        keyword = "";
                        grid.setVisibility(View.GONE);
                        // The semester grid shows 不限, 上, 下, so positions 0, 1 and 2 map to -1, 0
                        // and 1.
                        if (position == 0) {
                            up_down = -1;
                            slct_updown.setText("学期");
                        } else if (position == 1) {
                            up_down = 0;
                            slct_updown.setText("上册");
                        } else {
                            up_down = 1;
                            slct_updown.setText("下册");
                        }
                        loadData();
                        break;
                    case TYPE_GRADE:
                        // grades has 14 entries and the grid 15 cells; positions 13 and 14 are the
                        // two blank cells, so this returns without closing the menu or reloading.
                        if (position >= grades.length - 1) {
                            return;
                        }
                        keyword = "";
                        grid.setVisibility(View.GONE);
                        if (position == 0) {
                            grade = -1;
                            slct_grade.setText("年级");
                        } else {
                            // Position equals the 1-based grade because of the 不限 offset, e.g.
                            // position 10 is 高一 and sends grd 10.
                            mGradeKey = position;
                            grade = position;
                        }
                        loadData();
                        break;
                    default:
                        break;
                }
            }
        });
        // A fully transparent selector removes the default press highlight on grid cells.
        grid.setSelector(new ColorDrawable(0));
    }

    View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any label tap while the menu is open just closes it; a second tap is needed to open
            // another filter.
            if (grid.getVisibility() == View.VISIBLE) {
                grid.setVisibility(View.GONE);
                return;
            }
            grid.setVisibility(View.VISIBLE);
            int id = v.getId();
            if (id == R.id.subject) {
                type = TYPE_SUBJECT;
                grid.setNumColumns(3);
                grid.setAdapter(new GridAdapter(subjects));
                setTextSelect(0);
            } else if (id == R.id.publish) {
                type = TYPE_PUBLISH;
                grid.setNumColumns(2);
                grid.setAdapter(new GridAdapter(publishes));
                grid.setVisibility(View.VISIBLE);
                setTextSelect(2);
            } else if (id == R.id.grade) {
                type = TYPE_GRADE;
                grid.setNumColumns(3);
                grid.setAdapter(new GridAdapter(grades));
                grid.setVisibility(View.VISIBLE);
                setTextSelect(1);
            } else if (id == R.id.up_down) {
                type = TYPE_UPDOWN;
                grid.setNumColumns(3);
                grid.setAdapter(new GridAdapter(new String[]{"上", "下"}));
                grid.setVisibility(View.VISIBLE);
            } else if (id == R.id.download_center) {
                startActivity(new Intent(BBXVideoActivity.this,
                        DownloadVoiceActivity.class));
                grid.setVisibility(View.GONE);
            }
        }
    };

    class ViewHolder1 {
        TextView name;

        private String grade;
    }

    /**
     * Cached row child views, stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView index;
        TextView name;
        TextView up_down;// 是否上册
        TextView publish;// 出版社
        TextView down;// 下载
        TextView play;// 播放
        TextView space;

    }

    /**
     * Colors the label at currentIndex with the theme click color and every other label in txs
     * gray.
     */
    private void setTextSelect(int currentIndex) {
        for (int i = 0; i < txs.length; i++) {
            if (i == currentIndex) {
                txs[i].setTextColor(getResources().getColor(
                        R.color.theme_title_click_color));
            } else {
                txs[i].setTextColor(getResources().getColor(
                        R.color.gray_text333_color));
            }
        }
    }

    /**
     * Shared by every loadData call; since each accepted response replaces the list, the response
     * that arrives last decides what is shown.
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onSuccess(int arg0, Header[] arg1, String content) {
            Log.d("onSuccess", content);

            // Only status 200 with a non-null body is parsed; anything else leaves the list
            // unchanged.
            if (arg0 == 200) {
                if (content != null) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic argument so Gson builds Video objects inside
                    // ListBack rather than plain maps.
                    Type type = new TypeToken<ListBack<Video>>() {
                    }.getType();
                    ListBack back = null;
                    // Malformed JSON is logged and leaves back null, so the current rows stay.
                    try {
                        back = gson.fromJson(content, type);
                    } catch (JsonParseException e) {
                        Log.d("onSuccess", "parse error", e);
                    }
                    // A non-zero error code or missing datas also leaves the current rows in
                    // place.
                    if (back != null && back.getErrorCode() == 0) {
                        List datas = back.getDatas();
                        if (datas != null) {
                            videoDatas.clear();
                            videoDatas.addAll(datas);
                            adapter.notifyDataSetChanged();
                            // An empty result still clears the old rows before the toast, so the
                            // list shows nothing.
                            if (datas.isEmpty()) {
                                Toast.makeText(BBXVideoActivity.this,
                                        "未查询到当前条件的数据！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
            super.onSuccess(arg0, arg1, content);
        }

        @Override
        public void onFailure(Throwable error) {
            super.onFailure(error);
        }
    };

    /**
     * Binds videoDatas to bb_video_item rows; getView reads the list directly by position.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return videoDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View contentView = convertView;

            ViewHolder holder = null;
            // A new row gets its holder stored as the tag; a recycled row reuses it.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = getLayoutInflater().inflate(
                        R.layout.bb_video_item, null);
                holder.index = (TextView) contentView.findViewById(R.id.index);
                holder.name = (TextView) contentView.findViewById(R.id.name);
                holder.up_down = (TextView) contentView
                        .findViewById(R.id.up_down);
                holder.publish = (TextView) contentView
                        .findViewById(R.id.publish);// 出版社
                holder.down = (TextView) contentView.findViewById(R.id.down);// 下载
                holder.play = (TextView) contentView.findViewById(R.id.play);// 播放
                holder.space = (TextView) contentView.findViewById(R.id.space);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }


            final Video v = videoDatas.get(position);

            // Row numbers are 1-based for display.
            holder.index.setText("" + (position + 1));
            holder.name.setText(v.getSname());
            String updownStr = "";
            // 0 shows 上册, 1 shows 下册, and any other value shows 全册.
            if (v.getUp_down() == 0) {
                updownStr = "上册";
            } else if (v.getUp_down() == 1) {
                updownStr = "下册";
            } else {
                updownStr = "全册";
            }
            holder.up_down.setText(updownStr);
            // The publisher column shows the video name trimmed by getDescription against its
            // sname.
            String publishStr = getDescription(v.getName(), v.getSname());
            holder.publish.setText(publishStr);

            // The listener is reattached on every bind so a recycled row plays the video now at
            // its position, not the one it first showed.
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playOnline(v);
                }

            });
            return contentView;
        }

    };

    private MenuAdapter menuAdapter;

    /**
     * Grade menu adapter: the row at mGradeKey gets the clicked background and theme color. A
     * click stores its position in mGradeKey, sets grade to position - 1, reloads and redraws,
     * e.g. clicking position 3 requests grade 2.
     */
    class MenuAdapter extends BaseAdapter {

        private String[] data;
        private int pos = -1;
        private boolean init = true;// 初始化

        private MenuAdapter(String[] datas) {
            this.data = datas;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String text = data[position];
            View contentView = convertView;

            ViewHolder1 holder = null;
            if (contentView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                contentView = inflater.inflate(R.layout.book_menu_item, null);
                holder = new ViewHolder1();
                holder.name = (TextView) contentView.findViewById(R.id.menu);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder1) contentView.getTag();
            }

            holder.name.setText(text);

            if (position != mGradeKey) {
                holder.name.setBackgroundResource(R.drawable.item_normal);
                holder.name.setTextColor(Color.BLACK);
            } else {
                holder.name.setBackgroundResource(R.drawable.item_click);
                holder.name.setTextColor(getResources().getColor(
                        R.color.theme_color));
            }
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mGradeKey = position;
                    grade = position - 1;
                    loadData();
                    notifyDataSetChanged();

                }
            });
            return contentView;
        }

    }

    /**
     * Sends every filter as a string form field to /bang/VideoServlet; numeric filters become
     * text, e.g. grade -1 becomes "-1", and empty strings mean any value. Results arrive
     * asynchronously in handler.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("grd", "" + grade);
        params.put("sbj", subject);
        params.put("pb", publish);
        params.put("cp", "" + index);
        params.put("ud", "" + up_down);
        params.put("key", keyword);
        BaseHttp.client().post(URL + "/bang/VideoServlet", params, handler);
        Log.d("hhh", params.toString());
    }

    /**
     * Resets every filter to any, then lets each parser set its field and remove its phrase from
     * the text; whatever text is left becomes the keyword. An empty key leaves all filters at
     * their reset values.
     */
    private void onReceivedKeyword(String key) {
        Log.d("hhh", "key=" + key);
        // 设置选择按钮显示不限
        grade = -1;
        subject = "";
        publish = "";
        up_down = -1;
        keyword = "";
        index = -1;
        // The grade label is not reset here; only the grade parser changes what it shows.
        slct_subject.setText("不限");
        slct_updown.setText("不限");
        slct_publish.setText("不限");

        // Publisher runs first so names such as 上海科学技术出版社 are removed before the subject pattern
        // could take 科学 out of them.
        key = changPublishByKeyword(key);
        key = changSubjecteByKeyword(key);
        key = changGradeByKeyword(key);
        key = changIndexByKeyword(key);
        key = changUpOrDownByKeyword(key);
        keyword = key;
        loadData();
    }

    /**
     * Finds the first character followed by 年级, removes every copy of that text, and maps the
     * character to a grade. A character outside the table is still removed, but grade keeps the -1
     * from the reset.
     */
    private String changGradeByKeyword(String keyword) {
        Pattern pattern = Pattern.compile("(.年级)");
        Matcher m = pattern.matcher(keyword);

        String str[] = {"一", "二", "三", "四", "五", "六", "七", "八", "九",
                "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        if (m.find()) {
            String find = m.group(0);
            // 截去找出的字符
            keyword = keyword.replace(find, "");

            for (int j = 0; j < str.length; j++) {
                String a = str[j];
                if (find.contains(a)) {
                    // Entries 0 to 8 are 一 to 九 and 9 to 17 are 1 to 9, e.g. 3年级 matches j = 11,
                    // giving grade 3 and mGradeKey 2.
                    grade = (j <= 8) ? j + 1 : j - 8;// 汉字（一到九）为j+1，阿拉伯数字为j-8
                    mGradeKey = grade - 1;
                }
            }
        }
        return keyword;
    }

    /**
     * Takes the leftmost subject in the text, removes every copy of it, and shows it on the
     * subject label.
     */
    private String changSubjecteByKeyword(String keyword) {
        // 匹配科目
        String r = "语文|英语|数学|政治|化学|地理|生物|物理|历史|思想品德|科学";
        Pattern pattern = Pattern.compile("(" + r + ")");
        Matcher m = pattern.matcher(keyword);
        if (m.find()) {
            String find = m.group(0);
            keyword = keyword.replace(find, "");
            subject = find;

            slct_subject.setText(find);
        }
        return keyword;
    }

    /**
     * Tries publishers in array order and stops at the first one found in the text, so earlier
     * entries win when several appear. Null or empty input is returned unchanged.
     */
    private String changPublishByKeyword(String keyword) {
        if (keyword == null || "".equals(keyword)) {
            return keyword;
        }
        for (int i = 0; i < publishes.length; i++) {
            if (publishes[i].contains("|")) {
                String[] arr = publishes[i].split("\\|");

                for (int j = 0; j < arr.length; j++) {
                    if (keyword.contains(arr[j])) {
                        // Any matching alias selects the full name, but only the matched part is
                        // removed, e.g. 人教版语文 becomes 语文 with publish 人民教育出版社.
                        publish = arr[0];
                        keyword = keyword.replace(arr[j], "");
                        slct_publish.setText(publish);
                        return keyword;
                    }
                }
            } else {
                if (keyword.contains(publishes[i])) {
                    publish = publishes[i];
                    keyword = keyword.replace(publish, "");
                    slct_publish.setText(publish);
                    return keyword;
                }
            }
        }
        return keyword;
    }

    /**
     * Removes a lesson phrase matching the pattern below from the text; index is left at the -1
     * set by onReceivedKeyword.
     */
    private String changIndexByKeyword(String keyword) {
        // 匹配类似第？课
        Pattern pattern = Pattern.compile("(第.{1,2}(课|节|讲|章|单元)s)");
        Matcher m = pattern.matcher(keyword);
        if (m.find()) {
            String find = m.group(0);
            keyword = keyword.replace(find, "");
        }
        return keyword;
    }

    /**
     * 上册 sets 0 and 下册 sets 1; the label shows the matched text.
     */
    private String changUpOrDownByKeyword(String keyword) {
        Pattern pattern = Pattern.compile("([上下]册)");
        Matcher m = pattern.matcher(keyword);
        if (m.find()) {
            String find = m.group(0);
            keyword = keyword.replace(find, "");
            up_down = find.contains("上") ? 0 : 1;
            slct_updown.setText(find);
        }
        return keyword;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ActVoice returns the spoken text in the "key" extra
        if (data != null) {
            handleMsg(data.getStringExtra("key"));
        }
    }

    /**
     * Shared entry for voice results and broadcasts; it always returns false.
     */
    public boolean handleMsg(String msg) {
        onReceivedKeyword(msg);
        return false;
    }

    /**
     * Video URLs are paths on the same host as the servlet, so the base URL is prefixed; land asks
     * the player for landscape.
     */
    private void playOnline(Video v) {
        String url = URL + v.getUrl();
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("land", true);
        intent.putExtra("url", url);
        intent.putExtra("videoName", v.getName());
        startActivity(intent);
    }

    /**
     * Plays a downloaded file from its save path, with the same extras as playOnline.
     */
    private void playLocal(DownloadInfo info) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("land", true);
        intent.putExtra("url", info.getFileSavePath());
        intent.putExtra("videoName", info.getBookName());
        startActivity(intent);
    }

    /**
     * Trims a video name for display: first by removing its version text, otherwise by cutting a
     * trailing lesson part, otherwise a trailing semester part; if none apply the name is returned
     * unchanged.
     */
    private String getDescription(String name, String version) {
        if (name.contains(version)) {
            return name.replace(version, "");
        }
        // Removes from the first 第 to the end when a unit character and at least one more
        // character follow, e.g. 语文第1课古诗 becomes 语文.
        Pattern pattern = Pattern.compile("(第)+(.)+[课|节|讲|章|单元]{1}.+$");
        Matcher m = pattern.matcher(name);
        if (m.find()) {
            return name.replace(m.group(0), "");
        }
        // Removes a semester marker and at least one following character, e.g. 语文上册朗读 becomes 语文.
        pattern = Pattern.compile("([上|下|全一]{1}册){1}.+$");
        m = pattern.matcher(name);
        if (m.find()) {
            return name.replace(m.group(0), "");
        }
        return name;
    }

    /**
     * Accepts only the action registered in onCreate and treats its same-named string extra like
     * spoken text.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    BBXVideoActivity.class.getSimpleName())) {
                String name = intent.getStringExtra(BBXVideoActivity.class
                        .getSimpleName());
                handleMsg(name);
            }
        }
    };

    /**
     * Cells for the filter grid: a 不限 cell is added at position 0 ahead of the items, and each
     * cell is inflated fresh.
     */
    class GridAdapter extends BaseAdapter {

        String[] items;

        public GridAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View contentView = LayoutInflater.from(BBXVideoActivity.this)
                    .inflate(R.layout.book_menu_item, null);
            TextView textView = (TextView) contentView.findViewById(R.id.menu);
            // Position 0 is always 不限; other cells show items[position - 1] cut before any "|".
            if (position == 0) {
                textView.setText("不限");
            } else {
                String str = items[position - 1];
                if (str.contains("|")) {
                    str = str.substring(0, str.indexOf("|"));
                }
                textView.setText(str);
            }

            return textView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // One extra cell for the leading 不限 entry.
            return items.length + 1;
        }

    }

}
