/*
 * A collection of static Android helpers. It copies a bundled APK out of the assets and opens the
 * system installer, shares a file, escapes URLs, and keeps per-item counters in SharedPreferences
 * through ConfigTool. It also shows toasts, picks colours and decodes bitmaps. Other helpers
 * launch other apps or open local HTML files in another package, check registration against the
 * stored IMEI, and convert screen sizes and units. The counter methods plus, minus and update all
 * get their preference key from getItemConfigNameByItemId, so an item id maps to the same key in
 * every one of them.
 */
package cm.nate.ilesson.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.talmetra.android.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Tools {
	/**
	 * 安装
	 * @param ct
	 */
	public static void install(final Context ct, final String strApk){
		// The asset copy is file I/O, so it runs on a new thread. The installer is started from
		// that thread only when the copy returned true.
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				String strPath = ct.getFilesDir().getAbsolutePath()+"/"+strApk;
				if(copyApkFromAssets(ct, strApk, strPath)){
					new File(strPath).setReadable(true, false);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is set because the activity may be started from a plain Context
					// rather than an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + strPath),
							"application/vnd.android.package-archive");
					ct.startActivity(intent);
				}
			}
		}).start();
	}
	/**
	 * 功能：将assets中的ilesson-scanner.apk复制到指定路径
	 * 
	 * @param context
	 * @param path
	 *            目标文件路径
	 * @return 复制成功返回true
	 */
	public static boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		try {
			// The source is always the asset "ilesson-scanner.apk". The destination is path.
			InputStream is = context.getAssets().open("ilesson-scanner.apk");
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// Copies 1 KB at a time until read returns -1 (or 0) at the end of the asset.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}

			fos.close();
			is.close();
			// Reached only after every byte has been written and both streams closed. Any
			// IOException along the way gives false.
			copyIsFinish = true;
		} catch (IOException e) {
			copyIsFinish = false;
			e.printStackTrace();
		}

		return copyIsFinish;
	}
	/**
	 * 分享
	 * @param act
	 * @param file
	 */
	public static final void shareFile(Activity act,File file){
		Intent intent=new Intent(Intent.ACTION_SEND);     
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));        
		intent.setType("*/*");
		act.startActivity(Intent.createChooser(intent, getString(act, R.string.app_name)+"文件分享")); 
	}
	/**
	 * 处理URL中的空格为%20，并编码[ ] , "
	 * @param url
	 * @return
	 */
	public static final String handerUrl(String url){
		// Spaces are replaced first, then [ ] , and " are percent-encoded, so "a b,[c]" becomes
		// "a%20b%2C%5Bc%5D".
		String handerUrl=url.replaceAll(" ", "%20");
		try {
			String r = URLEncoder.encode("[", "utf-8");
			String l = URLEncoder.encode("]", "utf-8");
			String c = URLEncoder.encode(",", "utf-8");
			String quot = URLEncoder.encode("\"", "utf-8");
			handerUrl = handerUrl.replace("[", r);
			handerUrl = handerUrl.replace("]", l);
			handerUrl = handerUrl.replace(",", c);
			handerUrl = handerUrl.replace("\"", quot);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return handerUrl;
	}
	/**
	 * 根据itemid进行相应的数值增加
	 * @param p
	 * @param itemId
	 */
	public static final void plus(SharedPreferences p,int itemId){
		String key=getItemConfigNameByItemId(itemId);
		// A key that has never been stored starts from 0, so the first plus stores 1.
		int count=ConfigTool.getInt(p, key, 0);
		count=count+1;
		ConfigTool.putInt(p, key, count);
	}
	
	/**
	 * 根据itemid进行相应的数值减小
	 * @param p
	 * @param itemId
	 */
	public static final void minus(SharedPreferences p,int itemId){
		String key=getItemConfigNameByItemId(itemId);
		int count=ConfigTool.getInt(p, key, 0);
		count=count-1;
		// The count never drops below zero: a stored 0 becomes -1 and is written back as 0.
		count=count<0?0:count;
		ConfigTool.putInt(p, key, count);
	}
	
	/**
	 * 根据itemid设置相应的数值
	 * @param p
	 * @param itemId
	 */
	public static final void update(SharedPreferences p,int itemId,int count){
		String key=getItemConfigNameByItemId(itemId);
		// Stores count as given, with no clamping, so update can set a negative value.
		ConfigTool.putInt(p, key, count);
	}
	/**
	 * 返回规定个数之间的随机数，包括规定的最大和最小值
	 * @param min
	 * @param max
	 * @return
	 */
	public static final  int createRandom(int min,int max) {
		// Math.random() is in [0,1), so with min=3, max=5 it scales to [0,3), truncates to 0..2
		// and shifts to 3..5. Both bounds are included.
		return (int) (Math.random() * (max - min + 1)) + min;
	}
	/**
	 * 返回String资源
	 * @param act
	 * @param res
	 * @return
	 */
	public static String getString(Activity act,int res){
		return act.getResources().getString(res);
	}
	/**
	 * 根据itemid返回名称的String资源id
	 * @param itemId
	 * @return
	 */
	public static int getItemNameByItemId(int itemId){
		// Ids without a case fall back to the same resource as id 0.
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
			return R.string.main_item_tch;
		}
	}
	
	/**
	 * Toast长时间
	 * @param ct
	 * @param str
	 */
	public static void showToastLong(Context ct,String str){
		Toast.makeText(ct, str, Toast.LENGTH_LONG).show();
	}
	/**
	 * Toast长时间
	 * @param ct
	 * @param res
	 */
	public static void showToastLong(Context ct,int res){
		Toast.makeText(ct, res, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Toast短时间
	 * @param ct
	 * @param str
	 */
	public static void showToastShort(Context ct,String str){
		Toast.makeText(ct, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Toast短时间
	 * @param ct
	 * @param res
	 */
	public static void showToastShort(Context ct,int res){
		Toast.makeText(ct, res, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 根据名字的长短取颜色值
	 * @param nameLength
	 * @return
	 */
	public static int getColorByNameLength(int nameLength){
		// Only the last decimal digit of the length chooses the colour, so 3 and 13 both give case
		// 3. A negative length gives a negative remainder and lands in default.
		switch (nameLength%10) {
		case 0:
			return  Color.argb(255, 0x26,0xCB,0x6F);
		case 1:
			return  Color.argb(255, 0xAD,0x3D,0xCD);
		case 2:
			return  Color.argb(255, 0x50,0xC5,0xE6);
		case 3:
			return  Color.argb(255, 0x8A,0x8F,0xD3);
		case 4:
			return  Color.argb(255, 0xDF,0x8F,0x2B);
		case 5:
			return  Color.argb(255, 0x26,0x8F,0x6F);
		case 6:
			return  Color.argb(255, 0xB6,0xCB,0x8F);
		case 7:
			return  Color.argb(255, 0xE3,0x2B,0x3F);
		case 8:
			return  Color.argb(255, 0x26,0xCB,0x6F);
		case 9:
			return  Color.argb(255, 0xC6,0xDB,0x2F);
		default:
			return Color.argb(255, 0xC3,0x5B,0x1F);
		}
	}
	
	
	
	/**
	 * 以RGB_565读取资源图片，节省内存
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId){  
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. inPurgeable and
		// inInputShareable let the decoder reuse the pixel memory.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		opt.inPurgeable = true;  
		opt.inInputShareable = true;  
		//获取资源图片  
		InputStream is = context.getResources().openRawResource(resId);  
		return BitmapFactory.decodeStream(is,null,opt);  
	}


	/**
	 * 用UC浏览器打开swf文件，先把index.html模板写入资源目录
	 */
	public static void openInUcSwf(Activity act,String path) throws IOException{
		Intent intent = new Intent();
		PackageManager packageManager = act.getPackageManager();
		// Starts from the launch intent of the package "com.UCMobile" and turns it into a VIEW of
		// a local file.
		intent = packageManager.getLaunchIntentForPackage("com.UCMobile");
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String str = StreamUtils.readTextFile(act.getAssets().open("index.html"));
		str = str.replace("swf_src", "file://"+path);
		// The filled page is written into the app's "/.resource_not_delete" directory, and the
		// viewer opens it from there.
		String savePath = FileTool.getDir(act, "/.resource_not_delete");
		FileTool.save(savePath, "index.html", str);
		intent.setData(Uri.parse("file://" + savePath + "/index.html"));
		act.startActivity(intent);
		// The slide animations are set right after startActivity so they apply to this transition.
		act.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
	
	/**
	 * 用UC浏览器打开指定目录下的client.html
	 */
	public static void openInUc(Activity act,String path) {
		Intent intent = new Intent();
		PackageManager packageManager = act.getPackageManager();
		intent = packageManager.getLaunchIntentForPackage("com.UCMobile");
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("file://" + path + "/client.html");
		intent.setData(uri);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	/**
	 * 判断是否已注册：注册号不为空且保存的IMEI与本机一致
	 */
	public static boolean isRegistered(Context context) {
		// MODE_MULTI_PROCESS makes the "config" preferences reload values written by other
		// processes.
		SharedPreferences p = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String number = ConfigTool.getString(p, "register_number", "");
		String imei = ConfigTool.getString(p, "register_imei", "");
		// An empty or missing register_number means not registered, whatever IMEI is stored.
		if ("".equals(number)) {
			return false;
		}
		// The stored IMEI must equal this device's IMEI, so registration data copied from another
		// device fails.
		if (!DevTool.getIMEI(context).equals(imei)) {
			return false;
		}
		return true;
	}

	/**
	 * 其他APK打开
	 */
	public static void startByPackage(Activity act,String packageName) throws Exception {
		Intent intent = new Intent();
		PackageManager packageManager = act.getPackageManager();
		intent = packageManager.getLaunchIntentForPackage(packageName);
		// setFlags replaces the launch intent's flags with NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
	/**
	 * 检测是否安装指定APK
	 */
	public static boolean checkInstall(Activity act,String packageName){
		PackageManager pm = act.getPackageManager();
		// Goes through every installed package in order and stops at the first exact package-name
		// match.
		List<PackageInfo> packInfos = pm.getInstalledPackages(0);
		//遍历所有应用程序的包名,
		for (PackageInfo packageInfo : packInfos) {
			if(packageName.equals(packageInfo.packageName)){
				return true;
			}
		}
		return false;

	}


	/**
	 * Gives the preference key that plus, minus and update read and write. Unknown ids share
	 * "count_tch" with id 0.
	 */
	public static String getItemConfigNameByItemId(int itemId){
		switch (itemId) {
		case 0:
			return "count_tch";
		case 1:
			return "count_listen";	
		case 2:
			return "count_onlineclass";	
		case 5:
			return "count_reader";
		case 7:
			return "count_reader_voice";
		case 8:
			return "count_questionlib";
		case 9:
			return "count_onlinejob";
		case 10:
			return "count_quickreader";
		case 11:
			return "count_message";
		case 12:
			return "count_teacher";
		default:
			return "count_tch";
		}
	}
	
	
	
	/**
	 * 获取屏幕宽度
	 * @param act
	 * @return
	 */
	public static int getScreenWidth(Activity act)
	{
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
		
	}
	
	/**
	 * 获取屏幕高度
	 * @param act
	 * @return
	 */
	public static int getScreenHeight(Activity act) 
	{
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 *DP转PX
	 *
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. At density
        // 1.5, 7 dp is 10.5 + 0.5 = 11 px.
        return (int) (dpValue*scale+0.5f);
    }

	/**
	 * PX转dp
	 *
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context,float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// The inverse of dip2px with the same rounding. At density 1.5, 15 px is 10 + 0.5, which
		// truncates to 10 dp.
		return (int)(pxValue / scale + 0.5f);
	}
}
