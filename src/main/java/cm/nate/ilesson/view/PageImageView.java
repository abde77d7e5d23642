/*
 * Shows one page of the English player: a page image with a HotTextView overlay for each hotspot
 * that lies on this page's half of a 1024-wide spread. setResource decodes the image and parses
 * the hotspot JSON on a worker thread. The handler then sets the image, derives scale factors from
 * the view size and builds the overlays, in that order. The page tracks which overlay is current,
 * stopping the previous one's audio when another takes over. In continuous mode it reads its
 * overlays one after another through hotClick, which HotTextView calls when each clip ends.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cm.nate.ilesson.EnglishPlayer;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.entity.Point;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;

import java.io.IOException;
import java.util.ArrayList;

public class PageImageView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener{
	
	private EnglishPlayer cx;
	private Bitmap bitmap; 
	private ImageView imageView;
	/**
	 * Together with the parity of position, this picks the half of the spread to show. When false,
	 * even positions keep hotspots with start_x ≤ 512 and odd ones keep start_x ≥ 512. When true,
	 * the halves swap.
	 */
	private boolean flag_left_right;
	
	public boolean isRecycled;
	public static final int MSG_BITMAP = 1;
	public static final int MSG_POINT = 2;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 switch(msg.what){
               case MSG_BITMAP:
                      imageView.setImageBitmap(bitmap);

                      // These map 512×768 source coordinates onto view pixels. Example: a view
                      // 1024 px wide gives xScale 0.5, so a coordinate of 100 becomes 200 px.
                      xScale = (float) (512.0/imageView.getWidth());
                      yScale = (float) (768.0/imageView.getHeight());
                      Animation anim = AnimationUtils.loadAnimation(cx, android.R.anim.fade_in);
                      PageImageView.this.startAnimation(anim);
                      break;
              case MSG_POINT:
            	  // MSG_POINT is sent after MSG_BITMAP from the same worker thread, so the
            	  // overlays are built after the scales are set.
            	  addView();
            	  break;
             }
		}
	};
	private PopupWindow popupWindow;
	private ArrayList<Hot> hots;//本页的所有热区
	/**
	 * Position in hotViews of the next hotspot to read in continuous mode. It counts down and
	 * reaches -1 once all have been read.
	 */
	private int index;
	public String path;
	private ArrayList<HotTextView> hotViews;
	public static ArrayList<Hot> ALLDATA;//所有热区数据
	private float xScale = 1;
	private float yScale = 1;
	private int position;
	private AnimationDrawable ad = null;
	/**
	 * 当前点击的控件
	 */
	private HotTextView current;

	public PageImageView(Context context) {
		super(context);
		cx = (EnglishPlayer) context;
		init(context);
	}
	
	public PageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cx = (EnglishPlayer) context;
		init(context);
	}

	public PageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cx = (EnglishPlayer) context;
		init(context);
	}
	
	/**
	 * Applies the same half-of-spread filter as addView but keeps the data order. hots must
	 * already be loaded.
	 */
	public ArrayList<Hot> getCurrentHots() {
		ArrayList<Hot> realHots = new ArrayList<Hot>();
		Point point = null;
		for(int i=0;i<hots.size();i++) {
			point = hots.get(i).getPoint();
			if(flag_left_right == false && position%2 == 0 && point.getStart_x() > 512) {
				continue;
			}else if(flag_left_right == false && position%2 == 1 && point.getStart_x() < 512) {
				continue;
			}else if(flag_left_right && position%2 == 0 && point.getStart_x() < 512) {
				continue;
			}else if(flag_left_right && position%2 == 1 && point.getStart_x() > 512) {
				continue;
			}
			realHots.add(hots.get(i));
		}
		return realHots;
	}
	
	private void addView(){
		if(hots == null) return;
		// Walking backwards stores the last hotspot first in hotViews, so counting index down from
		// the end in hotClick reads hotspots in data order.
		for(int i=hots.size()-1;i>=0;i--){
			Point point = hots.get(i).getPoint();
			if(flag_left_right == false && position%2 == 0 && point.getStart_x() > 512) {
				continue;
			}else if(flag_left_right == false && position%2 == 1 && point.getStart_x() < 512) {
				continue;
			}else if(flag_left_right && position%2 == 0 && point.getStart_x() < 512) {
				continue;
			}else if(flag_left_right && position%2 == 1 && point.getStart_x() > 512) {
				continue;
			}
			addView(i, hots,point);
		}
		// This is -1 when no hotspot falls on this half.
		index = hotViews.size()-1;
	}

	/**
	 * Stops and hides the previous overlay. Its counters are reset only when a different overlay
	 * takes over, so repeated taps on the same one keep alternating English and Chinese.
	 */
	public void setCurrentHotTextView(HotTextView view){
		if(current != null){
			current.pause();//上一个音频停止播放
			current.showTextZh(View.GONE);
			if(current != view){
				current.clickCount = 0;
				current.count = 0;
			}
		}
		current = view;
	}


	/**
	 * 动态添加文本
	 */
	private void addView(int index, ArrayList<Hot> hots, Point point){
		HotTextView textView = new HotTextView(cx);
		textView.bind(this, path, index, hots);
		//1024模式添加响应式
		int start_x = 0;
		if(flag_left_right && position%2 == 0) {
			start_x = (int) ((point.getStart_x()-512)/xScale);
		}else if(flag_left_right == false && position%2 == 1) {
			start_x = (int) ((point.getStart_x()-512)/xScale);
		}else {
			start_x = (int) (point.getStart_x()/xScale);
		}
		
		int start_y = (int) (point.getStart_y()/yScale);
		textView.setLayout((int)(point.getWidth()/xScale),(int)(point.getHeight()/yScale),start_x,start_y);
		hotViews.add(textView);
		this.addView(textView);
	}
	

	/**
	 * 带资源路径的构造
	 */
	public PageImageView(Context context,String path){
		this(context);
		this.path = path;
	}

	public void dismiss(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	/**
	 * The first call inflates the popup, shows it under current (centred less 15 dp, raised 10 dp)
	 * and starts its animation. Later calls hide it if it is showing and show it again otherwise.
	 * current must be set.
	 */
	public void showPopupWindow(){
		if(popupWindow==null){
			LayoutInflater inflater = cx.getLayoutInflater();
			View view = inflater.inflate(R.layout.reader_joke, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(current!=null){
						dismiss();
						// Tapping the popup closes it and triggers the current overlay's
						// long-click handling.
						current.performLongClick();
					}
				}
			});
			ImageView anim_view = (ImageView) view.findViewById(R.id.anim);
			ad = (AnimationDrawable) anim_view.getDrawable();
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(current, current.getWidth()/2-FileTool.dip2px(cx, 15), -FileTool.dip2px(cx, 10));
			ad.start();
		}else if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			popupWindow.showAsDropDown(current, current.getWidth()/2-FileTool.dip2px(cx, 15), -FileTool.dip2px(cx, 10));
			ad.start();
		}
	}

	private void init(Context context){
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(imageView);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		hotViews = new ArrayList<HotTextView>();
	}
	
	public boolean isRecycled(){
		if(bitmap != null) {
			return bitmap.isRecycled();
		}
		return false;
	}
	
	public void recycle(){
		if(bitmap != null){
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}
	
	public void setResource(final String imagePath, final String pointPath,int position,boolean flag_left_right) {
		this.position = position;
		this.flag_left_right = flag_left_right;
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = BitmapFactory.decodeFile(imagePath);
				if(bitmap == null){
					// Falls back to cover.jpg in the image's own directory: "/b/p/3.jpg" tries
					// "/b/p/cover.jpg".
					bitmap = BitmapFactory.decodeFile(imagePath.substring(0,imagePath.lastIndexOf("/"))+"/cover.jpg");
				}
				handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();
				Gson gson = new Gson();
				try {
					// On a read or parse failure, hots keeps its previous value. If that is null,
					// addView returns without adding overlays.
					PageImageView.this.hots = gson.fromJson(FileTool.read(pointPath), new TypeToken<ArrayList<Hot>>() {}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(MSG_POINT).sendToTarget();
			}
		}
		).
		start();
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public void pause() {
		if(current != null){
			current.pause();
		}
	}

	/**
	 * Restarts continuous reading from the first hotspot in data order.
	 */
	public void reset(){
		index = hotViews.size()-1;
	}
	/**
	 * 连续读下一个热区（详读模式）
	 */
	public void hotClick() {
		if(index == -1){
			index = hotViews.size() - 1;
			return;
		}
		hotViews.get(index).readAll();
		index--;
	}
}
