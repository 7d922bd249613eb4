/*
 * Holds a finished download's file name and the intent its notification opens.
 */
package com.leo.browser.download;

import android.content.Intent;

public final class CompletionInfo {

	public Intent intent = null;
	String fileName;
}
