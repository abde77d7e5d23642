/*
 * Shows one page image downloaded on a worker thread, then overlays a HotTextViewBak on each hot
 * area of the page. The worker stores the decoded bitmap in a field and signals the UI-thread
 * handler, which sets the image, fades the view in and adds the hot areas. setCurrentHotTextView
 * then tracks the hot area tapped last, and recycle frees the bitmap.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmetra.scanner.act.English;
import com.talmetra.scanner.model.EnPage;
import com.talmetra.scanner.model.Hot;
import com.talmetra.scanner.model.Point;
import com.talmetra.scanner.net.HTTPTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EnPageViewBak extends FrameLayout
{
	private English activity;
	private EnPage page;
	private ImageView imageView;
	private Bitmap bitmap; 
	private boolean isRecycled;
	
	private ArrayList<Hot> hots;
	private float xScale;
	private float yScale;
	public static final int MSG_BITMAP = 0X01;
	public static final int MSG_EXCEPTION = 0X02;
	private HotTextViewBak current;
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only MSG_BITMAP is acted on; a MSG_EXCEPTION message leaves the view without image
			// or hot areas.
			if(msg.what == MSG_BITMAP)
			{
				imageView.setImageBitmap(bitmap);
				Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
				EnPageViewBak.this.startAnimation(anim);
				EnPageViewBak.this.addView();
			}
		}
	};

	public EnPageViewBak(Context context,EnPage page)
	{
		super(context);
		this.activity = (English)context;
		this.page = page;
		init();
		loadImage();
	}

	private void init()
	{
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
	}

	public void loadImage()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					isRecycled = false;
					// The page's image path is appended to a fixed media host.
					String path = "http://media.contenthost.example" + page.getImage();
					InputStream stream = HTTPTool.getStream(path,null,0);
					bitmap = BitmapFactory.decodeStream(stream);
					if(stream != null)
					{
						stream.close();
					}
				}catch(IOException e)
				{
					e.printStackTrace();
				}
				
				if(bitmap != null)
				{
					handler.sendEmptyMessage(MSG_BITMAP);
				}
				else
				{
					handler.sendEmptyMessage(MSG_EXCEPTION);
				}

			}
		}).start();
	}

	boolean flag_added = false;
	private void addView()
	{ 
		hots = page.getHots();
		if(hots == null)return;
		// flag_added keeps the hot areas from being added twice if this runs again.
		if(flag_added)return;
		flag_added = true;
		// Hot coordinates are in a 512 by 768 space, and dividing by these scales maps them to the
		// view. At 1024 px wide, xScale is 0.5 and a start_x of 100 lands at 200.
		xScale = (float)(512.0 / imageView.getWidth());
		yScale = (float)(768.0 / imageView.getHeight());
		final int size = hots.size();
		for(int i=size - 1;i >= 0;i --)
		{
			Hot temp = hots.get(i);
			Point point = temp.getPoint();
			addView(temp, point);
		}
	}

	public void setCurrentHotTextView(HotTextViewBak textView)
	{
		if(current != null)
		{
			// Switching to another hot area resets the old one's click count so it starts again
			// from its first step. Its Chinese text is hidden either way.
			if(current != textView)
			{
				current.clickCount = 0;
			}
			current.showTextZh(GONE);
		}
		else
		{
			// activity.release() runs only on the first tap, when no hot area is current yet.
			activity.release();
		}
		current = textView;
	}

	private void addView(Hot hot,Point point)
	{
		HotTextViewBak textView = new HotTextViewBak(activity);
		textView.bind(this, hot);
		int x = (int) (point.getStart_x() / xScale);
		int y = (int) (point.getStart_y() / yScale);
		int width = (int) (point.getWidth() / xScale);
		int height = (int) (point.getHeight() / yScale);
		textView.setLayout(width, height, x, y);
		addView(textView);
	}

	public boolean isRecycled()
	{
		return isRecycled;
	}

	public void recycle()
	{
		if(bitmap != null)
		{
			// The image view drops the bitmap before it is recycled, so the view no longer refers
			// to it.
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}
}
