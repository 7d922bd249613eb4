/*
 * Mutable pair of long offsets, start and end; nothing here checks their order.
 */
package com.leo.browser.util;

public final class ProgressRange {
	public long start;
	public long end;
}
