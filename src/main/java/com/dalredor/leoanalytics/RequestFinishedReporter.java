/*
 * Implemented by whoever wants failure notices; the path is the exact string passed to
 * DataDispatcher.request, query included.
 */
package com.dalredor.leoanalytics;

/**
 * Told of each request to the statistics server that ended without an answer, with its path.
 */
public interface RequestFinishedReporter {

	public void reportRequestFinished(String path);
}
