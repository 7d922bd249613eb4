/*
 * Two static helpers: one turns a calendar day into a sortable int, and one reads a stream, used
 * by DataDispatcher.request for response bodies.
 */
package com.dalredor.leoanalytics.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class DateUtil {

	/**
	 * Today as a number yyyyMMdd in local time, so a later day is always a larger number.
	 */
	public static int today() {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; e.g. year Y, month index 2 and day 5 give
		// Y*10000 + 305.
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Reads in 4096-byte chunks, and the whole body is held in memory.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// Closed even when a read throws.
			in.close();
		}
		// Decoded only after all bytes are in, so a multi-byte UTF-8 character split across two
		// chunks still decodes correctly.
		return out.toString("UTF-8");
	}
}
