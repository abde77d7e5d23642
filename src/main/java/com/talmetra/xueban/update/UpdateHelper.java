package com.talmetra.xueban.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Tells the old launcher about a newer version of the app. The shell (UpdateHelp) keeps the
 * server's update config in its preferences ("app_config_info" of utilcode's SPUtils file); when
 * that names a version newer than the one installed, a dialog says so.
 */
public class UpdateHelper {
	private final Context context;

	public UpdateHelper(Context context) {
		this.context = context;
	}

	public void checkForUpdates() {
		String config = context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).getString("app_config_info", null);
		if (config == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject(config).getJSONObject("data");
			String newVersion = data.getString("newVersion");
			String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (compare(newVersion, current) > 0) {
				new AlertDialog.Builder(context).setTitle("发现新版本 " + newVersion)
						.setMessage(data.optString("updateLog", "")).setPositiveButton("知道了", null).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Compares dotted versions part by part: 1.2.10 is newer than 1.2.9. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
