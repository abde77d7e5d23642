/*
 * Shows a book list fetched from a courseware HTTP endpoint, split into three subject tabs plus a
 * fourth tab that opens a grid of grade names. onCreate calls loadData, whose response handler
 * parses the JSON into VideoBookBase, caches the raw body on success, and falls back to that
 * cached file on failure. Either path calls initData, which sorts books into the allBooks buckets
 * by subject words in their names, then setBookList copies the bucket at currentIndex into the
 * rows the list adapter shows. Tab clicks change currentIndex; grade clicks call setGrade, which
 * scrolls the current bucket to its first book of that grade.
 */
package com.talmetra.ui.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.model.VideoBook;
import com.talmetra.scanner.model.VideoBookBase;
import com.talmetra.xueban.act.PPTMenu;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.ScreenUtils;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * currentIndex indexes allBooks, title and the first three tabs in the same order, so those three
 * must stay aligned.
 */
public class PPTActivity extends BaseActivity {
    public static final String PPT_DATA = "ppt_data";
    private static final String TAG = "WeiKeFragment";

    /**
     * Always returns false, so no message is treated as handled here.
     */
    public boolean handleMsg(String msg) {
        return false;
    }

    // 书籍列表控件
    private ListView list;
    public GridView menuGrid;
    public MenuAdapter adapter;
    private SharedPreferences mSharedPreferences;

    // 书籍列表
    private List<VideoBook> datas;
    // 显示的书籍列表
    private List<VideoBook> listdatas = new ArrayList<>();

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    // 用户选择的栏目索引
    private int columnSelectIndex = 0;
    private LinearLayout mRadioGroup_content;
    private RelativeLayout rl_column;
    // 语文、数学、英语
    String[] title = {"语文", "数学", "英语"};

    /**
     * Per-subject row that setBookList scrolls the list to, written by setGrade; index is the
     * subject, as in allBooks.
     */
    int[] currents = {0, 0, 0};

