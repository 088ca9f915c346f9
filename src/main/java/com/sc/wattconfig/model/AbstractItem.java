package com.sc.wattconfig.model;

/**
 * Base of every model element: an id that is unique within its container, and a free tag that the
 * UI may attach.
 */
public abstract class AbstractItem
{
	private int id;
	private Object tag;

	public AbstractItem(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
}
