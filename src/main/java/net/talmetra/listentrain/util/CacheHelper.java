package net.talmetra.listentrain.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps downloaded audio in the app's cache (cache/voices, one file per address). executeTask
 * downloads the address on a thread of its own and then posts what=2 to the handler, with the
 * local path in obj (the address itself when the download failed, so that it is streamed) and
 * the caller's type in arg1.
 */
public class CacheHelper {
	private static final int DOWNLOADED = 2;

	private Context mContext;
	private Handler mHandler;
	private String mUrl;
	private int mType;

	public CacheHelper(Context context, Handler handler, String url, int type) {
		mContext = context;
		mHandler = handler;
		mUrl = url;
		mType = type;
	}

	/** The file that holds the address in the cache; a local path is its own file. */
	static String local(Context context, String url) {
		if (url == null || !url.startsWith("http")) {
			return url;
		}
		return new File(new File(context.getCacheDir(), "voices"), url.replaceAll("[^\\w.-]", "_")).getPath();
	}

	public boolean FileExists(String url) {
		String path = local(mContext, url);
		return path != null && new File(path).exists();
	}

	public void executeTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = local(mContext, mUrl);
				File file = new File(path);
				File part = new File(path + ".part");
				try {
					file.getParentFile().mkdirs();
					InputStream in = new URL(mUrl).openStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					part.renameTo(file);
				} catch (Exception e) {
					e.printStackTrace();
					part.delete();
					path = mUrl;
				}
				mHandler.obtainMessage(DOWNLOADED, mType, 0, path).sendToTarget();
			}
		}).start();
	}
}
