/*
 * Keeps the observer list for subclasses. register holds a lock on the list and rejects null with
 * IllegalArgumentException. It rejects an observer already present (by equals) with
 * IllegalStateException.
 */
package com.leo.browser.observer;

import java.util.ArrayList;

public abstract class ObserverRegistry
{
	protected final ArrayList observers = new ArrayList();

	public void register(Object obj)
	{
		if (obj == null)
		{
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (observers)
		{
			if (observers.contains(obj))
			{
				throw new IllegalStateException("Observer " + obj + " is already registered.");
			}
			observers.add(obj);
		}
	}
}
