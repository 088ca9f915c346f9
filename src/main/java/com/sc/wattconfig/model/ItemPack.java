package com.sc.wattconfig.model;

import android.util.SparseArray;

/**
 * A logical container for shared properties or physically grouped data items.
 * <p>
 * Concrete sub-classes may be model elements.
 */
public abstract class ItemPack extends AbstractItem
{
	protected SparseArray<DataItem> items = new SparseArray<DataItem>();
	
	/**
	 * defineDataItems runs before subclass field initializers, so overrides must not depend on
	 * subclass fields.
	 */
	public ItemPack(int id)
	{
		super(id);
		defineDataItems();
	}
	
	protected abstract void defineDataItems();
	
	/**
	 * An item with an existing id replaces the earlier one.
	 */
	protected DataItem addItem(DataItem item)
	{
		items.put(item.getId(), item);
		return item;
	}
	
	protected DataItem addItem(int id, DataItem.RawType type)
	{
		return addItem(new DataItem(id, type));
	}
	
	protected DataItem addItem(int id, DataItem.RawType type, int param)
	{
		return addItem(new DataItem(id, type, param));
	}
	
	public DataItem getItem(int id)
	{
		return items.get(id);
	}
}
