package com.sc.wattconfig.model;

import android.util.SparseArray;

/**
 * An implementation of {@link DataView} which groups {@link ItemPack} instances.
 */
public abstract class PackDataView extends DataView
{
	/**
	 * Created lazily, not by an initializer, because a field initializer runs after the ItemPack
	 * constructor and would discard packs added from defineDataItems.
	 */
	protected SparseArray<ItemPack> packs;
	
	protected ItemPack addPack(ItemPack pack)
	{
		if(packs == null)
		{
			packs = new SparseArray<ItemPack>();
		}
		packs.put(pack.getId(), pack);
		return pack;
	}
	
	public ItemPack getPack(int id)
	{
		return packs.get(id);
	}
}
