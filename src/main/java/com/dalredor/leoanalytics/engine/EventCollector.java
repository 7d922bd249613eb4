/*
 * A process-wide queue of pending EventRecords kept in one static list. add, takeAll and putBack
 * are the only ways to change it, and each runs under the list's own lock.
 */
package com.dalredor.leoanalytics.engine;

import com.dalredor.leoanalytics.model.EventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the events of the process until the dispatcher sends them as a batch.
 */
public class EventCollector {

	/**
	 * Shared by all instances and unbounded, so events pile up for as long as sends keep failing.
	 */
	private static final List<EventRecord> records = new ArrayList<EventRecord>();

	public void collect(EventRecord record) {
		add(record);
	}

	static void add(EventRecord record) {
		synchronized (records) {
			records.add(record);
		}
	}

	// 取走当前全部事件
	static List<EventRecord> takeAll() {
		synchronized (records) {
			// The list is copied before clearing, so the caller owns a list the collector never
			// touches again.
			List<EventRecord> batch = new ArrayList<EventRecord>(records);
			records.clear();
			return batch;
		}
	}

	// 发送失败的事件放回队首，下次再发
	static void putBack(List<EventRecord> batch) {
		synchronized (records) {
			// Inserting at index 0 keeps the returned batch ahead of events added meanwhile, which
			// preserves their time order.
			records.addAll(0, batch);
		}
	}
}