    int swidth = 0;
    /**
     * getItem returns null and getItemId returns 0, so the click listener in onCreate reads the
     * tapped book from allBooks instead of through the adapter.
     */
    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder = null;
            // Reuses recycled rows through the holder stored in the tag, inflating the item layout
            // only when no row is offered.
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.video_book_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.tittle = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            VideoBook book = listdatas.get(position);
            ImageOptions options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.drawable.book_default)// 加载中默认显示图片
                    .setFailureDrawableId(R.drawable.book_default)// 加载失败后默认显示图片
                    .setUseMemCache(true).setIgnoreGif(false).setCircular(false).build();
            // The cover is a path appended to a fixed host; the default book drawable shows while
            // loading and if loading fails.
            x.image().bind(holder.icon, "http://d.courseware.example" + book.getCover(), options);
            holder.tittle.setText(book.getName());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return listdatas.size();
        }
    };

    class ListViewHolder {
        private ImageView icon;
        private TextView tittle;
    }

    /**
     * Callbacks read dir and path, which loadData sets right after issuing the request, and write
     * datas before calling initData.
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

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            // Only a 200 status with a non-empty body is parsed; any other success response just
            // shows the load-failure toast.
            if (arg0 == 200 && arg2 != null && !"".equals(arg2)) {
                Gson gson = new Gson();
                VideoBookBase bookBase;
                try {
                    bookBase = gson.fromJson(arg2, new TypeToken<VideoBookBase>() {
                    }.getType());
                } catch (JsonParseException e) {
                    // A malformed body is treated the same as a null parse result, so both show
                    // the toast and stop.
                    bookBase = null;
                }
                if (bookBase == null) {
                    Tools.showToastShort(PPTActivity.this, "加载失败！");
                    return;
                }
                // A non-zero error code stops silently: no toast, no list update and no cache
                // write.
                if (bookBase.getErrorCode() != 0) {
                    return;
                }
                datas = bookBase.getDatas();
                if (datas != null) {
                    initData();
                    try {
                        // The raw body is cached only after it parsed with a data list, so
                        // onFailure later reads a response that already passed these checks.
                        FileCache.saveFile(dir, path, arg2, mSharedPreferences.edit());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Tools.showToastShort(PPTActivity.this, "加载失败！");
            }
            super.onSuccess(arg0, arg1, arg2);
        }

        @Override
        public void onFailure(Throwable arg0) {
            // Fall back to the cached book list
            String file = FileCache.file2String(dir + File.separator + path);
            // With no cached file, or an empty one, the only feedback is the toast and the list
            // stays as it was.
            if (TextUtils.isEmpty(file))
                Tools.showToastShort(PPTActivity.this, "加载失败！");
            else {
                Gson gson = new Gson();
                VideoBookBase bookBase = gson.fromJson(file, new TypeToken<VideoBookBase>() {
                }.getType());
                // The cached body goes through the same error-code and null-data checks as a live
                // response.
                if (bookBase.getErrorCode() != 0) {
                    return;
                }
                datas = bookBase.getDatas();
                if (datas != null) {
                    initData();
                }
            }
            super.onFailure(arg0);
        }

    };

    /**
     * Selected grade per subject, as an index into grades and into the grid positions; all start
     * at 0, the first grade.
     */
    private int mGradeKeyChinese;
    private int mGradeKeyMath;
    private int mGradeKeyEnglish;
    /**
     * dir is the json cache directory and path the MD5 of the request URL; together they name the
     * cache file.
     */
    private String dir;
    private String path;
    private TextView gradeTextView;
    /**
     * Grid position equals index here, which is why MenuAdapter can store its position directly as
     * a grade key.
     */
    private String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weike_fragment);
        // These preferences are only used to hand an editor to FileCache.saveFile.
        mSharedPreferences = getSharedPreferences(PPT_DATA, Context.MODE_PRIVATE);
        list = (ListView) findViewById(R.id.list_zuowen);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // index is the row in listdatas, which setBookList filled from the same bucket, so
                // both give the same book.
                VideoBook book = allBooks.get(currentIndex).get(index);
                Intent iVideoBookDetail = new Intent();
                iVideoBookDetail.setClass(PPTActivity.this, PPTMenu.class);
                iVideoBookDetail.putExtra("book_id", book.getId());
                // The subject is sent as its index 0 to 2, not as a name.
                iVideoBookDetail.putExtra("book_subject", currentIndex);
                iVideoBookDetail.putExtra("book_name", book.getName());
                startActivity(iVideoBookDetail);

            }
        });
        // The request starts before the adapter is set; until a response arrives allBooks is null
        // and setBookList returns early.
        loadData();
        list.setSelector(R.drawable.xueban_listitem_selector);
        menuGrid = (GridView) findViewById(R.id.menu_grade);
        adapter = new MenuAdapter(grades);
        menuGrid.setAdapter(adapter);

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        initTabColumn();
        list.setAdapter(listAdapter);

    }

    /**
     * Field initializers run in order, so this copies the three grade keys while they are still 0;
     * being copied ints, it only changes when the grade grid writes each slot explicitly.
     */
    private int[] subjectGrades = {mGradeKeyChinese, mGradeKeyMath, mGradeKeyEnglish};

    public boolean find = false;

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        // Each tab is one sixth of the screen width, for example 1080 / 6 = 180 pixels, and four
        // are created: three subjects and the grade tab.
        swidth = ScreenUtils.getScreenWidth(this);
        int count = 4;
        int width = swidth / 6;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);

            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 0, 0, 0);
            // The id equals the tab index; clicks find tabs by child position, not by id.
            columnTextView.setId(i);
            columnTextView.setTextSize(17);
            if (i == 0) {
                columnTextView.setTextColor(getResources().getColor(R.color.theme_title_click_color));
            } else {
                columnTextView.setTextColor(getResources().getColor(R.color.gray_text333_color));
            }
            // The last column shows the selected grade and toggles the grade menu
            if (i == 3) {
                gradeTextView = columnTextView;
                // The grade tab starts with the grade of subject 0, since subject 0 is the first
                // selected.
                columnTextView.setText(grades[subjectGrades[0]]);
            } else
                columnTextView.setText(title[i]);
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking resets the other three tabs to the plain color; only the clicked
                    // one is then handled.
                    for (int i = 0; i < 4; i++) {
                        TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            localView.setTextColor(getResources().getColor(R.color.gray_text333_color));
                        } else {
                            localView.setTextColor(getResources().getColor(R.color.theme_title_click_color));

                            // The last child is the grade tab: it toggles the grid, and closing it
                            // also greys the tab, while currentIndex keeps the subject the grid
                            // applies to.
                            if (i == mRadioGroup_content.getChildCount() - 1) {
                                if (menuGrid.getVisibility() == View.VISIBLE) {
                                    menuGrid.setVisibility(View.GONE);
                                    localView.setTextColor(getResources().getColor(R.color.gray_text333_color));
                                } else
                                    menuGrid.setVisibility(View.VISIBLE);
                            } else {
                                // Switching subject relabels the grade tab with that subject's
                                // stored grade, hides the grid, then selectTab updates
                                // currentIndex before setBookList reads it.
                                gradeTextView.setText(grades[subjectGrades[i]]);
                                menuGrid.setVisibility(View.GONE);
                                selectTab(i);
                                setBookList();
                                localView.setSelected(true);
                            }
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);

        }

    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Both indexes move together so the initial-selection check and the list bucket agree.
        columnSelectIndex = tab_postion;
        currentIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            if (checkView == null)
                return;
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Centers the tab: with left 360, measured width 180 and screen width 1080, the target
            // is 360 + 90 − 540 = −90.
            int i2 = l + k / 2 - swidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            if (j == tab_postion) {
                checkView.setSelected(true);
                checkView.setTextColor(getResources().getColor(R.color.theme_title_click_color));
            } else {
                checkView.setSelected(false);
                checkView.setTextColor(getResources().getColor(R.color.gray_text333_color));
            }
        }

    }

    /**
     * Backs the grade grid; each cell click sets the grade of whichever subject currentIndex
     * names.
     */
    class MenuAdapter extends BaseAdapter {

        private String[] data;

        private MenuAdapter(String[] data) {
            this.data = data;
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

        private int pos = -1;
        private boolean init = true;

        public void setPos(int pos) {
            this.pos = pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String s = data[position];
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflate.inflate(R.layout.book_menu_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(s);
            final TextView finalTextView = holder.name;

            // The listener is reset on every getView, so a recycled cell always reports its
            // current position.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // currentIndex was left unchanged by the grade-tab click, so this is the
                    // subject that was showing when the grid opened.
                    switch (currentIndex) {
                        case 0:
                            // Choosing the grade already set only closes the grid, without
                            // rescanning or moving the list.
                            if (position == mGradeKeyChinese) {
                                menuGrid.setVisibility(View.GONE);
                                return;
                            }
                            mGradeKeyChinese = position;
                            adapter.notifyDataSetChanged();
                            setGrade(mGradeKeyChinese);
                            // subjectGrades holds its own copies, so it is updated here for the
                            // tab-switch handler to relabel the grade tab later.
                            subjectGrades[0] = mGradeKeyChinese;

                            break;
                        case 1:
                            if (position == mGradeKeyMath) {
                                menuGrid.setVisibility(View.GONE);
                                return;
                            }
                            mGradeKeyMath = position;
                            adapter.notifyDataSetChanged();
                            setGrade(mGradeKeyMath);
                            subjectGrades[1] = mGradeKeyMath;

                            break;
                        case 2:
                            if (position == mGradeKeyEnglish) {
                                menuGrid.setVisibility(View.GONE);
                                return;
                            }
                            mGradeKeyEnglish = position;
                            adapter.notifyDataSetChanged();
                            setGrade(mGradeKeyEnglish);
                            subjectGrades[2] = mGradeKeyEnglish;
                            break;
                        default:
                            break;
                    }

                    // Every other path, including an unknown subject index, closes the grid here.
                    menuGrid.setVisibility(View.GONE);

                }
            });
            return convertView;
        }

    }

    class ViewHolder {

        private String grade;
        TextView name;
    }

    public int currentIndex = 0;
    public int pos = 0;

    /**
     * 加载数据
     */
    private void loadData() {
        // The request is asynchronous; results arrive through handler.
        BaseHttp.client().get(
                "http://api.courseware.example:8080/data-manager/PPTServlet?tp=book",
                handler);
        // Hashing the URL gives a stable file name for the cached response.
        path = FileCache.md5("http://api.courseware.example:8080/data-manager/PPTServlet?tp=book");
        dir = FileCache.getCacheDir("json", this).getAbsolutePath();
    }

    List<List<VideoBook>> allBooks;
    private List<VideoBook> chineseBooks, currentChineseBooks;
    private List<VideoBook> mathBooks, currentMathBooks;
    private List<VideoBook> englishBooks, currentEnglishBooks;

    /**
     * Rebuilds every bucket from scratch on each response, so repeated loads do not duplicate
     * books.
     */
    private void initData() {
        listdatas = new ArrayList<>();
        chineseBooks = new ArrayList<>();
        englishBooks = new ArrayList<>();
        mathBooks = new ArrayList<>();
        currentChineseBooks = new ArrayList<>();
        currentEnglishBooks = new ArrayList<>();
        currentMathBooks = new ArrayList<>();
        allBooks = new ArrayList<>();
        allBooks.add(chineseBooks);
        allBooks.add(mathBooks);
        allBooks.add(englishBooks);
        for (int i = 0; i < datas.size(); i++) {
            VideoBook b = datas.get(i);
            // A book goes to the first subject whose title its name contains, checked in title
            // order; a name with none of the three is left out of all buckets.
            if (b.getName().contains(title[0])) {
                chineseBooks.add(b);
                if (b.getName().contains(grades[0])) {
                    currentChineseBooks.add(b);
                }
            } else if (b.getName().contains(title[1])) {
                mathBooks.add(b);
                if (b.getName().contains(grades[0])) {
                    currentMathBooks.add(b);
                }
            } else if (b.getName().contains(title[2])) {
                englishBooks.add(b);
                if (b.getName().contains(grades[0])) {
                    currentEnglishBooks.add(b);
                }
            }
        }
        // Shows the bucket of whichever subject tab is currently selected.
        setBookList();
    }

    /**
     * Copies rather than shares the bucket, so clearing listdatas later never empties allBooks.
     */
    private void setBookList() {
        if (allBooks == null) {
            return;
        }
        listdatas.clear();
        listdatas.addAll(allBooks.get(currentIndex));
        listAdapter.notifyDataSetChanged();
        // Restores the row saved for this subject, 0 unless setGrade found a match.
        list.setSelection(currents[currentIndex]);
    }

    /**
     * 书籍年级
     */
    private void setGrade(int grade_key) {
        String grade = grades[grade_key];
        if (gradeTextView != null) {
            gradeTextView.setText(grade);
        }
        if (allBooks == null) {
            return;
        }
        List<VideoBook> list = new ArrayList<>();
        // Finds the first book in the current bucket whose name contains the grade; with no match,
        // currents keeps its old row.
        for (int i = 0; i < allBooks.get(currentIndex).size(); i++) {
            if (allBooks.get(currentIndex).get(i).getName().contains(grade)) {
                // For example, if rows 0 to 3 are other grades and row 4 names the chosen grade,
                // the subject's saved row becomes 4 and setBookList scrolls there.
                currents[currentIndex] = i;
                break;
            }
        }
        setBookList();
    }
}
