/*
 * Shows a book's cover and table of contents as two swipeable pages, loading the book data on a
 * worker thread. onCreate reads the subject, book id and play flag from the launching intent,
 * builds both pages and starts a thread that picks a parser by subject and posts its outcome to
 * hander. On success, hander records the book in the database, sends a broadcast, starts a second
 * thread for the cover bitmap and fills the menu page. Page changes go through updateTitle, which
 * slides a half-width cursor under the two tabs and recolors them. Tapping a list row opens a
 * player activity with a chapter URL.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.Chinese;
import com.talmetra.scanner.act.English;
import com.talmetra.scanner.act.MathPlayer;
import com.talmetra.scanner.model.Chapter;
import com.talmetra.scanner.model.Unit;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.ui.act.Main;
import com.talmetra.xueban.entity.BookMenu;
import com.talmetra.xueban.lib.db.DBUtils;
import com.talmetra.xueban.lib.model.Book;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.parser.BaseParser;
import com.talmetra.xueban.parser.ChineseParser;
import com.talmetra.xueban.parser.EnglishParser;
import com.talmetra.xueban.parser.MathParser;
import com.talmetra.xueban.view.ZhMenuView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ActBookMenu extends BaseActivity {
    /**
     * Message codes handled by hander: the parse thread posts the first two, and the cover thread
     * posts MSG_SET_IMAGE.
     */
    public static final int MSG_PARSER_SUCESS = 1;

    public static final int MSG_PARSER_EXCEPTION = 2;

    public static final int MSG_SET_IMAGE = 3;

    /**
     * Dialog id passed to showDialog and removeDialog; onCreateDialog maps it to
     * makeProgressDialog.
     */
    public static final int DIALOG_PROGRESS = 1;

    private BaseParser parser;

    private TextView name;

    private ViewPager mViewPager;

    private TextView page1;

    private TextView page2;

    private TextView cursor;

    /**
     * Rebuilt by initAnim on every updateTitle call, so it always moves toward the current tab.
     */
    TranslateAnimation animation;

    /**
     * Half the screen width, set in initArguments; it is both the cursor's width and its slide
     * distance.
     */
    private int indicatorWidth;

    /**
     * Tab states: updateItem and onPageSelected map TYPE_COVER to pager page 0 and TYPE_MENU to
     * page 1.
     */
    private static final int TYPE_COVER = 1;

    private static final int TYPE_MENU = 2;

    /**
     * views[0] is the cover ImageView and views[1] the menu page, a ListView or a ZhMenuView by
     * subject; pagerAdapter hands out these same instances.
     */
    private View[] views;

    /**
     * Assigned in parseSucess before any ListAdapter is attached, because getCount reads it.
     */
    private BookMenu bookMenu;

    public int selectedIndex;

    /**
     * loadBook appends a subject folder and the book id, so English book 42 becomes base_path +
     * "/en_book/42".
     */
    private static final String base_path = "http://d.media.example/iphone/tch";

    private static final String en_path = "/en_book/";

    private static final String zh_path = "/zh_book/";

    private static final String math_path = "/math_book/";

    public static final int SUBJECT_EN = 1;

    public static final int SUBJECT_ZH = 2;

    public static final int SUBJECT_MATH = 3;

    private int subject = SUBJECT_EN;

    private int type = TYPE_COVER;

    private int bookId;

    /**
     * Stays true until the menu tab is first shown; changeText then plays the voice clip once and
     * clears it.
     */
    private boolean flag_need_play = true;

    private DBUtils dbUtil;

    /**
     * Created in changeText and released in onPause.
     */
    private MediaPlayer mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_pt_menu);

        subject = getIntent().getIntExtra("subject", SUBJECT_EN);
        // -1 when the caller passes no id.
        bookId = getIntent().getIntExtra("id", -1);

        flag_need_play = getIntent().getBooleanExtra("flag_need_play", true);

        setupView();
        initArguments();
        setListener();

        // updateTitle is called directly so the cursor and tab colors are set at start, not only
        // after a page change.
        updateItem(type);
        updateTitle();

        // Stays up until hander receives a parse result and removes it.
        showDialog(DIALOG_PROGRESS, null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Parsing runs off the UI thread; its result reaches the views only through
                // hander.
                loadBook();
            }
        }).start();
    }

    private void loadBook() {
        // Each subject gets its own parser and URL folder; the math parser also receives the book
        // name from the intent.
        switch (subject) {
            case SUBJECT_EN:
                parser = new EnglishParser(base_path
                        + en_path + bookId);
                break;

            case SUBJECT_ZH:
                parser = new ChineseParser(base_path
                        + zh_path + bookId);
                break;
            case SUBJECT_MATH:
                parser = new MathParser(base_path
                        + math_path + bookId, getIntent()
                        .getStringExtra("name"));
                break;
        }

        // An error code of 0 means success; any other value shows the failure toast instead.
        if (parser.getErrorCode() == 0) {
            hander.sendEmptyMessage(MSG_PARSER_SUCESS);
        } else {
            hander.sendEmptyMessage(MSG_PARSER_EXCEPTION);
        }
    }

    private void setupView() {
        name = (TextView) findViewById(R.id.book_name);
        name.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.book_back).setOnClickListener(click);

        cursor = (TextView) findViewById(R.id.cursor);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        page1 = (TextView) findViewById(R.id.page1);
        page2 = (TextView) findViewById(R.id.page2);
        page1.setOnClickListener(click);
        page2.setOnClickListener(click);

        // Both pages are built up front; views[1] gets its adapter or content only after a
        // successful parse.
        views = new View[2];
        views[0] = getImageView();
        switch (subject) {
            case SUBJECT_EN:
                views[1] = getListView();
                break;
            case SUBJECT_MATH:
                views[1] = getListView();
                break;
            case SUBJECT_ZH:
                views[1] = getZhMenuView();
                break;
        }

        mViewPager.setAdapter(pagerAdapter);
    }

    private View getImageView() {
        ImageView view = new ImageView(ActBookMenu.this);
        view.setPadding(10, 10, 10, 10);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    private View getListView() {
        ListView view = new ListView(ActBookMenu.this);
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        view.setCacheColorHint(0);
        view.setDividerHeight(2);
        view.setDivider(getResources().getDrawable(R.drawable.line));
        view.setSelector(getResources().getDrawable(R.drawable.shop_item_selected));
        view.setOnItemClickListener(itemClick);

        return view;
    }

    private View getZhMenuView() {
        ZhMenuView zhMenuView = new ZhMenuView(ActBookMenu.this);
        return zhMenuView;
    }

    private void initArguments() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080-pixel-wide screen this gives 540, so the cursor covers exactly one of the two
        // tabs.
        indicatorWidth = dm.widthPixels / 2;
        ViewGroup.LayoutParams cursorLp = cursor.getLayoutParams();
        cursorLp.width = indicatorWidth;
        cursor.setLayoutParams(cursorLp);
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the menu page.
                type = position == 0 ? TYPE_COVER : TYPE_MENU;
                updateTitle();
            }
        });
    }

    /**
     * For the cover tab the cursor slides from indicatorWidth back to 0, and for the menu tab from
     * 0 to indicatorWidth, over 100 ms; setFillAfter keeps it at the end position.
     */
    public void initAnim(int type) {
        if (type == TYPE_COVER) {
            animation = new TranslateAnimation(indicatorWidth, 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, indicatorWidth, 0, 0);
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
    }

    private void updateItem(int type) {
        this.type = type;
        // Sets type before moving the pager, so state is correct even if no page change fires.
        int position = type == TYPE_COVER ? 0 : 1;
        mViewPager.setCurrentItem(position, true);
    }

    public void updateTitle() {
        initAnim(type);
        cursor.startAnimation(animation);
        changeText();
    }

    private void changeText() {
        if (type == TYPE_COVER) {
            page1.setTextColor(getResources().getColor(R.color.bg_green_corlor));
            page2.setTextColor(Color.BLACK);
        } else {
            // The clip plays only on the first switch to the menu tab in this activity's lifetime.
            if (flag_need_play) {
                flag_need_play = false;
                mp = MediaPlayer.create(this, R.raw.menu_v_1);
                mp.start();
            }
            page2.setTextColor(getResources().getColor(R.color.bg_green_corlor));
            page1.setTextColor(Color.BLACK);
        }
    }

    private void loadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The cached cover's name is the cover path with each slash turned into an
                    // underscore, e.g. "a/b.jpg" becomes "a_b.jpg" under the cover directory.
                    String path = FileTool.getDir("config.xml", ActBookMenu.this,
                            "/com.talmetra.xueban/cover");
                    File bookCover = new File(path + "/"
                            + handlerPath(parser.getBookCoverPath()));
                    // Use the cached cover if present, otherwise fetch it
                    Bitmap bmp = bookCover.exists() ? BitmapFactory
                            .decodeStream(new FileInputStream(bookCover))
                            : BitmapFactory.decodeStream(HTTPTool.getStream(parser.getBookCoverPath(), null,
                                    0));

                    // The bitmap goes to hander because the ImageView may only be changed on the
                    // UI thread; a failed decode passes null.
                    Message msg = hander.obtainMessage();
                    msg.what = MSG_SET_IMAGE;
                    msg.obj = bmp;
                    msg.sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String handlerPath(String path) {
        // A null path is returned as null.
        return path != null ? path.replaceAll("/", "_") : path;
    }

    /**
     * Table-of-contents rows for English and math books, numbered from 1 and colored by position.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bookMenu.getItem().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read bookMenu directly in getView, so this lookup is not used by the adapter
            // itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one and inflates only when none is
            // given.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.pt_menu_item,
                        null);
            }
            TextView num = (TextView) convertView.findViewById(R.id.item_num);
            TextView tv = (TextView) convertView.findViewById(R.id.item_text);
            // Position 0 is shown as "1"; the addition happens before the string concatenation.
            num.setText(position + 1 + "");
            tv.setText(((BookMenu.MenuItem) bookMenu.getItem().get(position)).getName());
            // The number cell's background color depends only on the row index.
            int color = Tools.getColorByNameLength(position);
            num.setBackgroundColor(color);

            return convertView;
        }
    }

    /**
     * Runs on the UI thread after a successful parse. It inserts the book or refreshes its date,
     * then broadcasts Main.BOOK_BROADCAST so listeners can react. Then it starts the cover load
     * and fills the menu page.
     */
    public void parseSucess() {
        // 添加数据库
        if (dbUtil == null) {
            dbUtil = new DBUtils(this);
        }
        // Looks the book up by its id, so repeat visits update one row instead of adding another.
        Book queryExist = dbUtil.queryExist(bookId);
        if (queryExist == null) {
            dbUtil.insert(new Book(1, bookId, getIntent().getStringExtra("name"), parser
                    .getBookCoverPath(), subject, System.currentTimeMillis() + ""));
        } else {
            // The date is stored as milliseconds since the epoch in string form.
            queryExist.setDate(System.currentTimeMillis() + "");
            dbUtil.modify(queryExist.get_id(), queryExist);
        }
        sendBroadcast(new Intent(Main.BOOK_BROADCAST));

        // Must follow the parse, since loadImage reads parser.getBookCoverPath.
        loadImage();
        bookMenu = parser.getBookMenu();
        switch (subject) {
            case SUBJECT_EN:
                ((ListView) views[1]).setAdapter(new ListAdapter());
                break;
            case SUBJECT_MATH:
                ((ListView) views[1]).setAdapter(new ListAdapter());
                break;
            case SUBJECT_ZH:
                ZhMenuView zhMenuView = (ZhMenuView) views[1];
                // If the Chinese menu ends up with a selected entry, its click is replayed and
                // this activity closes at once.
                zhMenuView.addView(bookMenu, ((ChineseParser) parser).getBook());
                if (zhMenuView.selectedView != null) {
                    zhMenuView.selectedView.performClick();
                    finish();
                }

                break;
        }
    }

    /**
     * Opens the Chinese player for a chapter, e.g. book 7 and chapter index 3 give
     * "...?id=7&cp=3&tp=1".
     */
    public void startChinesePlayer(Unit unit, Chapter chapter) {
        Intent intent = new Intent(this, Chinese.class);
        intent.putExtra("url", "http://d.media.example/s/s?id=" + bookId + "&cp="
                + chapter.getIndex() + "&tp=1");
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PARSER_SUCESS:
                    // The progress dialog is closed on both success and failure before either
                    // branch acts.
                    removeDialog(DIALOG_PROGRESS);
                    parseSucess();
                    break;

                case MSG_PARSER_EXCEPTION:
                    removeDialog(DIALOG_PROGRESS);
                    Tools.showToastLong(ActBookMenu.this, "加载失败！");
                    break;

                case MSG_SET_IMAGE:
                    // Page 0 always holds the cover ImageView.
                    ImageView covler1 = (ImageView) views[0];
                    Bitmap bmp = (Bitmap) msg.obj;
                    covler1.setImageBitmap(bmp);
                    break;
            }
        }
    };

    /**
     * Tab taps only move the pager; the cursor and colors update through onPageSelected.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.book_back) {
                finish();
            } else if (id == R.id.page1) {
                mViewPager.setCurrentItem(0, true);
            } else if (id == R.id.page2) {
                mViewPager.setCurrentItem(1, true);
            }
        }
    };

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only English and math pages are ListViews with this listener; the chapter number is
            // the row position plus one, so the first row gives cp=1.
            switch (subject) {
                case SUBJECT_EN:
                    Intent ep = new Intent();
                    ep.setClass(ActBookMenu.this, English.class);
                    String url = "http://d.media.example/s/e?id=" + bookId + "&cp="
                            + (position + 1) + "&tp=1";
                    ep.putExtra("url", url);
                    startActivity(ep);
                    overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
                    break;
                case SUBJECT_MATH:
                    Intent mp = new Intent();
                    mp.setClass(ActBookMenu.this, MathPlayer.class);
                    String murl = "http://d.media.example/s/m?id=" + bookId + "&cp="
                            + (position + 1) + "&tp=1";
                    mp.putExtra("url", murl);
                    startActivity(mp);
                    overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
                    break;
            }
        }
    };

    /**
     * Exactly two pages. instantiateItem adds the prebuilt view, and destroyItem removes nothing,
     * so each view stays in the container.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(views[0]);
                return views[0];
            } else {
                container.addView(views[1]);
                return views[1];
            }

        }
    };

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_PROGRESS:
                return makeProgressDialog();
        }
        // Other ids fall through to the default handling.
        return super.onCreateDialog(id, args);
    }

    @Override
    public Dialog makeProgressDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        LayoutInflater lay = getLayoutInflater();
        View inflateView = lay.inflate(R.layout.progress_dialog, null);
        TextView tv = (TextView) inflateView.findViewById(R.id.dialog_text);
        tv.setText(R.string.shop_get_data);
        dialog.setContentView(inflateView);
        // Not cancelable, so the dialog closes only when hander calls removeDialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here stops the voice clip when the activity leaves the foreground and frees
        // the player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
