/*
 * Turns log calls into LogEntry records and puts them on a static, unbounded LinkedBlockingQueue.
 * info and warn map to levels 4 and 5 and both go through log.
 */
package com.leo.browser.util;

import java.sql.Timestamp;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Logger {
	public static boolean logEnabled = true;
	public static int minLevel = 2;
	public static boolean consoleEnabled = true;
	private static boolean isWriting = false;
	private static boolean isFlushing = false;
	private static BlockingQueue queue = new LinkedBlockingQueue();
	private static final StringBuilder messageBuffer = new StringBuilder();
	private static final Timestamp startTime = new Timestamp(System.currentTimeMillis());

	private static void enqueue(LogEntry entry) {
		try {
			// The queue has no capacity bound, so put does not wait; an interrupt is only printed,
			// and the entry is lost.
			queue.put(entry);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static void log(int level, String tag, String message) {
		// Only level 6 passes this check, so calls through info (4) and warn (5) queue nothing.
		if (6 == level) {
			switch (level) {
			case 2:
				String messageMsg = tag + ": " + message;
				break;
			case 3:
				messageMsg = tag + ": " + message;
				break;
			case 4:
				messageMsg = tag + ": " + message;
				break;
			case 5:
				messageMsg = tag + ": " + message;
				break;
			case 6:
				messageMsg = tag + ": " + message;
				break;
			default:
				messageMsg = tag + ": " + message;
				break;
			}
			// The shared buffer is cleared on each call and copied by toString, so each entry owns
			// its text; a null message becomes an empty string.
			StringBuilder stringBuilder = messageBuffer;
			stringBuilder.setLength(0);
			if (message != null) {
				stringBuilder.append(message);
			}
			if (logEnabled) {
				LogEntry entry = new LogEntry();
				entry.level = level;
				entry.tag = tag;
				entry.message = stringBuilder.toString();
				enqueue(entry);
			}
		}
	}

	public static void info(String tag, String message) {
		log(4, tag, message);
	}

	public static void warn(String tag, String message) {
		log(5, tag, message);
	}
}
