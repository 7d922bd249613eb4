/*
 * Holds a single static, mutable list shared across the whole process.
 */
package com.leo.browser.app;

import java.util.ArrayList;

public final class ItemListHolder
{
	public static ArrayList items = new ArrayList();

	public ItemListHolder()
	{
	}

}
