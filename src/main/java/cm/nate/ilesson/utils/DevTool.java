/*
 * Picks one device id string: the telephony id when it is granted and present, else the secure
 * setting, else an empty string.
 */
package cm.nate.ilesson.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DevTool {

	/**
	 * 本机的设备号（IMEI）；读取不到时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String id = null;
		// Without the phone-state permission getDeviceId throws SecurityException; it is caught so
		// that the fallback still runs.
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
