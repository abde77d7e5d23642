/*
 * Static wrapper that hands the connectivity check to HTTPTool, so callers in this package need
 * not depend on it.
 */
package net.talmetra.wordlearn.util;

import android.content.Context;

import com.talmetra.scanner.utils.HTTPTool;

public class NetworkConnections {

	/** True when there is an active network that is available. */
	public static boolean isNetworkConnected(Context context) {
		return HTTPTool.isConnectInternet(context);
	}
}
