/*
 * Downloads voice files from a fixed remote base into the app cache directory on a small thread
 * pool, so Player finds them as cache hits later. Each file is written to a temporary file and
 * then renamed into place.
 */
package net.talmetra.wordlearn.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VoiceUtil {
	private Context mContext;
	/**
	 * Two threads and a queue of two: when both threads are busy and the queue is full, a new task
	 * drops the oldest queued one.
	 */
	private ThreadPoolExecutor mPool = new ThreadPoolExecutor(2, 2, 2,
			TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2),
			new ThreadPoolExecutor.DiscardOldestPolicy());

	public VoiceUtil(Context context) {
		super();
		mContext = context;
	}

	public void executeTask(final String path) {
		mPool.execute(new Task(path));
	}

	private class Task implements Runnable {
		private String path;

		public Task(String path) {
			this.path = path;
		}

		public void run() {
			String cacheDir = "data/data/" + mContext.getPackageName()
					+ "/cache/";
			String fileUrl = cacheDir + path;

			try {
				// Paths whose canonical form leaves the cache directory, such as "../x", are
				// skipped without any report.
				if (!isInside(new File(cacheDir), new File(fileUrl))) {
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			// Parent directories come from the last '/': for example, "a/b.mp3" creates cache/a/.
			String dir = fileUrl.substring(0,
					fileUrl.lastIndexOf("/") + 1);
			
			File file = new File(dir);
			if(!file.exists()) {
				file.mkdirs();
			}
			
			InputStream is = null;
			FileOutputStream fos = null;
			File tmp = null;
			try {
				URL url = new URL(mBaseUrl + path);
				System.out.println(path);

				HttpURLConnection coon = (HttpURLConnection) url
						.openConnection();
				is = coon.getInputStream();

				byte[] bs = new byte[1024];
				int num = 0;

				File resoult = new File(
						"data/data/" + mContext.getPackageName() + "/cache/"
								+ path);
				// The file is written to a temporary file and renamed only once complete, so Player
				// never sees a partial file as a cache hit.
				tmp = File.createTempFile("dl", ".tmp", resoult.getParentFile());
				fos = new FileOutputStream(tmp);
				while ((num = is.read(bs)) != -1) {
					fos.write(bs, 0, num);
				}
				fos.flush();
				fos.close();
				// Clearing fos stops the finally block from closing the stream a second time.
				fos = null;
				// The result of renameTo is not checked, but if the temp file is still there
				// afterwards, finally deletes it.
				tmp.renameTo(resoult);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (tmp != null && tmp.exists()) {
					tmp.delete();
				}
			}

		}
	}

	private static boolean isInside(File base, File target) throws IOException {
		// The separator is appended so that a sibling such as "cache2" does not match the "cache"
		// prefix, and the base directory itself does not count as inside.
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Instance initializers run at construction, so this field is set before any Task uses it even
	 * though it is declared last.
	 */
	private String mBaseUrl = "http://d.voice-cdn.example/iphone/res/";
}
