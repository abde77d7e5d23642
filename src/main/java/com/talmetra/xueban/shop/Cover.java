/*
 * Shows a single book cover image inside a view inflated from a layout, with a progress bar and
 * status text until loading finishes. binderResource picks the source. On the ShopNew screen with
 * item 10 it uses one of three bundled drawables. Otherwise a background thread reads the image
 * from a file cache, or downloads it and caches it as JPEG. Both paths store the result in the
 * bitmap field and post a message to the handler, which hides the progress bar and either shows
 * the bitmap or shows failure text.
 */
package com.talmetra.xueban.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Resource;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ShopNew;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Cover extends LinearLayout
{
	private Activity context;
	private Resource res;
	private ImageView image;
	private Bitmap bitmap;
	private ProgressBar progress;
	private View state_container;
	private TextView state;
	private String localImageDir;
	private String url;
	private ShopNew cx;
	/**
	 * These are message codes sent to handler. LOAD_SUCCESS only means no IOException occurred;
	 * the bitmap may still be null.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_EXCEPTION = 2;
	
	/**
	 * This is built with the no-argument Handler constructor, so it runs on the Looper of the
	 * thread that constructs the view. loadThread posts here instead of touching views from its
	 * own thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			progress.setVisibility(View.GONE);
			switch(msg.what)
			{
				case LOAD_SUCCESS:
					// A null bitmap means decodeStream could not decode the data, so it is shown
					// as a failure too.
					if(bitmap != null)
					{
						state_container.setVisibility(View.GONE);
						image.setImageBitmap(bitmap);
					} else
					{
						state.setText("封面加载失败！");
					}
					break;
				case LOAD_EXCEPTION:
					state.setText("封面加载失败！");
					break;
			}
			super.handleMessage(msg);
		}
	};

	public Cover(Context context)
	{
		super(context);
		init();
	}
	
	public Cover(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public Cover(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// The cast throws ClassCastException when the view is hosted outside ShopNew. The
		// exception is caught and cx stays null, which sends binderResource down the network path.
		try {
			cx = (ShopNew)getContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		View item = LayoutInflater.from(getContext()).inflate(R.layout.shop_item_image, null);
		image = (ImageView) item.findViewById(R.id.image_cover);
		state_container = item.findViewById(R.id.state_container);
		progress = (ProgressBar) item.findViewById(R.id.progress);
		state = (TextView) item.findViewById(R.id.state);
		addView(item);
		// This is the cache directory for downloaded covers. loadThread and saveFile both build
		// file names under it.
		localImageDir = FileTool.getDir(getContext(), "/com.zonglian.android/.cache/cover");
	}

	/**
	 * Each call that does not take the reader path starts a new thread. The bitmap field is
	 * shared, so the last load to finish decides which image is shown.
	 */
	public void binderResource(Resource res)
	{
		this.res = res;
		if(cx instanceof ShopNew && 10 == cx.item)
		{
			longQuickReaderCover();
		} else {
			new Thread(loadThread).start();
		}
	}	
	
	public void setImage(){
	    bitmap = Tools.readBitMap(getContext(), R.drawable.zw);
	    handler.sendEmptyMessage(LOAD_SUCCESS);
	}
	
	public void longQuickReaderCover() 
	{
		// res.getInfo() must hold a decimal integer. The values 1, 2 and 3 select the matching
		// drawable, and any other number keeps book_name_r1.
		int id = Integer.parseInt(res.getInfo());
		int cover = R.drawable.book_name_r1;
		switch (id) {
		case 1:
			cover = R.drawable.book_name_r1;
			break;
		case 2:
			cover = R.drawable.book_name_r2;
			break;
		case 3:
			cover = R.drawable.book_name_r3;
			break;
		default:
			break;
		}
		bitmap = Tools.readBitMap(getContext(), cover);
        handler.sendEmptyMessage(LOAD_SUCCESS);
	}
	
	// Loads the cover from the local cache, or downloads and caches it
	private Runnable loadThread = new Runnable()
	{
		public void run()
		{
			FileInputStream fis;
			try
			{	
				String url = res.getImage_url();
				String path = handlerPath(url);
				// The cache name is the url with slashes turned into underscores. For example,
				// /iphone/a/b.jpg is stored as _iphone_a_b.jpg.
				File local = new File(localImageDir + "/" + path);
				if(local.exists())
				{
					fis = new FileInputStream(local);
					try
					{
						bitmap = BitmapFactory.decodeStream(fis);
					} finally
					{
						fis.close();
					}
				} else {
					InputStream is;
					if(url == null)
					{
						throw new IOException("no image url");
					}
					// Urls starting with /iphone/ are requested from the host root; all others go
					// under the service prefix.
					if(url.startsWith("/iphone/"))
					{
						is = HTTPTool.getStream("http://cover-host.example" + Tools.handerUrl(res.getImage_url()), null, 0);
					} else {
						is = HTTPTool.getStream("http://cover-host.example/ilesson-service" + Tools.handerUrl(res.getImage_url()), null, 0);
					}
					try
					{
						bitmap = BitmapFactory.decodeStream(is);
					} finally
					{
						if(is != null)
						{
							is.close();
						}
					}
					// Only decoded images are cached, so a failed download is tried again on the
					// next bind.
					if(bitmap != null)
					{
						path = handlerPath(res.getImage_url());
						// If saving throws, the catch posts LOAD_EXCEPTION even though bitmap was
						// already decoded.
						saveFile(bitmap, path);
					}
				}
				handler.sendEmptyMessage(LOAD_SUCCESS);
			} catch (IOException e)
			{
				handler.sendEmptyMessage(LOAD_EXCEPTION);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * This recompresses the image to JPEG at quality 80 whatever the source format, and overwrites
	 * any file of the same name. mkdir creates only the last directory, so the parent of
	 * localImageDir must already exist.
	 */
	public void saveFile(Bitmap bitmap, String fileName) throws IOException 
	{
		File localDir = new File(localImageDir);
		if(!localDir.exists())
		{
			localDir.mkdir();
		}
		File file = new File(localImageDir + "/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
	
	// Turns an image url into a flat cache file name
	private String handlerPath(String path)
	{
		// A null url is passed back as null.
		if(path != null)
		{
			path = path.replaceAll("/", "_");
		}
		return path;
	}
	
}
