/*
 * Builds the share text for a question or study note, starts share, camera and gallery activities,
 * and keeps histories of entered names and classes in SharedPreferences. The Context given to the
 * constructor must be an Activity, because every launch method casts it before calling
 * startActivityForResult. Results come back to that Activity under CAMERA_PIC, ALBUM_PIC or
 * SEND_FINISH. Each history is one string with entries joined by SPLIT, and saving an entry that
 * is already there changes nothing.
 */
package net.talmetra.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendHelper {
	public static final int CAMERA_PIC = 10;
	public static final int ALBUM_PIC = 11;
	public static final int SEND_FINISH = 12;
	/**
	 * 提问
	 */
	public static final int QUESTION = 1;
	/**
	 * 学习笔记
	 */
	public static final int NOTE = 2;

	public static final String SPLIT = "###";
	private static final String USER_NAME = "name";
	private static final String USER_CLASS = "class";

	private Context mContext;

	public SendHelper(Context context) {
		mContext = context;
	}

	/**
	 * The book name is wrapped in 《》 only where a bracket is missing: "数学" becomes "《数学》" and
	 * "《数学》" stays as it is. Any questionType other than QUESTION gets the study-note label. The
	 * text ends with "cls-colleage" and the current time.
	 */
	public String getContent(String bookName, String data, String cls, String colleage, int questionType) {
		StringBuffer content = new StringBuffer();
		if (!bookName.startsWith("《")) {
            content.append("《");
        }
		content.append(bookName);
		if (!bookName.endsWith("》")) {
            content.append("》");
        }
		// 显示类别
		if (QUESTION == questionType) {
			content.append("疑难解答").append("\n");
			content.append("在学习中我还有不明白的地方：").append("\n");
		} else {
			content.append("学习笔记").append("\n");
		}
		// 内容
		content.append(data).append("\n");
		// 基本信息
		content.append(cls).append("-").append(colleage).append("\n");
		content.append(getStringDate());
		return content.toString();
	}

	// 当前时间
	private String getStringDate() {
		Date date = new Date();
		// A new formatter is built on each call and uses the device's default locale and time
		// zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}

	/** 发送文本 **/
	public void sendText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		((Activity) mContext).startActivityForResult(
				Intent.createChooser(intent, "请选择"), SEND_FINISH);
	}

	/** 发送图片 **/
	public void sendImage(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		((Activity) mContext).startActivityForResult(
				Intent.createChooser(intent, "请选择"), SEND_FINISH);
	}

	/** 检查sdcard **/
	public String checkSDcard() {
		String filePath = null;
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Pictures/";
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return filePath;
	}

	/** 照相 **/
	public void takeCamera(String filePath) {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile((new File(filePath))));
			((Activity) mContext).startActivityForResult(intent, CAMERA_PIC);
		}
	}

	/** 相册 **/
	public void takeAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		((Activity) mContext).startActivityForResult(
				Intent.createChooser(intent, "选择图片"), ALBUM_PIC);
	}

	/**
	 * 判断缓存数据是否存在
	 * 
	 * @param newData
	 * @return 是否存在
	 */
	private boolean checkData(String oldData, String newData) {
		// split takes a regex, but "###" has no special characters, so it splits on the literal
		// text. The match is exact and case-sensitive.
		String[] cls = oldData.split(SPLIT);
		for (String data : cls) {
			if (data.equals(newData)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存年级信息
	 */
	public void saveUserCls(String data) {
		SharedPreferences.Editor editor = getEditor();
		String oldData = getUserCls();
		if (TextUtils.isEmpty(oldData)) {
			editor.putString(USER_CLASS, data);
		} else {
			if (checkData(oldData, data)) {
				return;
			}
			editor.putString(USER_CLASS, oldData + SPLIT + data);
		}
		editor.commit();
	}

	/**
	 * Works the same way as saveUserCls, but on the name history.
	 */
	public void saveUserName(String data) {
		SharedPreferences.Editor editor = getEditor();
		String oldData = getUserName();
		if (TextUtils.isEmpty(oldData)) {
			editor.putString(USER_NAME, data);
		} else {
			if (checkData(oldData, data)) {
				return;
			}
			editor.putString(USER_NAME, oldData + SPLIT + data);
		}
		editor.commit();
	}

	public String getUserCls() {
		return getShare().getString(USER_CLASS, "");
	}

	public String getUserName() {
		return getShare().getString(USER_NAME, "");
	}

	private SharedPreferences getShare() {
		// Both histories share the private "questions" file, and the getters return "" when a key
		// was never saved.
		return mContext.getSharedPreferences("questions", Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return getShare().edit();
	}
}
