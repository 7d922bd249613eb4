/*
 * Called once per message, in the order the server lists them.
 */
package com.dalredor.leoanalytics.push;

// 推送消息的界面回调（在轮询线程上调用）
public interface IPushUIHelper {

	public void onPushMessage(String title, String content);
}
