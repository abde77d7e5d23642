/*
 * Runs a voice-driven song picker. Phrases recognized by the voice widget either page through the
 * shown list, pick a listed song by text similarity, or start an HTTP song search. A successful
 * search refills the shared song list, resets paging and queues two handler messages: one
 * auto-plays the first song after a delay, and one works out the page count from the rows the
 * adapter has drawn. Playing a song opens LrcPlayActivity with the song's file hash. When that
 * activity returns MUSIC_FINISH, currentIndex advances and the next song plays.
 */
package com.talmetra.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.SongData;
import com.talmetra.ui.data.SongLists;
import com.talmetra.ui.data.SongRoot;
import com.talmetra.ui.view.RecordAnimView;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.service.LocationService;
import com.talmetra.xueban.service.PoetryService;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.wcy.lrcview.LrcUtils;

import org.apache.http.Header;

public class MusicActivity extends BaseActivity {
    private ImageView animationIV;
    public LocationService locationService;
    public IfeyVoiceWidget ifeyBtn;
    public BearHelper mBearHelper;
    private ImageView imageView;
    private ListView music_listview;
    private View music_list_layout,record_contaienr;
    private RecordAnimView rav;
    private View wave_layout;
    /**
     * Also tracks whether the widget's key-event receiver is registered, so onPause and onResume
     * register and unregister it in matching pairs.
     */
    boolean flag = true;// 标记是否在当前activity
    private TextView key_text, page_text, size_text;
    /**
     * tag1 and tag2 are spoken prefixes found with startsWith, but replace then removes every
     * occurrence of the prefix from the text.
     */
    private String tag1 = "给我唱";
    private String tag2 = "我要听";
    String TAG = "MusicActivity";
    public static boolean destroy = false;
    /**
     * tag3 and tag4 are the highlight markup that search results wrap around matched words (the
     * request asks for tag=em). The adapter strips them before display.
     */
    String tag3 = "<em>";
    String tag4 = "</em>";
    private Adapter adapter;
    private List<SongLists> songList;
    /**
     * Used both as the page size requested from the search and as the total in the page-count
     * division.
     */
    private int sum = 50;
    private int currentPage, maxPage;
    private Set<String> singers;
    private String key;
    private PoetryService poetryService;
    public final static int MUSIC_FINISH = 11;
    /**
     * pageItem is written by the adapter as rows are drawn. pageNum is the rows-per-page figure,
     * computed once while it is still 0.
     */
    private int pageItem,pageNum;
    /**
     * Parses a search response. On success it replaces the list, resets paging and restarts
     * listening.
     */
    AsyncHttpResponseHandler songHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            // Only a non-empty body with status 200 is parsed. Malformed JSON lands in the catch
            // and leaves the current list unchanged.
            if (statusCode == 200 && responseString != null
                    && !"".equals(responseString)) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SongRoot>() {
                    }.getType();
                    SongRoot root = gson.fromJson(responseString, type);
                    // Both status 1 and a non-empty list are required. Otherwise the previous
                    // results stay on screen.
                    if (root.getStatus() == 1) {
                        SongData data = root.getData();
                        if (data != null) {
                            List<SongLists> lists = data.getLists();
                            if (lists != null && !lists.isEmpty()) {
                                // Cancels any auto-play still pending from an earlier result
                                // before the new delay is scheduled.
                                handler.removeMessages(0);
                                songList.clear();
                                // singers is rebuilt by getView as rows are drawn, so later
                                // matching only sees singers of rows that have been shown.
                                singers.clear();
                                songList.addAll(lists);
                                currentPage=1;
                                adapter.notifyDataSetChanged();// 刷新数据
                                music_listview.setSelection(0);
                                music_list_layout.setVisibility(View.VISIBLE);
                                key_text.setText(key);
                                size_text.setText(songList.size() + "首");
                                wave_layout.setVisibility(View.VISIBLE);
                                record_contaienr.setVisibility(View.GONE);
                                currentIndex = 0;// 点歌后从第一首开始
                                // Listening restarts so the user can name a song from the new
                                // list.
                                startRecord();
                                //距离第一首音乐开始播放的延时
                                if (songList.size() > 1) {
                                    SongLists list0 = songList.get(0);
                                    SongLists list1 = songList.get(1);
                                    if (list1.getSongName().contains(
                                            list0.getSongName())
                                            && list0.getSingerName().equals(
                                            list1.getSingerName())) {
                                        handler.sendEmptyMessageDelayed(0, 2000);
                                    }else{
                                        handler.sendEmptyMessageDelayed(0, 20000);
                                    }
                                } else {
                                    handler.sendEmptyMessageDelayed(0, 20000);
                                }
                                // Message 1 fires 1.5 s later, after the list has been laid out,
                                // so pageItem holds the number of rows drawn on screen.
                                handler.sendEmptyMessageDelayed(1, 1500);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onSuccess(statusCode, headers, responseString);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };
    /**
     * Message 0 plays the song at currentIndex. Any other message computes the page count and
     * shows it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                handler.removeMessages(0);
                play();
            } else {
                // Example: 7 rows drawn and sum 50 give pageNum 7. Then 50/7 is 7, and the
                // remainder of 1 raises maxPage to 8, so "1/8" is shown. pageNum stays fixed
                // afterwards because nothing resets it to 0.
                if (pageNum == 0) {//计算翻页
                    if (pageItem < sum) {
                        pageNum = pageItem;
                    }else{
                        pageNum=sum;
                    }
                    maxPage = sum / pageNum;
                    if (sum%pageNum!=0){
                        maxPage=maxPage+1;
                    }
                }
                // A fresh result always starts on page 1.
                page_text.setText("1/" + maxPage);
            }
        };
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_layout);
        record_contaienr = findViewById(R.id.record_container);
        music_list_layout = findViewById(R.id.music_list_layout);
        key_text = (TextView) findViewById(R.id.key_text);
        size_text = (TextView) findViewById(R.id.size_text);
        page_text = (TextView) findViewById(R.id.page_text);
        page_text.setVisibility(View.GONE);
        animationIV = (ImageView) findViewById(R.id.voice_img);
        music_listview = (ListView) findViewById(R.id.music_listview);
        // The list and adapter are created before init, because the volume listener set up there
        // reads songList.
        songList = new ArrayList<SongLists>();
        adapter = new Adapter(songList);
        music_listview.setAdapter(adapter);
        // The speech SDK is registered with the app id before the voice widget is initialized in
        // init.
        SpeechUtility.createUtility(this,
                getResources().getString(R.string.xunfei_appid));
        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.main_voice);
        rav = (RecordAnimView) findViewById(R.id.record_anim);
        wave_layout = findViewById(R.id.wave_layout);
        singers = new HashSet<String>();
        // initTTS creates mTts and init creates mPlayer. stopVoice and onDestroy use both.
        initTTS();
        init();
    }

    /**
     * Overwrites the widget's current-class marker, which startRecord sets to this class name, and
     * stops listening, playback and speech.
     */
    public void stopVoice() {
        IfeyVoiceWidget.CURRENT_CLASS = "test";
        ifeyBtn.stop();
        mPlayer.stop();
        mTts.stop();
    }

    /**
     * Starts listening and marks this activity as the widget's current class.
     */
    public void startRecord() {
        if (null != ifeyBtn) {
            ifeyBtn.start();
            IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending handler message first, so a delayed auto-play or page message
        // cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
        // Static, so once set it stays true for later instances; nothing shown resets it.
        destroy = true;
        stopSpeakAnim();
        ifeyBtn.destroy();
        mPlayer.stop();
        if (null != mTts) {
            mTts.destroy();
        }
    }

    /**
     * 初始化对象
     */
    private void init() {
        poetryService=new PoetryService();
        poetryService.loadPoetry(MusicActivity.this);
        mPlayer = new XuebanPlayer(MusicActivity.this);
        // The player's finish and online-voice callbacks drive the speak-animation hooks. Starting
        // online voice stops listening.
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
            @Override
            public void onFinish(int resId, boolean isUtterance) {
                stopSpeakAnim();
            }

            @Override
            public void onStartOnlineVoice() {
                startSpeakAnim();
            }

        });
        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {

            @Override
            public void onVolumeChanged(int volume) {
                // Maps volume to a microphone image: 1 or less gives mai1, 2 to 7 map one to one,
                // and 8 or more gives mai8.
                if (volume <= 1) {
                    animationIV.setImageResource(R.drawable.mai1);
                } else if (volume == 2) {
                    animationIV.setImageResource(R.drawable.mai2);
                } else if (volume == 3) {
                    animationIV.setImageResource(R.drawable.mai3);
                } else if (volume == 4) {
                    animationIV.setImageResource(R.drawable.mai4);
                } else if (volume == 5) {
                    animationIV.setImageResource(R.drawable.mai5);
                } else if (volume == 6) {
                    animationIV.setImageResource(R.drawable.mai6);
                } else if (volume == 7) {
                    animationIV.setImageResource(R.drawable.mai7);
                } else if (volume >= 8) {
                    animationIV.setImageResource(R.drawable.mai8);

                }
                // Each volume change reapplies the layout. The wave layout shows while songs are
                // listed; otherwise the record animation shows and is fed the volume.
                if (songList.size()>0){
                    wave_layout.setVisibility(View.VISIBLE);
                    record_contaienr.setVisibility(View.GONE);
                }else {
                    wave_layout.setVisibility(View.GONE);
                    record_contaienr.setVisibility(View.VISIBLE);
                    rav.updateProcess(volume);
                }
            }
        });
        // The message listener is installed before listening starts on the next lines.
        initIfey(false);
        ifeyBtn.setOnStartRecordingListener(new IfeyVoiceWidget.OnStartRecordingListener() {
            @Override
            public void onStartRecord() {
            }

        });
        ifeyBtn.start();
        ifeyBtn.registerKeyEventReceiver();
        flag = true;
        ifeyBtn.setClassType(getClass().getName());
    }

