/*
 * Shows one book as a two-page pager: page 0 is the cover image and page 1 is the table of
 * contents, with two tab labels and a half-width cursor that slides under the active tab. onCreate
 * reads the book folder and ids from the starting intent, picks the subject from which files the
 * folder holds, builds both page views, and then creates the matching parser. The parser's results
 * are applied in parseSucess, which hander runs on a later pass of the main looper. Tapping a
 * contents row starts the English or math player with extras taken from the book menu, while
 * Chinese books fill a ZhMenuView instead.
 */
package cm.nate.ilesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.parser.BaseParser;
import cm.nate.ilesson.parser.ChineseParser;
import cm.nate.ilesson.parser.EnglishParser;
import cm.nate.ilesson.parser.MathParser;
import cm.nate.ilesson.view.ZhMenuView;

import com.talmetra.android.lib.R;

import java.io.File;

public class Menu extends Activity {
	/**
	 * Subject codes, which come from the "subject" extra or from the files found in the book
	 * folder.
	 */
	public static final int SUBJECT_EN = 1;
	public static final int SUBJECT_ZH = 2;
	public static final int SUBJECT_MATH = 3;
	
	public static final int MSG_PARSER_SUCESS = 1;
	public static final int MSG_PARSER_EXCEPTION = MSG_PARSER_SUCESS+1;
	
	/**
	 * Which pager page is current: cover is page 0, menu is page 1.
	 */
	private static final int TYPE_COVER = 1;
	private static final int TYPE_MENU = 2;
	
	private TextView name;
	private TextView cursor;
	private ViewPager mViewPager;
	private TextView page1,page2;
	private View[] views;
	
	/**
	 * Half the screen width in pixels. It is used both as the cursor's width and as its slide
	 * distance.
	 */
	private int indicatorWidth;
	
	public int selectedIndex;

	private BaseParser parser;
	private BookMenu bookMenu;
	private int subject = SUBJECT_EN;
	private int bookId;
	private String path;
	
