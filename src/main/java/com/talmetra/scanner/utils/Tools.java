/*
 * Static helpers used across the app: deep copying serializable lists, string and URL query
 * handling, random numbers, screen size and dp/pixel conversion, colour choice by name length,
 * package checks and launching, bitmap decoding and toasts. The methods keep no state between
 * calls. Only a few depend on each other: getQueryString parses through toMap, startByPackage
 * reports failure through showToastLong, and playInThread hands a path to Player on a new thread.
 */
package com.talmetra.scanner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.talmetra.android.lib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Tools {
	/*
	 * 实现深度复制
	 */
	public static List<? extends Serializable> deepCopy(List<? extends Serializable> objs) {
		// Copies by writing the whole list to an in-memory object stream and reading it back, so
		// every element and everything it references is duplicated. The List implementation must
		// be serializable as well as its elements. Any failure, such as a
		// NotSerializableException, is printed and null is returned.
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(objs);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			return (List<? extends Serializable>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean isEmpty(String str){
		// Only null and the zero-length string count as empty; a string of spaces does not.
		if(str == null || "".equals(str)) return true;
		return false;
	}
	
	public static void playInThread(String path){
		final String mPath = path;
		// Each call starts its own thread, so the caller returns at once while play runs in the
		// background.
		new Thread(new Runnable(){
			@Override
			public void run(){
				Player.newInstance().play(mPath);
			}
		}).start();
	}
	
	public static int [] randomCommon(int min, int max, int n) {
		int len = max - min + 1;
		// Returns null when the range is reversed or asks for more distinct numbers than it holds;
		// min 1 and max 5 give len 5, so n 6 returns null.
		if (max < min || n > len) {
			return null;
		}
		// 初始化给定范围的待选数组
		int[] source = new int[len];
		for (int j = min; j < min + len; j++) {
			source[j - min] = j;
		}
		int[] result = new int[n];
		Random rd = new Random();
		// 依次第n-i的位置上的数
		for (int i = 0; i < result.length; i++) {
			// 待选的的位置
			int index = Math.abs(rd.nextInt() % len--);
			result[i] = source[index];
			source[index] = source[len];
		}
		return result;
	}
	
	public static int random(int min, int max) {
        if (max < min)
            return 0;
        return (new Random(System.currentTimeMillis()).nextInt(max) % (max - min + 1) + min);
    }
	
	/**
	 * Returns null unless the string holds '='; every pair is split at its first '=', and a pair
	 * without one maps to an empty value.
	 */
	private static Map<String,String> toMap(String string) 
	{
		Map<String,String> map = null;
		
		if(string != null && string.indexOf("=") > -1)
		{	
			map = new HashMap<String,String>();

			// Pairs are separated by '&'; a later pair with the same key replaces the earlier
			// value.
			String[] items = string.split("&");
			
			for(String item : items)
			{
				String temp[] = item.split("=", 2);
				
				map.put(temp[0], temp.length > 1 ? temp[1] : "");
			}
		}
		
		return map;
	}
	
	public static String getQueryString(String url,String key) 
	{
		// Throws NullPointerException when toMap returns null, such as for a URL with no
		// parameters.
		int index = url.indexOf('?');
		// Only the text after the first '?' is parsed, or the whole string when there is none; for
		// "p?id=7&t=a=b" the key t yields "a=b".
		return toMap(index > -1 ? url.substring(index + 1) : url).get(key);
	}
	
	public static final void shareFile(Activity act,File file){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra( Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("*/*");
		act.startActivity(Intent.createChooser(intent,act.getResources().getString(R.string.app_name)+"文件分享"));
	}
	
	public static final String handerUrl(String url){
		// Spaces become %20 first. Then brackets, commas and double quotes are replaced by their
		// UTF-8 percent-encoded forms, and every other character is left as it was.
		String newUrl = url.replaceAll(" ","%20");
		try{
			String encode = URLEncoder.encode("[", "utf-8");
			String endCode = URLEncoder.encode("]", "utf-8");
			String symbol = URLEncoder.encode(",", "utf-8");
			String symbolCode = URLEncoder.encode("\"", "utf-8");
			newUrl =  newUrl.replace("[",encode);
			newUrl =  newUrl.replace("]",endCode);
			newUrl =  newUrl.replace(",",symbol);
			newUrl =  newUrl.replace("\"",symbolCode);
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
		}
		
		return newUrl;
	}
	
	public static int getScreenWidth(Activity act) {
    	Display display	= act.getWindowManager().getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics(metrics);
		return metrics.widthPixels;
	}
	public static int getScreenHeight(Activity act) {
		Display display	= act.getWindowManager().getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics(metrics);
		return metrics.heightPixels;
	}
	
	public static int dip2px(Context context, float dpValue) {
       final float scale = context.getResources().getDisplayMetrics().density;
       // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
       // density 1.5 gives 4.5 + 0.5, so 5 px.
       return (int) (dpValue * scale + 0.5f);
   	}

   	public static int px2dip(Context context, float pxValue) {
       final float scale = context.getResources().getDisplayMetrics().density;
       // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3 dp.
       return (int) (pxValue / scale + 0.5f);
   	}
   	
   	public static int getColorByNameLength(int nameLength){
   		// The last decimal digit of the length picks a case, and cases 0 and 8 share a colour. A
   		// negative length gives a negative remainder that matches no case, so the default set
   		// below is kept. A length of 13 gives mark 3 and colour 138,143,211.
   		int mark = nameLength % 10;
		int color = Color.argb(255, 195, 91,  31);
		
		switch(mark){
			case 0:color = Color.argb(255, 38,203,111);break;
			case 1:color = Color.argb(255, 173,61, 205);break;
			case 2:color = Color.argb(255, 80,197,230);break;
			case 3:color = Color.argb(255, 138,143,211);break;
			case 4:color = Color.argb(255, 223,143,43);break;
			case 5:color = Color.argb(255, 38,143, 111);break;
			case 6:color = Color.argb(255, 182,203, 143);break;
			case 7:color = Color.argb(255, 227,43,63);break;
			case 8:color = Color.argb(255, 38,203,111);break;
			case 9:color = Color.argb(255, 198,219,47);break;
		}
		return color;
   	}
   	
   	public static final int createRandom(int start,int end){
  		// Math.random is in [0,1), so scaling by the count of values and truncating gives start to
  		// end inclusive; start 3 and end 5 give 3, 4 or 5.
  		return (int)(Math.random()*(end-start+1))+start;
  	}
  	
  	//判断应用是否已经安装 
    public static boolean checkInstall(Activity act,String name) {  
    	PackageInfo pkg = null;  
        try {  
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves pkg null and makes the method return false.
            pkg = act.getPackageManager().getPackageInfo(name,0);  
        }catch (PackageManager.NameNotFoundException e){  
            e.printStackTrace();  
        }  
        return pkg != null ? true : false;  
    }  
    
    //根据包名打开应用 
    public static void startByPackage(Activity act,String packName){
    	try{
			Intent intent = new Intent();
    		PackageManager packageManager = act.getPackageManager();
    	    // getLaunchIntentForPackage returns null when the package has no launchable activity,
    	    // so setFlags then throws and the catch shows the not-installed toast.
    	    intent= packageManager.getLaunchIntentForPackage(packName);
    	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    	    act.startActivity(intent);
		}catch(Exception ex){
			Tools.showToastLong(act,"未检测到包名为: 『"+packName+"』 的应用安装！");
		}
    }
    
    public static Bitmap readBitMap(Context context, int resId){  
    	BitmapFactory.Options opt = new BitmapFactory.Options(); 
    	// RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
    	opt.inPreferredConfig = Bitmap.Config.RGB_565; 
    	opt.inPurgeable = true; 
    	opt.inInputShareable = true; 
    	//获取资源图片  
    	InputStream is = context.getResources().openRawResource(resId);  
    	return BitmapFactory.decodeStream(is,null,opt);  
    } 
    public static String getString(Activity act,int resId){
    	return act.getResources().getString(resId);
    }
  //弹出持续时间较长的Toast 
	public static void showToastLong(Activity act,String text){
		Toast.makeText(act, text, Toast.LENGTH_LONG).show();
	}
	
	public static void showToastLong(Activity act,int resId){
		Toast.makeText(act, resId, Toast.LENGTH_LONG).show();
	}
	
  	//弹出持续时间较短的Toast 
  	public static void showToastShort(Activity act,String text){
  		Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
  	}
  	
  	public static void showToastShort(Activity act,int resId){
  		Toast.makeText(act, resId, Toast.LENGTH_SHORT).show();
  	}
}
