/*
 * Loads the word list for one chapter of an English book and presents it as a two-page listening
 * exercise. onCreate reads the book id and chapter number from the url extra, then requests the
 * book menu. The handler picks the menu entry whose menu_index matches the chapter and parses that
 * entry's embedded word JSON. convert turns each word into a ZhBookListenItem with a voice path,
 * and initFragment builds a pager of a listen page and an answer page. The answer button opens the
 * answer page only when the inherited pager is not locked. The photo button captures a camera
 * image, which onActivityResult shares.
 */
package com.talmetra.scanner.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.BaseListen;
import com.talmetra.scanner.listen.ListenAnswerFragment;
import com.talmetra.scanner.listen.ListenFragment;
import com.talmetra.scanner.model.ArgsBookMenu;
import com.talmetra.scanner.model.BookMenu;
import com.talmetra.scanner.model.ZhBookListenItem;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.GetPhoto;
import com.talmetra.scanner.utils.MyFragmentPagerAdapter;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.scanner.view.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class EnListen extends BaseListen {
    /**
     * Id of the loading dialog; onCreateDialog builds it, the handler shows it on start and
     * removes it on finish or failure.
     */
    private static final int DIALOG_LONDING = 1;

    /**
     * Created in onCreate before loadData, because the handler uses it to parse both the menu
     * response and the word list inside it.
     */
    private Gson gson;

    private ImageView answer;
    private ImageView photo;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private int bookId;
    /**
     * Chapter number taken from the url's cp value; the handler selects the menu entry whose
     * menu_index equals it.
     */
    private int index = 0;

    View.OnClickListener clicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                finish();
            } else if (id == R.id.answer) {
                // The answer page is index 1 of the pager built in initFragment and can be reached
                // only once the pager is out of its no-scroll state; otherwise a toast is shown
                // instead.
                if (!pager.isNoScroll()) {
                    pager.setCurrentItem(1);
                } else {
                    Tools.showToastShort(EnListen.this, "题目听完才能对答案哦！");
                }
            } else if (id == R.id.photo) {
                // Starts a camera capture saved in a directory named after the package, using the
                // current time in milliseconds as the file name; onActivityResult shares the
                // result.
                new GetPhoto(EnListen.this, FileTool.getDir(EnListen.this,
                        "/" + getPackageName()), System
                        .currentTimeMillis() + ".jpg").getFromCamera();
            }

        }
    };
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            showDialog(DIALOG_LONDING, null);
            super.onStart();
        }

        @Override
        public void onFinish() {
            removeDialog(DIALOG_LONDING);
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // Any path that does not reach the return below ends in the failure toast: a non-200
            // status, an empty body, a null parse, a nonzero error code, null menus, or no menu
            // entry with a matching index.
            if (statusCode == 200) {
                System.out.println("===content==" + content);
                if (!Tools.isEmpty(content)) {
                    ArgsBookMenu args = gson.fromJson(content,
                            ArgsBookMenu.class);
                    if (args != null) {
                        if (args.getErrorCode() == 0) {
                            ArrayList<BookMenu> menus = args.getMenus();
                            if (menus != null) {
                                for (BookMenu book : menus) {
                                    System.out.println("===sss==" + index + "=="
                                            + book.getMenu_index());
                                    // Example: with cp 3 and menus indexed 1, 2, 3, the third
                                    // entry sets title and ends the handler, even if its word
                                    // field is empty, and super.onSuccess is then skipped.
                                    if (index == book.getMenu_index()) {
                                        title = book.getMenu();
                                        if (!Tools.isEmpty(book.getWord())) {
                                            System.out.println("===word=="
                                                    + book.getWord());
                                            // The word field is itself a JSON string holding an
                                            // array of words, so it is parsed a second time.
                                            ArrayList<com.talmetra.scanner.model.Word> listens = gson
                                                    .fromJson(
                                                            book.getWord(),
                                                            new TypeToken<ArrayList<com.talmetra.scanner.model.Word>>() {
                                                            }.getType());
                                            if (listens != null) {
                                                convert(listens);
                                            }

                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Tools.showToastShort(EnListen.this, "加载失败2！");
            super.onSuccess(statusCode, headers, content);
        }

        private void convert(ArrayList<com.talmetra.scanner.model.Word> listens) {
            // Replaces the inherited items list rather than adding to it, then builds the pager
            // from the new list.
            items = new ArrayList<ZhBookListenItem>();
            for (com.talmetra.scanner.model.Word item : listens) {
                ZhBookListenItem zh_item = new ZhBookListenItem();
                zh_item.setQustion(item.getChinese());
                zh_item.setAnswer(item.getEnglish());
                // Example: book 12 and the English word apple give
                // /iphone/tch/en_book/12/voice/apple.mp3, a path rather than a full URL.
                zh_item.setVoice("/iphone/tch/en_book/" + bookId + "/voice/"
                        + item.getEnglish() + ".mp3");
                items.add(zh_item);
            }
            initFragment();
        }

        @Override
        public void onFailure(Throwable error) {
            removeDialog(DIALOG_LONDING);
            Tools.showToastShort(EnListen.this, "加载失败3！");
            super.onFailure(error);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zh_listen);
        setupView();
        String url = getIntent().getStringExtra("url");
        // The url extra must carry numeric id and cp values; parseInt throws otherwise.
        bookId = Integer.parseInt(UrlTool.getValue(url, "id"));
        index = Integer.parseInt(UrlTool.getValue(url, "cp"));
        gson = new Gson();
        // Called last because the handler needs bookId, index and gson already set.
        loadData();
    }

    private void setupView() {
        findViewById(R.id.back).setOnClickListener(clicked);
        pager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        answer = (ImageView) findViewById(R.id.answer);
        photo = (ImageView) findViewById(R.id.photo);
        answer.setOnClickListener(clicked);
        photo.setOnClickListener(clicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_LONDING:
                return makeLoadingDialog();
        }
        return super.onCreateDialog(id, args);
    }

    private Dialog makeLoadingDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        View v = getLayoutInflater()
                .inflate(R.layout.progress_dialog, null, false);
        TextView info = (TextView) v.findViewById(R.id.dialog_text);
        info.setText("正在加载...");
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Requests the book menu for this book; the handler shows the loading dialog while it runs.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        // The book id is sent as a string query parameter.
        params.put("book_id", bookId + "");
        BaseHttp.client().get(
                "http://api.example:8080/ilesson-service/BookMenuServlet",
                params, handler);
        System.out.println("=====log===http://api.example:8080/ilesson-service/BookMenuServlet---" + bookId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result, whatever its request code, shares the image found at
        // GetPhoto.imageUri.
        if (resultCode == RESULT_OK) {
            Tools.shareFile(this, new File(GetPhoto.imageUri.getPath()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initFragment() {
        // Page order matters: the answer button moves the pager to index 1, which is the answer
        // fragment.
        fragments.add(new ListenFragment());
        fragments.add(new ListenAnswerFragment());
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        pager.setAdapter(mAdapter);// 给ViewPager设置适配器

        pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Attached in initFragment; its callbacks take no action, so page changes have no side effects
     * here.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onDestroy() {
        // Finishes the shared Player before the activity is torn down.
        Player.newInstance().finish();
        super.onDestroy();
    }
}
