/*
 * Runs the start-up init request once and stores the server's answer as the remote configuration.
 */
package com.dalredor.leoanalytics.engine;

import com.dalredor.leoanalytics.StatCore;
import com.dalredor.leoanalytics.model.InitRequest;
import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.remote.config.RemoteConfig;

// 发送 init 请求，保存服务器返回的配置
public final class ConfigRequestTask implements Runnable {

	private InitRequest request;

	public ConfigRequestTask(InitRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		try {
			// request returns null on any non-200 answer or network failure, so nothing is stored
			// then and the configuration stored earlier stays in force.
			String response = DataDispatcher.request(InitRequest.PATH, request.getBody());
			if (response != null) {
				RemoteConfig.getInstance(StatCore.getContext()).update(response);
			}
		} catch (Exception e) {
			// Also covers JSON errors from getBody or from RemoteConfig.update on a malformed
			// answer; in that case the task simply ends.
			StatConfig.logError(DataDispatcher.TAG, "exception in config request");
		}
	}
}
