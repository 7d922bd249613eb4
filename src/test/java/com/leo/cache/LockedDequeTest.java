/*
 * Checks LockedDeque as a last-in-first-out queue whose iterator keeps working after elements are
 * removed from under it.
 */
package com.leo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/** The image loader's task queue: the last offered task is taken first; LockedIterator outlives removals. */
public class LockedDequeTest {

	@Test
	public void takesTheLastOfferedFirstAndItsIteratorOutlivesRemovals() throws Exception {
		LockedDeque<String> deque = new LockedDeque<String>();
		deque.offer("a");
		deque.offer("b");
		deque.offer("c");
		deque.offer("d");
		Iterator<String> it = deque.iterator();
		assertEquals("d", it.next());
		deque.remove("b");
		assertEquals("d", deque.poll());
		assertEquals("c", deque.take());
		// The iterator stood on c, taken meanwhile: it hands out c once and goes on from the new first.
		assertEquals("c", it.next());
		// After b's removal and the two takes only a is left, so the iterator ends after it, and
		// removing through it empties the deque.
		assertEquals("a", it.next());
		it.remove();
		assertFalse(it.hasNext());
		assertEquals(0, deque.size());
		// The timed poll on the empty deque returns null once its timeout passes.
		assertNull(deque.poll(1, TimeUnit.MILLISECONDS));
	}
}
