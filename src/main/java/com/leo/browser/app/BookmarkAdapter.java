/*
 * Base list adapter that leaves the data to subclasses and does row recycling itself, keeping a
 * holder object in each row's tag. Subclasses create the holder, bind it to a new row's views
 * once, then fill it for each position.
 */
package com.leo.browser.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cool1.coolbrowser.R;

public abstract class BookmarkAdapter extends BaseAdapter
{
	/**
	 * A new row is inflated and bound once to a holder from createItem; a recycled row reuses the
	 * holder in its tag. Either way bindItem then fills that holder for position i.
	 */
	private View obtainView(int i, View view)
	{
        Object obj;
		if(view != null)
		{
			obj = view.getTag();
		} else
		{
			try
			{
				obj = createItem();
			}
			catch(Exception exception)
			{
				// If createItem throws, the row is still built, and bindView and bindItem receive
				// a null holder.
				exception.printStackTrace();
				obj = null;
			}
			view = LayoutInflater.from(getContext()).inflate(R.layout.addshortcut_bybookmarke_item, null);
			bindView(view, obj);
			view.setTag(obj);
		}
		bindItem(obj, i);
		return view;
	}

	public int getCount()
	{
		return getItemCount();
	}

	public abstract Context getContext();

	public abstract Object createItem();

	public abstract int getItemCount();

	public abstract Object getItemAt(int i);

	public Object getItem(final int position) 
	{
		return getItemAt(position);
	}

	public long getItemId(final int position) 
	{
		return getItemIdAt(position);
	}

	public View getView(final int position, final View convertView, final ViewGroup parent) 
	{
		return obtainView(position, convertView);
	}

	public abstract long getItemIdAt(int i);

	public abstract void bindView(View view, Object obj);

	public abstract void bindItem(Object obj, int i);
}
