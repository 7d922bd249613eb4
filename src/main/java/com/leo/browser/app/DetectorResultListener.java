/*
 * Receives DetectorManager's script-ready callbacks and pushes their data into the UI: main
 * entries go to the home view's adapter, reached through AppController, and search entries go to
 * the address bar's search choices.
 */
package com.leo.browser.app;

import com.leo.browser.detector.DetectorManager;
import com.leo.browser.detector.ScriptReadyListener;

import java.util.List;

final class DetectorResultListener implements ScriptReadyListener {
	final LeoBrowserActivity activity;

	DetectorResultListener(LeoBrowserActivity leobrowseractivity) {
		activity = leobrowseractivity;
	}

	@Override
	public void onScriptReady(DetectorManager detector, String scriptType) {
		if (scriptType.equals("main")) {
			List sites = detector.getMainEntries();
			AppController.getInstance().getTabManager().getHomeView().adapterNotifyDataSetChanged(sites);
        }
		else if(scriptType.equals("video")) {
			
		}
		if (scriptType.equals("search")) {
			List sites = detector.getSearchEntries();
			activity.addressBar.changeSearchResource(sites);
		}
	}
}
