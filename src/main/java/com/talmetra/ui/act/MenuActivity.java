/*
 * Activity that shows one list of learning items, chosen by the numeric type passed in the
 * "type_server" extra. It loads the list's JSON from the server or from a disk cache guarded by a
 * version stored in SharedPreferences. The JSON is parsed into one of three shapes, and mList is
 * filled in place for the shared Adapter. Type 11 plays audio rows in place, and types 4, 5, 8, 9
 * and 15 open a group menu first and then that group's items. Other types open a detail screen on
 * tap. Voice recognition results pick items by exact name or by closest title, and the voiceFinish
 * and remove flags hold the progress dialog and playback until a spoken prompt ends.
 */
package com.talmetra.ui.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.BitmapCache;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.lib.model.IdomStory;
import com.talmetra.xueban.lib.model.XuebanBean;
import com.talmetra.xueban.lib.model.XuebanContent;
import com.talmetra.xueban.lib.model.XuebanError;
import com.talmetra.xueban.lib.model.XuebanMenu;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.lib.view.PlayView;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

/**
 * T is the element type of mList and is never checked; the real elements are XuebanContent,
 * IdomStory, XuebanMenu or XuebanBean, depending on type and listFirst, and every read casts to
 * the class the current state implies.
 */
public class MenuActivity<T> extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PlayView.OnPlayListener, PlayView.OnEnventListener {

    /**
     * Extra key sent to the detail screen for type 5, carrying the current group label held in
     * mLab.
     */
    public static final String KNOW_NAME = "know_name";

    /**
     * Extra key that carries isState to the next screen.
     */
    public static final String TYPE_STATE = "type_state";

    /**
     * Extra key for the id of the chosen item, taken from an IdomStory for type 10 and from a
     * XuebanBean otherwise.
     */
    public static final String RES_ID = "res_id";

    /**
     * Name of the SharedPreferences file where loadData reads the cached version, keyed by the
     * cache file name.
     */
    public static final String DATA_VERSON = "data_verson";

    private static final int DIALOG_LONDING = 1;  //进度条

    /**
     * Per-row view cache stored as the tag of a recycled convertView, so findViewById runs only
     * when a row is first inflated.
     */
    class ViewHolder {
        @SuppressWarnings("unused")
        private TextView tv;
        @SuppressWarnings("unused")
        private View layout;
        @SuppressWarnings("unused")
        private ImageView img;
    }

    /**
     * Renders the outer mList, choosing the row shape from the outer type, listFirst and isState
     * at bind time, so callers must call notifyDataSetChanged after changing any of them.
     */
    class Adapter extends BaseAdapter {
        List<T> list;
        /**
         * Row to highlight for type 11; it starts at 0, so the first row is highlighted before
         * anything plays.
         */
        private int index;

        public Adapter(List<T> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only stores the index; the caller must then redraw, as play does through
         * notifyDataSetChanged or setSelection.
         */
        public void setSelect(int select) {
            index = select;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.xueban_lv_item, null);
                holder.layout = convertView.findViewById(R.id.item_layout);
                holder.tv = (TextView) convertView.findViewById(R.id.xueban_lv_item_tv);
                holder.img = (ImageView) convertView.findViewById(R.id.xueban_lv_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are numbered from one, so position 0 shows "1 " followed by the name.
            int pos = position + 1;
            // Background and image visibility are reset on every bind because a recycled row may
            // still carry the highlight or the image from an earlier position.
            holder.layout.setBackgroundResource(R.drawable.xueban_listitem_selector);
            holder.img.setVisibility(View.GONE);
            if (type == 11) {
                if (index == position) {
                    holder.layout.setBackgroundColor(Color.parseColor("#b2f6e1"));
                }
                XuebanContent mXuebanContent = (XuebanContent) list.get(position);
                holder.tv.setText(pos + " " + mXuebanContent.getName());
            } else if (type == 4 || type == 5 || type == 9 || type == 8 || type == 15) {
                if (listFirst) {
                    XuebanMenu mXuebanMenu = (XuebanMenu) list.get(position);
                    holder.tv.setText(mXuebanMenu.getMenu());
                } else {
                    XuebanBean bean = (XuebanBean) list.get(position);
                    // In image mode the row shows only its number, and the picture is fetched
                    // through Volley's ImageLoader at up to 200 by 150, with a placeholder while
                    // loading and a delete icon on error.
                    if (isState) {
                        holder.tv.setText(pos + " ");
                        holder.img.setVisibility(View.VISIBLE);
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img,
                                R.drawable.load_defualt_small, android.R.drawable.ic_delete);
                        mImageLoader.get("http://res.xueban.example/iphone/res/XB/" + bean.getName(), listener, 200, 150);
                    } else {
                        holder.tv.setText(pos + " " + bean.getName());
                    }
                }
            } else {
                if (type == 10) {
                    IdomStory mIdomStory = (IdomStory) list.get(position);
                    holder.tv.setText(pos + " " + mIdomStory.getName());
                } else {
                    XuebanBean bean = (XuebanBean) list.get(position);
                    holder.tv.setText(pos + " " + bean.getName());
                }
            }
            return convertView;
        }

    }

