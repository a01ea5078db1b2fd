/*
 * Broadcast receiver that checks the active network on each delivery and shows a short no-network
 * toast when nothing is connected.
 */
package com.landeza.baoxiao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.util.DebugLog;

/**
 * 网络状态变化（CONNECTIVITY_ACTION）：断网时提示用户
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getActiveNetworkInfo returns null when no network is active, so null counts as
		// disconnected, the same as a network that exists but is not connected.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		DebugLog.i("network connected: " + connected);
		if (!connected) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}
}