    @Override
    public void onPause() {
        // flag ensures unregist runs only once per registration made in init or onResume.
        if (flag) {
            flag = false;
            ifeyBtn.unregist();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!flag) {
            ifeyBtn.registerKeyEventReceiver();
            flag = true;
        }
    }

    private void startSpeakAnim() {
        ifeyBtn.stop();
    }

    private void stopSpeakAnim() {
    }

    /**
     * The first back press only clears the list, and the wave layout switches back on the next
     * volume callback. A back press with an empty list leaves.
     */
    @Override
    public void onBackPressed() {
        if (null!= songList&& songList.size()>0){
            songList.clear();
            adapter.notifyDataSetChanged();
        }else {
            super.onBackPressed();
            finish();
        }
    }

    class ViewHolder {
        private TextView name;
        private TextView time;
    }

    /**
     * Holds the same list instance as songList, so clear and addAll there show up after
     * notifyDataSetChanged.
     */
    class Adapter extends BaseAdapter {
        List<SongLists> list = null;
        private int index;

        public Adapter(List<SongLists> list) {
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

        public void setSelect(int index) {
            this.index = index;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A ViewHolder stored in the tag avoids repeated findViewById
            // calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.music_list_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener below opens the song shown in this row.
            final SongLists song = list.get(position);
            if (song != null) {
                String name = song.getSingerName() + "-" + song.getSongName();
                // Example: "<em>A</em>-B" becomes "A-B".
                name = name.replace(tag3, "").replace(tag4, "");
                viewHolder.name.setText(name);
                viewHolder.name.setSelected(true);
                viewHolder.time.setText(LrcUtils.secToTime(song.getDuration()));
                // Collects singers as rows are drawn. The matcher uses this set to decide whether
                // names include the singer.
                singers.add(song.getSingerName());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goSong(song.getFileHash());
                }
            });
            // The rows drawn up to the last one stand for rows per screen in the paging message.
            pageItem = position + 1;
            return convertView;
        }
    }

    /**
     * Installs the handler for recognized text. Paging commands scroll the list; any other text is
     * treated as a song request.
     */
    private void initIfey(boolean isOnlineRequest) {
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

            @Override
            public void onReceiverMessage(String result) {
                if (Tools.isEmpty(result)) {
                    return;
                }
                try {
                    // Previous page scrolls to pageNum rows above the first visible row, clamped
                    // at 0. For example, a first visible row of 14 and a pageNum of 7 give a
                    // target of 7. Nothing changes when the first row is already visible.
                    if (result.contains("上一页")) {
                        int firstVisibleItemIndex = music_listview.getFirstVisiblePosition();
                        int lastVisibleItemIndex = music_listview.getLastVisiblePosition();
                        if (firstVisibleItemIndex != 0) {//判断是不是首页的判断，
                            int top = firstVisibleItemIndex - pageNum;
                            if (top < 0) {
                                top = 0;
                            }
                            // The page counter is clamped at 0 on its own and is not derived from
                            // the scroll position.
                            currentPage--;
                            if (currentPage < 0) {
                                currentPage = 0;
                            }
                            music_listview.smoothScrollToPosition(top);
                            page_text.setText(currentPage + "/" + maxPage);
                        }
                        // Listening restarts after a paging command.
                        startRecord();
                        return;
                    } else if (result.contains("下一页")) {
                        int firstVisibleItemIndex = music_listview.getFirstVisiblePosition();
                        int lastVisibleItemIndex = music_listview.getLastVisiblePosition();
                        // Next page scrolls to pageNum rows past the last visible row, clamped to
                        // the last index. For example, 50 songs, last visible 6 and pageNum 7 give
                        // a target of 13.
                        if (lastVisibleItemIndex != songList.size() - 1) {//判断是不是尾页的判断，
                            int top = lastVisibleItemIndex + pageNum;
                            if (top >= songList.size()) {
                                top = songList.size() - 1;
                            }
                            // The counter is capped at maxPage.
                            currentPage++;
                            if (currentPage > maxPage) {
                                currentPage = maxPage;
                            }
                            music_listview.smoothScrollToPosition(top);
                            page_text.setText(currentPage + "/" + maxPage);
                        }
                        startRecord();
                        return;
                    }
                    // The remaining text becomes the search key, both for matching and for a new
                    // search.
                    if (result.startsWith(tag1)) {
                        result = result.replace(tag1, "");
                    } else if (result.startsWith(tag2)) {
                        result = result.replace(tag2, "");
                    }
                    key = result;
                    // This local flag shadows the field. It holds the best similarity score so
                    // far, starting at 0.
                    double flag = 0.0;
                    int index = 0;
                    String sname;
                    for (int i = 0; i < songList.size(); i++) {
                        sname = songList.get(i).getSongName();
                        // When the list has more than one singer, candidates are compared as
                        // "singer-song" so a spoken singer name can help.
                        if (singers.size() > 1) {
                            sname = songList.get(i).getSingerName() + "-"
                                    + songList.get(i).getSongName();
                        }
                        double temp = Similarity.SimilarDegree(key, sname);
                        if (temp > flag) {
                            index = i;
                            flag = temp;
                        }
                        // A score of 1.0 counts as an exact match and ends the scan early.
                        if (flag==1.0){
                            break;
                        }
                    }
                    // A best score of 0.5 or more plays that song. Anything lower, or an empty
                    // list where the score stays 0, starts a new search.
                    if (flag >= 0.5) {
                        goSong(songList.get(index).getFileHash());
                    } else {
                        searchSong();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onStateChanged(boolean isSpeaking) {
                // Playback and speech stop while the user is speaking, so they do not talk over
                // the recognizer.
                if (isSpeaking) {
                    mPlayer.stop();
                    mTts.stop();
                }
            }
        }, null, isOnlineRequest);
    }

    /**
     * Decodes the image file at path and shows it in imageView.
     */
    public void setPhoto(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bm);
    }

    public XuebanPlayer mPlayer;
    public TTSHelper mTts;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the speech helper and passes it to the chat helper. Both helper listeners are
     * registered with no action.
     */
    private void initTTS() {
        mTts = new TTSHelper(this);
        mBearHelper = new BearHelper(this, mTts);
        mBearHelper.setOnChatListener(new BearHelper.OnChatListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(int resId, boolean isUtterance) {

            }
        });
        mBearHelper.setOnTranslateLinstener(new BearHelper.OnTranslateLinstener() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onEror() {
            }
        });
    }

    /**
     * An empty hash is ignored. Otherwise the player activity opens with request code
     * MUSIC_FINISH, listening stops and any pending auto-play is cancelled.
     */
    private void goSong(String fileHash) {
        if (TextUtils.isEmpty(fileHash)) {
            return;
        }
        Intent intent = new Intent(MusicActivity.this, LrcPlayActivity.class);
        intent.putExtra("song", fileHash);
        startActivityForResult(intent, MUSIC_FINISH);
        ifeyBtn.stop();
        handler.removeMessages(0);
    }

    /**
     * Cancels pending auto-play and requests page 1 with sum results for key. The response goes to
     * songHandler.
     */
    private void searchSong() {
        handler.removeMessages(0);
        BaseHttp.client()
                .get("http://songsearch.kugou.com/song_search_v2?keyword="
                        + key

                        + "&page=1&pagesize="
                        + sum

                        +

                        "&userid=-1&clientver=&platform=WebFilter&tag=em&filter=2&iscorrection=1&privilege_filter=0&_=1489023388641&qq-pf-to=pcqq.c2c",
                        songHandler);
    }

    /**
     * Position in songList of the song to play next. A new result resets it to 0 and each finished
     * song advances it.
     */
    private int currentIndex;

    /**
     * An out-of-range index goes back to 0, so after the last song finishes, playback restarts at
     * the first.
     */
    private void play() {
        if (songList != null && songList.size() > 0) {
            if (currentIndex < 0 || currentIndex >= songList.size()) {
                currentIndex = 0;
            }
            goSong(songList.get(currentIndex).getFileHash());
        }
    }

    /**
     * Needs non-null data and a resultCode equal to MUSIC_FINISH, the same value used as the
     * request code. Any other result leaves playback stopped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (MUSIC_FINISH == resultCode) {
            currentIndex++;
            play();
        }
    }
}