    private ListView mListView;
    private Adapter mAdapter;
    /**
     * This same list instance was handed to the Adapter, so it is only ever cleared and refilled
     * in place and then followed by notifyDataSetChanged.
     */
    private List<T> mList;// 数据集合
    private TextView mTittle;
    private String mLab;

    /**
     * True while a grouped type shows its top-level menu, and for every other type it stays true,
     * so back and the back button finish the activity.
     */
    private boolean listFirst = true;// 是否首次进入页面
    private PlayView playview;
    private List<List<XuebanMenu>> mItems;
    private ImageLoader mImageLoader;
    /**
     * Top-level groups with two named groups filtered out; showMenu copies it back into mList.
     */
    private List<XuebanMenu> mMenu;
    /**
     * Read from the "type_server" extra and used to pick the request URL, the JSON shape, the row
     * layout, click handling and voice handling.
     */
    private int type;
    /**
     * Title given at launch, restored by showMenu when leaving a group.
     */
    private String mMudleName;
    private int mCurrentIndex;
    private boolean remove = false;// 是否移除进度条
    private List<XuebanContent> mContents;
    private XuebanPlayer mPlayer;
    /**
     * Maps an item name to its id for exact-match voice commands; if a name repeats, the later id
     * wins.
     */
    private Map<String, Integer> mVoiceMap;
    private IfeyVoiceWidget ifeyBtn;//科大讯飞

    /**
     * Filled only for type 11 and maps a song name to its row position, which matches the adapter
     * because both are filled in the same order.
     */
    private Map<String, Integer> mListMap;

    private String menuName;

    // 是否是语音指令
    private boolean voiceCmd;

    private int versonType;

    /**
     * Candidate titles for similarity matching; readJson appends to it and never clears it.
     */
    private List<String> mAllTitles;

    String TAG = "MenuActivity";

    // 请求的URL
    public static String requesturl = "";

    /**
     * MD5 of requesturl, used both as the cache file name and as the SharedPreferences key for its
     * version.
     */
    private String path;

    private String dir;

    private SharedPreferences mSharedPreferences;

    // 进度条Id
    public static final int DIALOG_PROGRESS = 1;

    /**
     * Response handler for the list request; a failed request falls back to the cached file.
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        public void onStart() {
            showDialog(DIALOG_PROGRESS, null);
            super.onStart();
        }

        public void onFinish() {
            super.onFinish();
        }

        public void onSuccess(int httpStatus, Header[] headers, String content) {
            Log.d(TAG, "getView: requesturl=" + requesturl);
            Log.d(TAG, "getView: content=" + content);
            // When the screen was opened by voice command with a spoken prompt, the progress dialog
            // stays up until the prompt finishes; the player and chat finish listeners remove it
            // while `remove` is set.
            if (!remove) {
                removeDialog(DIALOG_PROGRESS);
            }
            // A non-200 status or an empty body counts as a failure and leaves the cache
            // untouched.
            if (httpStatus == 200 && (content != null && !"".equals(content))) {
                try {
                    // The body is cached before parsing; if writing fails, the exception is only
                    // printed and parsing still goes ahead.
                    FileCache.saveFile(dir, path, content, mSharedPreferences.edit());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                readJson(content);
            } else {
                showError();
            }
            super.onSuccess(httpStatus, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            removeDialog(DIALOG_PROGRESS);
            // The cached copy is read even when loadData judged its version too old, so stale data
            // is still shown when the request fails.
            String str = FileCache.file2String(dir + File.separator + path);
            if (TextUtils.isEmpty(str)) {
                showError();
            } else {
                readJson(str);
            }
            super.onFailure(error);
        }
    };
    /**
     * Set only for type 5 inside the two flag and sign groups; it switches rows to image mode and
     * is forwarded as TYPE_STATE.
     */
    private boolean isState = false;
    /**
     * Tells the play view whether a spoken prompt has finished, so it knows whether playback may
     * start.
     */
    private boolean voiceFinish = false;

