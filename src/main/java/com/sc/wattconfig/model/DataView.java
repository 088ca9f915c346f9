/*
 * Groups data items that are filled from device read responses and packed into write requests.
 * Model hands each view's read requests to the comm manager together with the two listeners built
 * here. Each acknowledged response goes to onReadRequestReturned, where subclasses call
 * updateItemFromRequest. When a session ends successfully, the view marks hasData and tells the
 * bound listener. bindToDataView must run before a session finishes or before dataLost, since both
 * paths call that listener.
 */
package com.sc.wattconfig.model;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.util.Listener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;

import junit.framework.Assert;

/**
 * A model element representing a logical view of the raw model data.
 */
public abstract class DataView extends ItemPack
{
	public interface DataViewListener
	{
		void onDataUpdate(boolean success);
	}
	
	protected DataViewListener registeredViewListener;
	
	private boolean hasData = false;
	
	private Listener<Boolean> readSessionFinishedListener;
	private Listener<Request> readRequestReturnedListener;
	
	public DataView()
	{
		super(0);
		
		readSessionFinishedListener = new Listener<Boolean>()
		{
			@Override
			public void notify(Boolean arg)
			{
				Assert.assertNotNull(registeredViewListener);
				// A failed session leaves hasData and the listener untouched; only dataLost clears
				// the flag.
				if (arg)
				{
					hasData = true;
					registeredViewListener.onDataUpdate(true);
				}
			}
		};
		
		readRequestReturnedListener = new Listener<Request>()
		{	
			@Override
			public void notify(Request arg)
			{
				// Responses that are not acknowledged are dropped here, so subclasses only parse
				// acknowledged data.
				if (arg.getResult() == Request.Result.ACK)
				{
					onReadRequestReturned(arg);
				}
			}
		};
	}
	
	public boolean isWritable()
	{
		return this instanceof WritableDataView;
	}
	
	public void bindToDataView(DataViewListener viewListener)
	{
		registeredViewListener = viewListener;
	}
	
	public void dataLost()
	{
		hasData = false;
		registeredViewListener.onDataUpdate(false);
	}
	
	public boolean hasData()
	{
		return hasData;
	}
	
	public Listener<Boolean> getReadSessionFinishedListener()
	{
		return readSessionFinishedListener;
	}
	
	public Listener<Request> getReadRequestReturnedListener()
	{
		return readRequestReturnedListener;
	}
	
	public abstract Collection<Request> generateReadRequests();
	
	protected abstract void onReadRequestReturned(Request request);
	
	protected void updateItemFromRequest(Request request, int id)
	{
		updateItemFromRequest(request, id, 0);
	}
	
	protected void updateItemFromRequest(Request request, int id, int offset)
	{
		DataItem item = getItem(id);
		assert item != null;
		updateItemFromRequest(request, item, offset);
	}
	
	protected void updateItemFromRequest(Request request, DataItem item, int offset)
	{
		final ByteBuffer buffer = getReceivedRequestDataBuffer(request, offset);
		item.readFromBuffer(buffer);
	}
	
	protected ByteBuffer getReceivedRequestDataBuffer(Request request, int offset)
	{
		Assert.assertTrue(request.getType() == Request.Type.READ &&	request.getResult() == Request.Result.ACK);
		byte data [] = request.getResponseData();
		Assert.assertNotNull(data);
		
		// The first response byte is skipped; e.g. 10 bytes with offset 2 give a window over bytes
		// 3 to 9, and reading starts at index 3. Values are then read little-endian.
		ByteBuffer buffer = ByteBuffer.wrap(data, offset + 1, data.length - 1 - offset);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer;
	}
	
	protected ByteBuffer createWriteRequestDataBuffer()
	{
		// Fixed 200-byte capacity; appending more than that throws BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocateDirect(200);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer;
	}
	
	protected Request createWriteRequestFromBuffer(int memLocation, ByteBuffer buffer)
	{
		Assert.assertTrue(memLocation < 4096);
		
		// flip sets the limit to the bytes written and the position to zero, so data holds exactly
		// the appended bytes. A buffer with nothing written fails the length check.
		buffer.flip();
		final byte[] data = new byte[buffer.limit()];
		buffer.get(data);
		
		Assert.assertTrue(data.length > 0);
		return new Request(memLocation, data);
	}
	
	protected Request createWriteRequest(int memLocation, int ... itemIds)
	{	
		ByteBuffer buffer = createWriteRequestDataBuffer();
		for (int id : itemIds)
		{
			// Items are written in the order the ids are given; an id not defined in this view
			// yields a null item.
			getItem(id).appendToBuffer(buffer);
		}
		return createWriteRequestFromBuffer(memLocation, buffer);
	}
	
}
