/*
 * A pinyin-to-word matching game. It loads chapter JSON from the intent's "url" and picks the
 * chapter at the 1-based "cp" position. For each polyphone, it shows that polyphone's pinyin and
 * word strings shuffled in a grid. Tapping a pinyin and a word from the same PolyphoneItem plays a
 * right sound, then plays that item's voice through VoiceHelper. When the voice completes,
 * mHandler removes the pair, and once the grid empties nextPage moves mCurrentIndex on. A
 * Chronometer starts on the first tap, and after the last polyphone the error count and elapsed
 * seconds are shown with a restart button.
 */
package com.talmetra.scanner.act;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.fragment.PolyphoneFragment;
import com.talmetra.scanner.model.ChapterData;
import com.talmetra.scanner.model.Polyphone;
import com.talmetra.scanner.model.PolyphoneItem;
import com.talmetra.scanner.model.ZhData;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.scanner.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.wordlearn.util.Anim;

import org.apache.http.Header;

public class PolyphoneMain extends FragmentActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Message codes for mHandler: DELAY_START plays the matched item's voice, and DELAY_END
     * removes the matched pair and re-enables taps.
     */
    private static final int DELAY_START = 1;
    private static final int DELAY_END = 2;
    private GridView mGridView;
    private List<String> mCurrentItems;// 当前显示的文字
    /**
     * Both the pinyin and the word of an item are keys here and map to the same PolyphoneItem
     * object, which is how two cells are judged to be a pair.
     */
    private Map<String, PolyphoneItem> mCheckMap; // 检查是否相连
    /**
     * mPinyins and mWords hold the still-unmatched entries of the current polyphone, shuffled
     * separately; voiceFinish assumes they always have equal length.
     */
    private List<String> mPinyins;
    private List<String> mWords;

    private VoiceHelper mVoiceHelper;
    private static final int DIALOG_LONDING = 1;
    private Chronometer time;
    /**
     * mSelect holds the text of the first tapped cell and mRemoveData the matching second one;
     * voiceFinish clears both after removing them.
     */
    private String mSelect;
    private String mRemoveData;
    private String url;
    /**
     * 1-based chapter position taken from the "cp" parameter; onSuccess reads element index - 1,
     * so cp=3 selects the third chapter.
     */
    private int index = 0;
    private ChapterData data;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private NoScrollViewPager mViewPager;
    /**
     * False from the moment a pair matches until DELAY_END, so no taps land on a grid that is
     * about to be rebuilt.
     */
    private boolean canClick = true;
    private View again;
    private View again_container;
    public int errorCount;
    public ArrayList<Polyphone> datas = new ArrayList<Polyphone>();
    private int mCurrentIndex;
	private long start_time;

    /**
     * Runs on the main thread, so voiceFinish can touch the adapter and views directly.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case DELAY_START:
				// mRemoveData is still set at this point because it is only cleared in
				// voiceFinish, which runs after the voice completes.
				mVoiceHelper.executeTask("http://d.edu-host.example"
						+ mCheckMap.get(mRemoveData).getVoice());
				break;

			case DELAY_END:
				voiceFinish();
				
				// Taps are re-enabled only after voiceFinish has rebuilt the grid.
				canClick = true;
				break;
			}
    	}
    };
    View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                PolyphoneMain.this.finish();
            } else if (id == R.id.again) {
                again_container.setVisibility(View.GONE);
                errorCount=0;
                flag_started=false;
                mCurrentIndex = 0;
                setData();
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
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // Only a 200 status with a body is parsed; any other outcome shows a failure toast.
            if (statusCode == 200 && responseBody != null) {
                Gson gson = new Gson();
                ZhData zh = gson.fromJson(responseBody, ZhData.class);
                if (zh != null && zh.getDatas() != null && !zh.getDatas().isEmpty()) {
                    ArrayList<ChapterData> datas = zh.getDatas();
                    if (datas != null && !datas.isEmpty()) {
                        data = datas.get(index - 1);
                        loadSucess();
                    } else {
                        Tools.showToastShort(PolyphoneMain.this, "此课无数据！");
                    }
                    // Returns early once a chapter is chosen, so super.onSuccess is reached only
                    // on the failure paths.
                    return;
                } else {
                    Tools.showToastShort(PolyphoneMain.this, "加载失败！");
                }
            } else {
                Tools.showToastShort(PolyphoneMain.this, "加载失败！");
            }
            super.onSuccess(statusCode, headers, responseBody);
        }

        @Override
        public void onFailure(Throwable error) {
            removeDialog(DIALOG_LONDING);
            Tools.showToastShort(PolyphoneMain.this, "加载失败！");
            super.onFailure(error);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_polyphone);
        SoundPlayer.init(this);
        mCurrentItems = new ArrayList<String>();
        mCheckMap = new HashMap<String, PolyphoneItem>();
        mPinyins = new ArrayList<String>();
        mWords = new ArrayList<String>();
        url = getIntent().getStringExtra("url");
        // If the "cp" value is not a decimal integer, parseInt throws here and the activity does
        // not finish creating.
        index = Integer.parseInt(UrlTool.getValue(url, "cp"));
        mVoiceHelper = new VoiceHelper(this);
        mVoiceHelper.setOnCompledListener(new VoiceHelper.OnCompledListener() {
            @Override
            public void onCompled() {
            	// The pair stays visible for one second after the voice ends before DELAY_END
            	// removes it.
            	mHandler.sendEmptyMessageDelayed(DELAY_END, 1000);
            }
        });
        setupView();
        loadData();
    }

    /**
     * Reshuffles a fresh deep copy of the chapter's polyphones and hands each one to the fragment
     * at the same position, so fragments needs at least as many entries as datas.
     */
    public void again() {
    	flag_started=false;
        datas = (ArrayList<Polyphone>) Tools.deepCopy(data.getPolyphones());
        Collections.shuffle(datas);
        flag_started=false;
        mCurrentIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            ((PolyphoneFragment) fragments.get(i)).refresh(datas.get(i));
        }
        mViewPager.setCurrentItem(0);
    }
    
    public void startTime(){
    	// flag_started makes repeat calls no-ops until a restart clears it, so the timer is
    	// started once per round.
    	if (!flag_started) {
   			time.setBase(SystemClock.elapsedRealtime());
   			time.start();
   			flag_started = true;
   			start_time=System.currentTimeMillis();
   		}
    	
    }

    /**
     * Each matched string sits in only one of the two lists, so each remove call pairs up with a
     * no-op on the other list. Each list therefore loses exactly one entry. Rebuilding interleaves
     * the survivors, so three pairs (six cells) shrink to four cells after one match.
     */
    private void voiceFinish() {
    	mPinyins.remove(mSelect);
		mPinyins.remove(mRemoveData);
		
		mWords.remove(mSelect);
		mWords.remove(mRemoveData);
        mCurrentItems.clear();
    	for(int i=0;i<mPinyins.size();i++){
    		mCurrentItems.add(mPinyins.get(i));
    		mCurrentItems.add(mWords.get(i));
    	}
        adapter.notifyDataSetChanged();
        mSelect=null;
        mRemoveData=null;
        if (mCurrentItems.isEmpty()) {
            nextPage();
        }
    }

    /**
     * With five polyphones, the fifth completed page makes mCurrentIndex 5, which equals
     * datas.size(), so the result is shown instead of calling setData.
     */
    public void nextPage() {
    	++mCurrentIndex;
        if (mCurrentIndex==datas.size()) {
        	time.stop();
			// Whole seconds from the wall clock since the first tap, with the fraction truncated.
			int use_time = (int) ((System.currentTimeMillis() - start_time) / 1000);
            again_container.setVisibility(View.VISIBLE);
            Tools.showToastLong(this, "错误次数 " + errorCount + " 次，用时 " + use_time + " 秒！");
            return;
        }
        setData();
    }


    private void setupView() {
        findViewById(R.id.back).setOnClickListener(clicked);
        time = (Chronometer) findViewById(R.id.time);
        again_container = findViewById(R.id.again_container);
        again = findViewById(R.id.again);
        again.setOnClickListener(clicked);
        mGridView = (GridView) findViewById(R.id.figure_grid);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadData() {
        BaseHttp.client().get(url, handler);
    }

    private void loadSucess() {
    	if (data != null && data.getPolyphones() != null
				&& !data.getPolyphones().isEmpty()) {
			// A deep copy, so later shuffling in again() never reorders the chapter's own list.
			datas = (ArrayList<Polyphone>) Tools.deepCopy(data.getPolyphones());
			setData();
			return;
		}else{
			Tools.showToastShort(this, "此课无数据！");
		}
    }

    /**
     * Rebuilds the grid for datas[mCurrentIndex], so mCurrentIndex must be below datas.size(). If
     * two items share a pinyin or word string, the later item overwrites the earlier one in
     * mCheckMap.
     */
    private void setData() {
    	mCurrentItems.clear();
    	mCheckMap.clear();
    	mPinyins.clear();
    	mWords.clear();
        List<PolyphoneItem> items = datas.get(mCurrentIndex).getItems();
        mPinyins = new ArrayList<String>();
        mWords = new ArrayList<String>();
        for (PolyphoneItem item : items) {
        	String pinyin = item.getPinYin();
        	String word = item.getWord();
			mPinyins.add(pinyin);
			mWords.add(word);
        	mCheckMap.put(pinyin, item);
        	mCheckMap.put(word, item);
        }
        // The two lists are shuffled independently, so a pinyin and its word are rarely adjacent.
        // The interleave below puts pinyin in even cells and words in odd cells.
        Collections.shuffle(mPinyins);
        Collections.shuffle(mWords);
        
        for (int i = 0; i < mPinyins.size(); i++) {
        	mCurrentItems.add(mPinyins.get(i));
        	mCurrentItems.add(mWords.get(i));
        }
        // Resetting the layout animation replays the entry animation for the new set of cells.
        mGridView.setLayoutAnimation(new Anim().getController());
        adapter.notifyDataSetChanged();
    }
    

    @Override
    protected void onDestroy() {
        Player.newInstance().finish();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == DIALOG_LONDING)
            return makeLoadingDialog();
        else
            return super.onCreateDialog(id, args);
    }

    private Dialog makeLoadingDialog() {
        Dialog loading = new Dialog(this, R.style.dialog_no_background);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.dialog_text);
        tv.setText("正在加载...");
        loading.setContentView(view);
        return loading;
    }

	private boolean flag_started=false;

    class ViewHolder {
        private TextView textvew;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	// Ignores taps while a matched pair's voice is pending.
    	if(!canClick)
    		return;
    	// Same start logic as startTime: the first tap of a round starts the timer and records
    	// start_time.
    	if (!flag_started) {
			time.setBase(SystemClock.elapsedRealtime());
			time.start();
			flag_started = true;
			start_time=System.currentTimeMillis();
		}
    	String word =mCurrentItems.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
    	// There are four cases: a first selection is highlighted, tapping the same text deselects
    	// it, a partner mapping to the same item starts the match sequence, and anything else
    	// counts as an error.
    	if(TextUtils.isEmpty(mSelect)){
    		mSelect=word;
    		SoundPlayer.playsound(R.raw.click);
    		holder.textvew.setBackgroundResource(R.drawable.word_bg_click);
		}else if (mSelect.equals(word)) {
			mSelect=null;
			SoundPlayer.playsound(R.raw.remove);
			holder.textvew.setBackgroundResource(R.drawable.word_bg_normal);
		} else if (mCheckMap.get(word)== mCheckMap.get(mSelect)) {
			mRemoveData=word;
			SoundPlayer.playRandomRight();
			holder.textvew.setBackgroundResource(R.drawable.word_bg_click);
			// The voice starts 500 ms after the right sound, and taps stay locked until DELAY_END.
			mHandler.sendEmptyMessageDelayed(DELAY_START, 500);
			canClick=false;
		} else {
			mSelect=null;
			errorCount++;
			// Redrawing every cell resets the first selection's highlight to the normal
			// background.
			adapter.notifyDataSetChanged();
			SoundPlayer.playsound(R.raw.error);
		}
		holder.textvew.setPadding(0, 0, 0, 0);
    	holder.textvew.setText(word);
    }

	/**
	 * Every bound cell gets the normal background, so a highlight lasts only until the next
	 * notifyDataSetChanged.
	 */
	BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mCurrentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mCurrentItems.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rootView;
            if (convertView == null) {
            	holder = new ViewHolder();
                rootView = LayoutInflater.from(PolyphoneMain.this).inflate(R.layout.similar_text, null);
                holder.textvew = (TextView) rootView.findViewById(R.id.word_textview_comm);
                rootView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            String item = mCurrentItems.get(position);
            holder.textvew.setBackgroundResource(R.drawable.word_bg_normal);
            holder.textvew.setPadding(0, 0, 0, 0);
            holder.textvew.setText(item);
            return rootView;
        }
    };
}
