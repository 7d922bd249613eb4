package com.leo.browser.detector;

/**
 * Routes a detector completion to the download-button refresh of the owning task's helper.
 */
final class DetectorCompletionBridge implements DetectorCompletionCallback {
	
    final VideoErrorTask owner;
    
	DetectorCompletionBridge(VideoErrorTask errorTask) {
		owner = errorTask;
	}
	
	@Override
	public final void onComplete() {
		// Uses the helper held by the task at callback time, not at construction.
		DetectorHelper.refreshDownloadButton(owner.helper);
	}
}
