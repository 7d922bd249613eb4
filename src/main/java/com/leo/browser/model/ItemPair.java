/*
 * Pairs a HomeItem with its ItemInfo in one Serializable value. Both are set once in the
 * constructor and only read afterward. Java serialization of a pair succeeds only if both
 * referenced objects are serializable too.
 */
package com.leo.browser.model;

import com.leo.common.callback.ItemInfo;
import com.leo.browser.home.model.HomeItem;

import java.io.Serializable;

public final class ItemPair
    implements Serializable
{

    private ItemInfo info;
    private HomeItem item;

    public ItemPair(HomeItem homeitem, ItemInfo iteminfo)
    {
        item = homeitem;
        info = iteminfo;
    }

    public final ItemInfo getInfo()
    {
        return info;
    }

    public final HomeItem getItem()
    {
        return item;
    }
}
