package com.sc.wattconfig.comm;

/**
 * One read or write of the unit's memory. A read carries an address and a length, a write an
 * address and the bytes to store. The result stays PENDING until the unit answers or the wait runs
 * out.
 */
public class Request {

	public enum Type {
		READ,
		WRITE
	}

	public enum Result {
		/** not answered yet */
		PENDING,
		/** answered with the OK status */
		ACK,
		/** answered with a failure status, or with an answer of the wrong size */
		NACK,
		/** no answer in time */
		TIMEOUT
	}

	private final Type type;
	private final int memLocation;
	private final int length;
	private final byte[] data;

	private volatile Result result = Result.PENDING;
	private volatile byte[] responseData;

	public Request(int memLocation, int length) {
		this.type = Type.READ;
		this.memLocation = memLocation;
		this.length = length;
		this.data = null;
	}

	public Request(int memLocation, byte[] data) {
		this.type = Type.WRITE;
		this.memLocation = memLocation;
		this.length = data.length;
		this.data = data;
	}

	public Type getType() {
		return type;
	}

	public int getMemLocation() {
		return memLocation;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * The whole answer: the status byte, then (for a read) the memory bytes.
	 */
	public byte[] getResponseData() {
		return responseData;
	}

	int getLength() {
		return length;
	}

	byte[] getData() {
		return data;
	}

	void setResponse(Result result, byte[] responseData) {
		this.responseData = responseData;
		this.result = result;
	}
}
