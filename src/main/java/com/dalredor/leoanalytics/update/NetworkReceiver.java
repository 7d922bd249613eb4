/*
 * Connectivity broadcast receiver that resumes a deferred automatic update check. On each
 * connectivity change it refreshes manager.connectivityManager. If manager.autoCheckPending is set
 * and an active network exists, it posts a NetworkCheckTask three seconds later. Exceptions are
 * logged and do not leave onReceive.
 */
package com.dalredor.leoanalytics.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dalredor.leoanalytics.model.StatConfig;

final class NetworkReceiver extends BroadcastReceiver{
    UpdateManager manager;  
      
    NetworkReceiver(UpdateManager manager) {
          
        this.manager = manager;  
          
    }
    
	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				manager.connectivityManager = (ConnectivityManager)manager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				if (manager.connectivityManager!=null) {
					NetworkInfo currentNetworkInfo = manager.connectivityManager.getActiveNetworkInfo();
					
					// A null active network means no connection, so the pending check waits for a
					// later broadcast.
					if (manager.autoCheckPending && currentNetworkInfo!=null) {
						// 网络从无到有的转变， 有自动检测要执行，下面开始执行自动检测
				          StatConfig.logDebug(UpdateManager.TAG, "network turn to alive, auto-check update go");
						(new Handler()).postDelayed(new NetworkCheckTask(this), 3000);
					}
				}
			}
		} catch (Exception e) {
			StatConfig.logError(UpdateManager.TAG, "Exception in mNetworkReceiver");
		}
	}
	
}