    @Override
    public void onResume() {
        super.onResume();
        IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is attached and type is read before loadData, because with a fresh cache
        // readJson runs at once inside loadData and notifies the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tellstory);
        mSharedPreferences = getSharedPreferences(DATA_VERSON, MODE_PRIVATE);
        mListView = (ListView) findViewById(R.id.xueban_story_listview);
        // A transparent selector, so the only row highlight is the one the adapter paints for type
        // 11.
        mListView.setSelector(new ColorDrawable(0));
        mList = new ArrayList<T>();
        mItems = new ArrayList<List<XuebanMenu>>();
        mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
        mVoiceMap = new HashMap<String, Integer>();
        mListMap = new HashMap<String, Integer>();
        mAllTitles = new ArrayList<String>();
        mAdapter = new Adapter(mList);
        mListView.setAdapter(mAdapter);
        playview = (PlayView) findViewById(R.id.playview);
        playview.setmOnEnventListener(this);
        playview.setOnPlayListener(this);
        mTittle = (TextView) findViewById(R.id.xueban_classify_tittle);
        Intent intent = getIntent();
        voiceCmd = intent.getBooleanExtra(Main.VOICECMD, false);
        // `remove` starts true only for voice launches that speak a prompt. The first finish
        // callback clears the dialog and then resets the flag, so later finishes leave dialogs alone.
        int pos = intent.getIntExtra("index", -1);
        remove = voiceCmd && pos >= 0;
        mPlayer = new XuebanPlayer(this);
        // Player finish callback: a result of 0 restarts recognition, and every finish lets
        // playback go on and closes a dialog still held by remove.
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {

            @Override
            public void onStartOnlineVoice() {

            }

            @Override
            public void onFinish(int result, boolean type) {
                if (result == 0) {
                    ifeyBtn.start();
                }
                voiceFinish = true;
                playview.setVoiceCmdFinish(voiceFinish);
                playview.play();
                if (remove) {
                    removeDialog(DIALOG_PROGRESS);
                }
                remove = false;
            }
        });
        type = intent.getIntExtra("type_server", 0);
        String tips = TTSHelper.getTips(type);
        // 语音指令进入且索引值>=0时播报提示
        if (voiceCmd && pos >= 0) {
            bearHelper.sayTTs(0, tips);
        }
        // When nothing is spoken, playback may start at once. When a prompt is spoken,
        // playback waits until a finish callback sets this to true.
        voiceFinish = !(voiceCmd && pos >= 0);
        playview.setVoiceCmdFinish(voiceFinish);
        // Unlike the player callback, this one acts only when the result is 0, so a failed prompt
        // leaves voiceFinish false and the dialog open.
        bearHelper.setOnChatListener(new BearHelper.OnChatListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(int result, boolean type) {
                if (result == 0) {
                    voiceFinish = true;
                    playview.setVoiceCmdFinish(voiceFinish);
                    playview.play();
                    if (remove) {
                        removeDialog(DIALOG_PROGRESS);
                    }
                    remove = false;
                }
            }
        });
        mLab = intent.getStringExtra("type_title");
        mMudleName = mLab;
        mTittle.setText(mLab);
        System.out.println("mTittle.setText(mLab);="+mLab);
        requesturl = "http://api.xueban.example:8080/ilesson-service/XuebanServlet?type=" + type;
        // Lowest cached version that loadData accepts without refetching; type 10 has its own
        // threshold.
        versonType = (type == 10 ? Main.CHENGYU_VERSON : Main.COMMON_VERSON);
        loadData();
        mListView.setOnItemClickListener(this);
        findViewById(R.id.xueban_btn_back).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_record)).setOnClickListener(this);
        // The play controls are shown only for the audio list of type 11.
        if (type == 11) {
            playview.setVisibility(View.VISIBLE);
        } else {
            playview.setVisibility(View.GONE);
        }
        // 科大讯飞
        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
        initIfey();
        ifeyBtn.registerKeyEventReceiver();
    }

    /**
     * Sets up the recognition widget with the keyword list; each non-empty result goes first to
     * the global keyword handler, and only if that declines is it handled here.
     */
    private void initIfey() {
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

            @Override
            public void onReceiverMessage(String message) {
                if (!Tools.isEmpty(message)) {
                    // The keyword handler took the command, so otherModel is set, playback stops
                    // and the activity finishes; onDestroy then skips its own stopping.
                    if (KeyWordUtils.handlerKeyWord(MenuActivity.this, message)) {
                        otherModel = true;
                        playview.stopPlay();
                        finish();
                        return;
                    }
                    // One-character results are ignored unless they contain the character 再, which
                    // handlerMessage checks for as part of a replay request.
                    if (message.length() < 2 && !message.contains("再")) {
                        return;
                    }
                    handlerMessage(message);
                    ifeyBtn.stop();
                }
            }

            @Override
            public void onStateChanged(boolean ttsFlag) {
                // Playback pauses while the widget reports that speech output is active.
                if (ttsFlag) {
                    playview.pause();
                }
            }
        }, KeyWordUtils.getKeywordArr(), false);
    }

    /**
     * Uses the cache only when the file has content and its stored version is at least versonType.
     * For example, a missing key reads as 0, so with a threshold of 1 an existing file is still
     * refetched.
     */
    private void loadData() {
        // The dialog shown here stays up on the network path until the handler removes it; the
        // cache path removes it right away.
        showDialog(DIALOG_PROGRESS, null);
        path = FileCache.md5(requesturl);
        dir = FileCache.getCacheDir("json", this).getAbsolutePath();
        int verson = mSharedPreferences.getInt(path, 0);
        String str = "";
        String targetFile = dir + File.separator + path;
        File f = new File(targetFile);
        if (f.exists()) {
            str = FileCache.file2String(dir + File.separator + path);
        }
        if (TextUtils.isEmpty(str)) {
            BaseHttp.client().get(requesturl, handler);
        } else {
            if (verson < versonType) {
                BaseHttp.client().get(requesturl, handler);
            } else {
                removeDialog(DIALOG_PROGRESS);
                readJson(str);
            }
        }
    }

    /**
     * Parses one of three envelope shapes chosen by type; an error field of 0 means success, and
     * anything else shows the failure toast.
     */
    private void readJson(String data) {
        if (type == 11) {
            // 歌曲数据转为bean
            XuebanError<List<XuebanContent>> mXuebanError = new Gson().fromJson(data,
                    new TypeToken<XuebanError<List<XuebanContent>>>() {
                    }.getType());
            if (mXuebanError.getError() == 0) {
                List<XuebanContent> content = mXuebanError.getContent();
                for (int i = 0; i < content.size(); i++) {
                    XuebanContent xuebanContent = content.get(i);
                    mVoiceMap.put(xuebanContent.getName(), xuebanContent.getId());
                    mListMap.put(xuebanContent.getName(), i);
                    mAllTitles.add(xuebanContent.getName());
                }
                mContents = new ArrayList<XuebanContent>();
                mContents.addAll(content);
                mList.clear();
                mList.addAll((Collection<? extends T>) content);
                mAdapter.notifyDataSetChanged();
                // When opened by voice command, a random song starts as soon as the list is
                // loaded.
                if (voiceCmd)
                    playRandom();
            } else {
                showError();
            }
        } else if (type == 10) {
            XuebanError<List<IdomStory>> mIdomStoryError = new Gson().fromJson(data,
                    new TypeToken<XuebanError<List<IdomStory>>>() {
                    }.getType());
            if (mIdomStoryError.getError() == 0) {
                List<IdomStory> content = mIdomStoryError.getContent();
                for (IdomStory idomStory : content) {
                    mVoiceMap.put(idomStory.getName(), idomStory.getId());
                    mAllTitles.add(idomStory.getName());
                }
                mList.clear();
                mList.addAll((Collection<? extends T>) content);
                mAdapter.notifyDataSetChanged();
            } else {
                showError();
            }
        } else {
            // 其他数据转为bean
            XuebanError<List<XuebanMenu>> mXuebanError = new Gson().fromJson(data,
                    new TypeToken<XuebanError<List<XuebanMenu>>>() {
                    }.getType());
            if (mXuebanError.getError() == 0) {
                List<XuebanMenu> content = mXuebanError.getContent();
                mMenu = new ArrayList<XuebanMenu>();
                for (XuebanMenu xuebanMenu : content) {
                    // The two named groups are left out of the menu, but the loop below walks the
                    // unfiltered content, so their beans stay reachable by voice.
                    if (!xuebanMenu.getMenu().equals("识字一") && !xuebanMenu.getMenu().equals("识字二")) {
                        mMenu.add(xuebanMenu);
                    }
                }
                mList.clear();
                if (type == 4 || type == 5 || type == 9 || type == 8 || type == 15) {
                    mList.addAll((Collection<? extends T>) mMenu);
                    for (XuebanMenu xuebanMenu : content) {
                        List<XuebanBean> beans = xuebanMenu.getBeans();
                        for (XuebanBean xuebanBean : beans) {
                            mVoiceMap.put(xuebanBean.getName(), xuebanBean.getId());
                            mAllTitles.add(xuebanBean.getName());
                        }
                    }
                } else {
                    // For types outside the grouped set, only the first group's beans are shown.
                    // An empty content list shows no rows.
                    List<XuebanBean> beans = content.isEmpty() ? new ArrayList<XuebanBean>()
                            : content.get(0).getBeans();
                    mList.addAll((Collection<? extends T>) beans);
                    for (XuebanBean xuebanBean : beans) {
                        mVoiceMap.put(xuebanBean.getName(), xuebanBean.getId());
                        mAllTitles.add(xuebanBean.getName());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                showError();
            }
        }
    }

    /**
     * Picks a uniform index below the list size (0 to 4 for five rows) and scrolls to it.
     */
    private void playRandom() {
        if (mList == null)
            return;
        if (mList.size() == 0)
            return;
        int index = new Random().nextInt(mList.size());
        play(index, true);
    }

    private void showError() {
        Tools.showToastShort(this, "加载失败！");
    }

    /**
     * Only the progress id builds a dialog here; other ids go to the superclass.
     */
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        switch (id) {
            case DIALOG_PROGRESS:
                return makeProgressDialog();
        }
        return super.onCreateDialog(id, bundle);
    }

    /*
         * 构建进度条
         */
    @Override
    public Dialog makeProgressDialog() {
        Dialog mProgressDialog = new Dialog(this, R.style.dialog_no_background);
        // 加载对话框
        View mDialogLayout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView dialogTextView = (TextView) mDialogLayout.findViewById(R.id.dialog_text);
        dialogTextView.setText(R.string.shop_get_data);
        mProgressDialog.setContentView(mDialogLayout);
        mProgressDialog.setCancelable(true);
        return mProgressDialog;
    }

    /**
     * Back navigation: from a group it restores the top-level menu and title and leaves image
     * mode; from the top level, or for any non-grouped type, it finishes.
     */
    private void showMenu() {
        if (listFirst) {
            finish();
        } else {
            isState = false;
            mList.clear();
            mList.addAll((Collection<? extends T>) mMenu);
            mTittle.setText(mMudleName);
            System.out.println("mTittle.setText(mMudleName);="+mMudleName);
            listFirst = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showMenu();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xueban_btn_back) {
            showMenu();
        } else if (id == R.id.btn_record) {
            playview.stopPlay();
            Intent i = new Intent(this, ActVoice.class);
            if (type == 5) {
                i.putExtra("tips", "问一下邦邦熊\"这是什么?\"或者\"再说一下\"");
            } else if (type == 11) {
                i.putExtra("tips", "小朋友，是不是要再来一首\n请说:再来一首");
            } else {
                i.putExtra("tips", "小朋友，请说出你要的内容");
            }
            startActivityForResult(i, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 11) {
            play(position, false);
            return;
        }
        if ((type == 4 || type == 5 || type == 9 || type == 8 || type == 15) && listFirst) {
            listFirst = false;
            XuebanMenu bean = (XuebanMenu) mList.get(position);
            // The rename changes the XuebanMenu object held in mMenu, so the new label also shows
            // after returning, and the type 5 check below depends on it.
            if (bean.getMenu().equals("国家")) {
                bean.setMenu("认国旗识国家");
            }
            List<XuebanBean> beans = bean.getBeans();

            mLab = bean.getMenu();
            mTittle.setText(mLab);
            System.out.println("mTittle.setText(mLab);="+mLab);
            mList.clear();
            mList.addAll((Collection<? extends T>) beans);
            // Image mode is turned on only for these two type 5 groups.
            if (type == 5
                    && (bean.getMenu().equals("认国旗识国家") || bean.getMenu().equals("认标志"))) {
                menuName = bean.getMenu();
                isState = true;
            } else {
                isState = false;
            }
            mAdapter.notifyDataSetChanged();
        } else {
            Intent i = new Intent();
            if (type == 14)
                i.setClass(this, YouNaoSZActivity.class);
            else if (type == 15) {
                i.setClass(this, YouErDanCiActivity.class);
            } else
                i.setClass(this, DetailActivity.class);
            if (type == 10) {
                i.putExtra(RES_ID, ((IdomStory) mList.get(position)).getId());
            } else {
                i.putExtra(RES_ID, ((XuebanBean) mList.get(position)).getId());
            }
            if (type == 5) {
                i.putExtra(KNOW_NAME, mLab);
            }
            i.putExtra("type_server", type);
            i.putExtra(TYPE_STATE, isState);
            startActivity(i);
        }
    }

    /**
     * Expects mList to hold XuebanContent, which is true only for type 11; with setSelection the
     * list scrolls to the row, and otherwise the adapter is notified so the new highlight is
     * drawn.
     */
    private void play(int position, boolean setSelection) {
        XuebanContent content = (XuebanContent) mList.get(position);
        playview.stopPlay();
        String voice = content.getVoice();
        playview.playVoice("http://res.xueban.example/iphone/res/XB/" + voice);
        mAdapter.setSelect(position);
        if (setSelection) {
            mListView.setSelection(position);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mCurrentIndex = position;
    }

    /**
     * The index is decremented before the bounds check, so at row 0 it becomes -1 and nothing
     * plays, and a later onNext brings it back to 0.
     */
    @Override
    public void onPrevious() {
        voiceFinish = true;
        playview.setVoiceCmdFinish(voiceFinish);
        mCurrentIndex--;
        if (mCurrentIndex >= 0)
            play(mCurrentIndex, false);
    }

    /**
     * At the last row n-1 the index becomes n and nothing plays; onPrevious then returns to n-1.
     */
    @Override
    public void onNext() {
        voiceFinish = true;
        playview.setVoiceCmdFinish(voiceFinish);
        mCurrentIndex++;
        if (mCurrentIndex < mList.size())
            play(mCurrentIndex, false);
    }

    /**
     * Recognition is stopped whenever playback starts.
     */
    @Override
    public void onStartPlay() {
        ifeyBtn.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ifeyBtn.destroy();
        if (!otherModel) {
            playview.stopPlay();
            mPlayer.stop();
        }
        setContentView(R.layout.view_empty);
    }

    /**
     * For type 11, "再来" replays through the player and marks the prompt unfinished. Any other
     * phrase plays the title with the highest similarity. For other types, only an exact name
     * match opens the detail screen, and anything else is ignored.
     */
    private void handlerMessage(String message) {
        playview.init();
        if (type == 11) {
            playview.stopPlay();
            if (message.contains("再来")) {
                voiceFinish = false;
                playview.setVoiceCmdFinish(voiceFinish);
                mPlayer.playAgain();
            } else {
                // Only a score strictly above the current best replaces it, so a title scoring 0
                // never matches and ties keep the earlier title.
                double max = 0;
                String str = null;

                // 找出与识别结果最相似的标题
                for (String name : mAllTitles) {
                    double temp = Similarity.SimilarDegree(message, name);
                    if (temp > max) {
                        max = temp;
                        str = name;
                    }
                }
                if (!TextUtils.isEmpty(str) && mListMap.containsKey(str)) {
                    int index = mListMap.get(str);
                    play(index, true);
                } else {
                    // No title scored above 0, so a bundled not-found clip is played instead.
                    mPlayer.playById(R.raw.gequ_not_found, 0);
                }
            }
        } else {
            if (mVoiceMap.containsKey(message)) {
                Intent i = new Intent(this, DetailActivity.class);
                i.putExtra(RES_ID, mVoiceMap.get(message));
                i.putExtra("type_server", type);
                startActivity(i);
            }

        }
    }

    @Override
    public void onEnvent() {

    }

}
