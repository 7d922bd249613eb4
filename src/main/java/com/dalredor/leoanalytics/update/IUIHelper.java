package com.dalredor.leoanalytics.update;

/**
 * The app's update UI, called on the main thread. Through onUpdate(id, info) it hears of checks:
 * 1 a newer version (info; answer with UpdateManager.startDownload or ignoreUpdate), 3 no newer
 * version, 5 the check failed, 7 the update is put off (being downloaded in the background, or
 * not to be shown today).
 */
public interface IUIHelper extends UpdateListener {

	// 已有用户检查在进行
	public void onBusy();

	// 下载进度；complete == total 时下载完成
	public void onProgress(int complete, int total);

	// 更新改由其它渠道完成（0：应用市场），关闭更新界面
	public void onUpdateChannel(int channel);
}
