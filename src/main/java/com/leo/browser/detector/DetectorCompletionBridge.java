package com.leo.browser.detector;

/**
 * Routes a detector completion (the error dialog's retry) to a new sniff by the owning task's helper.
 */
final class DetectorCompletionBridge implements DetectorCompletionCallback {
	
    final VideoErrorTask owner;
    
	DetectorCompletionBridge(VideoErrorTask errorTask) {
		owner = errorTask;
	}
	
	@Override
	public final void onComplete() {
		// Uses the helper held by the task at callback time, not at construction.
		DetectorHelper.startSniffing(owner.helper);
	}
}
