/*
 * Single callback that receives an integer id together with an UpdateInfo.
 */
package com.dalredor.leoanalytics.update;

import com.dalredor.leoanalytics.common.UpdateInfo;

// 对升级 UI 的响应回调
public interface UpdateListener {

	public void onUpdate(int id, UpdateInfo info);
}