	/**
	 * Current page as TYPE_COVER or TYPE_MENU. onPageSelected and updateItem keep it in step with
	 * the pager.
	 */
	private int type = TYPE_COVER;
	/**
	 * Created on the activity's main thread, so parseSucess runs there and can touch the views.
	 */
	private Handler hander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_PARSER_SUCESS) {
				parseSucess();
			}
		}
		
	};
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pt_menu);
        this.subject = getIntent().getIntExtra("subject", SUBJECT_EN);
        this.path = getIntent().getStringExtra("path");
        this.selectedIndex = getIntent().getIntExtra("index", -1);
		this.bookId = getIntent().getIntExtra("id", -1);
        // Detection order matters: config.xml wins even if math.json also exists, and a folder
        // with neither is treated as Chinese. Without a path, the "subject" extra is kept.
        if(path != null) {
        	File file = new File(path+"/config.xml");
        	File math = new File(path+"/math.json");
        	if(file.exists()) {
        		subject = SUBJECT_EN;
        	}else if(math.exists()) {
        		subject = SUBJECT_MATH;
        	}else {
        		subject = SUBJECT_ZH;
        	}
        }
        // setupView needs the final subject to choose the menu view, and initArguments needs the
        // cursor found by setupView. loadBook comes last so parseSucess finds both pages built.
        setupView();
        initArguments();
        setListener();
        updateItem(type);
        updateTitle();
        loadBook(subject, path);
    }

    private void loadBook(int subject,String path) {
    	switch (subject) {
		case SUBJECT_EN:
			parser = new EnglishParser(path);
			break;
		case	SUBJECT_ZH:
			parser = new ChineseParser(path);
			break;
		case SUBJECT_MATH:
			// Only the math parser also gets the "name" extra from the intent.
			parser = new MathParser(path,getIntent().getStringExtra("name"));
			break;
		}
    	// The message is handled after onCreate returns, not inside this call.
    	hander.sendEmptyMessage(MSG_PARSER_SUCESS);
	}
	private void setupView() {
		
		name = (TextView) findViewById(R.id.book_name);
		
		//back
		findViewById(R.id.book_back).setOnClickListener(click);
		
		//cursor
		cursor = (TextView) findViewById(R.id.cursor);
		
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		
		//title
		page1 = (TextView) findViewById(R.id.page1);
		page2 = (TextView) findViewById(R.id.page2);
		
		page1.setOnClickListener(click);
		page2.setOnClickListener(click);
		
		// The two page views are built once here. pagerAdapter hands out these same instances, and
		// parseSucess fills them by casting on subject.
		views = new View[2];
		//add cover
		views[0] = getImageView();
		switch (subject) {
		case SUBJECT_EN:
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
		ImageView img = new ImageView(this);
		img.setPadding(10, 10, 10, 10);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		return img;
	}
	private View getListView() {
		ListView listView = new ListView(this);
		// Zero is a transparent cache hint, so the list's background shows through while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setSelector(getResources().getDrawable(R.drawable.shop_item_selected));
		listView.setOnItemClickListener(itemClick);
		return listView;
	}
	private View getZhMenuView() {
		return new ZhMenuView(this);
    }
	private void initArguments() {
		//get screen display attributes
		DisplayMetrics dm = new DisplayMetrics();
		// Example: a 1080 px wide display gives indicatorWidth 540, so each tab owns one half.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		//cursor
		indicatorWidth = dm.widthPixels / 2;
		//set cursor width to half of the screen width
		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		params.width = indicatorWidth;
		cursor.setLayoutParams(params);
	}
	/**
	 * Back closes the activity. Each tab label jumps the pager to its page with a smooth scroll,
	 * which then fires onPageSelected.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.book_back ) {
				//back
				Menu.this.finish();
			}else if (v.getId() == R.id.page1) {
				mViewPager.setCurrentItem(0, true);
			}else if (v.getId() == R.id.page2) {
				mViewPager.setCurrentItem(1, true);
			}
		}
	};
	
	private void setListener() {
		//viewPager event
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Any page other than 0 counts as the menu. updateTitle then reruns the cursor
				// animation and recolors the tabs.
				type = position==0?TYPE_COVER:TYPE_MENU;
				updateTitle();
				updateTitle();
			}
		});
	}
	
	/**
	 * Rebuilt by every initAnim call, so it always matches the latest type.
	 */
	TranslateAnimation animation;
	
	/**
	 * TYPE_COVER slides the cursor from the right half back to the left; any other type slides
	 * it from left to right by one indicator width.
	 */
	public void initAnim(int type){
		if(type == TYPE_COVER) {
			animation = new TranslateAnimation(indicatorWidth,0,0,0);
		}else {
			animation = new TranslateAnimation(0,indicatorWidth,0,0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// Keeps the cursor at its end offset after the 100 ms slide, because the view's layout
		// position itself never changes.
		animation.setFillAfter(true);
	}
	public void updateItem(int type){
		this.type = type;
		// Maps the type to the page index: cover to 0, anything else to 1.
		int index = type==TYPE_COVER?0: 1;
		mViewPager.setCurrentItem(index, true);
	}
	public void updateTitle(){
		// At startup type is TYPE_COVER, so the cursor slides from indicatorWidth back to 0.
		initAnim(type);
		cursor.startAnimation(animation);
		changeText();
	}
	private void changeText(){
		// The selected tab is drawn green and the other one black.
		if(type != TYPE_COVER) {
			page2.setTextColor(getResources().getColor(R.color.bg_green_corlor));
			page1.setTextColor(Color.BLACK);
		}else {
			page1.setTextColor(getResources().getColor(R.color.bg_green_corlor));
			page2.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Fixed two-page adapter. destroyItem removes nothing, and instantiateItem adds the prebuilt
	 * view, which is also the key object, so isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		
		public boolean isViewFromObject(View view, Object object) {
			return view == object; 
		}
		
		public int getCount() {
			return 2;
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		public Object instantiateItem(ViewGroup container, int position) {
			if(position == 0) {
				container.addView(views[0]);
				return views[0];
			}else {
				container.addView(views[1]);
				return views[1];
			}
		}
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	};

	public void parseSucess(){
		// The cover bitmap is decoded from the file path the parser reports.
		name.setText(parser.getBookName());
		((ImageView)views[0]).setImageBitmap(BitmapFactory.decodeFile(parser.getBookCoverPath()));
		bookMenu = parser.getBookMenu();
		// With no menu, only the name and cover are shown and the contents page stays empty.
		if(bookMenu == null) {
			return;
		}
		switch (subject) {
		case SUBJECT_EN:
		case SUBJECT_MATH:
			((ListView)views[1]).setAdapter(new ListAdapter());
			break;
		case SUBJECT_ZH:
			ZhMenuView view = (ZhMenuView) views[1];
			// The Chinese view also needs the parsed book object from the ChineseParser.
			view.addView(bookMenu,((ChineseParser)parser).getBook());
			
			// If the menu view has a preselected entry, clicking it opens that entry directly and
			// this menu activity closes.
			if(view.selectedView != null) {
				view.selectedView.performClick();
				this.finish();
			}
			break;
		}
	}
	/**
	 * One row per bookMenu item. The row number is 1-based, and its background color cycles with
	 * position: position 12 shows "13" on color index 2.
	 */
	class ListAdapter extends BaseAdapter{

		public int getCount() {
			return bookMenu.getItem().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows passed back by the list are reused, and only their text and color are reset.
			if(convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.pt_menu_item, null);
			TextView num = (TextView) convertView.findViewById(R.id.item_num);
			TextView item_text = (TextView) convertView.findViewById(R.id.item_text);
			num.setText(""+(position+1));
			item_text.setText(bookMenu.getItem().get(position).getName());
			num.setBackgroundColor(getColorByNameLength(position));
			return convertView;
		}
		
	}
	/**
	 * The unit is sent only when non-null and "cp" only when the chapter is non-null. The chapter,
	 * path and book id are always put.
	 */
	public void startChinesePlayer(Unit unit,Chapter chapter){
		Intent intent = new Intent();
		intent.setClass(Menu.this, ChinesePlayer.class);
		if(unit!=null)
			intent.putExtra("unit", unit);
		intent.putExtra("chapter", chapter);
		intent.putExtra("path", path);
		intent.putExtra("id", bookId);
		if(chapter!=null)
			intent.putExtra("cp", chapter.getIndex());

		Menu.this.startActivity(intent);
		
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			switch (subject) {
			case SUBJECT_EN:
				Intent intent = new Intent();
				intent.setClass(Menu.this, EnglishPlayer.class);
				intent.putExtra("first",bookMenu.getStart());
				intent.putExtra("count", bookMenu.getCount());
				intent.putExtra("path", path);
				intent.putExtra("flag_left_right", bookMenu.isFlag_left_right());
				intent.putExtra("index", bookMenu.getItem().get(position).getIndex());
				// A unit ends where the next item begins. For the last row (position size-1), end
				// is -1. With three items, tapping position 2 sends end -1 and cp 3.
				intent.putExtra("end", (bookMenu.getItem().size()>(position+1))?bookMenu.getItem().get(position+1).getIndex():-1);
				intent.putExtra("id", bookId);
				// "cp" is the 1-based row number, while "position" stays 0-based.
				intent.putExtra("cp", position+1);
				intent.putExtra("position", position);
				
				Menu.this.startActivity(intent);
				
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case SUBJECT_MATH:
				Intent itt = new Intent();
				itt.setClass(Menu.this, MathPlayer.class);
				// Math players get the chapter object itself, looked up by row position from the
				// MathParser.
				itt.putExtra("chapter", ((MathParser)parser).getChapter(position));
				itt.putExtra("path", path);
				itt.putExtra("id", bookId);
				itt.putExtra("cp", position+1);
				Menu.this.startActivity(itt);
				
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			}
			
		}
	};


	/**
	 * 根据序号获取背景色
	 * @param index
	 * @return
	 */
	public static int getColorByNameLength(int index) {
		// index % 10 selects one of ten colors, and 0 and 8 share one. A negative index gives a
		// negative remainder, for example -3 % 10 = -3, and so falls to the default.
		switch (index%10) {
		case 0: return Color.argb(255, 38, 203, 111);
		case 1: return Color.argb(255, 173, 61, 205);
		case 2: return Color.argb(255, 80, 197, 230);
		case 3: return Color.argb(255, 138, 143, 211);
		case 4: return Color.argb(255, 223, 143, 43);
		case 5: return Color.argb(255, 38, 143, 111);
		case 6: return Color.argb(255, 182, 203, 143);
		case 7: return Color.argb(255, 227, 43, 63);
		case 8: return Color.argb(255, 38, 203, 111);
		case 9: return Color.argb(255, 198, 219, 47);
		default: return Color.argb(255, 195, 91, 31);
		}
	}
	public static int getItemNameByItemId(int itemId) {
		// Ids without a case, such as 3, 4, 6, 9, anything above 10 or negatives, fall back to
		// main_item_tch, the same string as id 0.
		switch (itemId) {
		case 0:
			return R.string.main_item_tch;
		case 1:
			return R.string.main_item_listen;
		case 2:
			return R.string.main_item_onlineclass;
		case 5:
			return R.string.main_item_reader;
		case 7:
			return R.string.main_item_reader_voice;
		case 8:
			return R.string.main_item_questionlib;
		case 10:
			return R.string.main_item_quickreader;
		default:
			;
		}
		return R.string.main_item_tch;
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
	protected void onDestroy() {
		super.onDestroy();
	}
}
