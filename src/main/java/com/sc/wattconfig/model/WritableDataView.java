/*
 * Adds writing to a data view. Its bound listener must also supply current item values before a
 * flush. Reads happen only on forced updates.
 */
package com.sc.wattconfig.model;

import com.sc.wattconfig.comm.Request;

import java.util.Collection;

public abstract class WritableDataView extends DataView
{
	public interface WritableDataViewListener extends DataViewListener
	{
		public boolean onRequestItemValues();
	}

	@Override
	public void bindToDataView(DataViewListener viewListener)
	{
		assert(viewListener instanceof WritableDataViewListener);
		super.bindToDataView(viewListener);
	}
	
	// Writable views are only read on forced updates
	public Collection<Request> generateReadRequests(boolean forceUpdate)
	{
		return forceUpdate ? generateReadRequests() : null;
	}
	
	public boolean requestItemValues()
	{
		// Depends on the bound listener being a WritableDataViewListener; otherwise this cast
		// throws ClassCastException.
		return ((WritableDataViewListener)registeredViewListener).onRequestItemValues();
	}
	
	public abstract Collection<Request> generateWriteRequests();
	
}
