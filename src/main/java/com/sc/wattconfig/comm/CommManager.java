package com.sc.wattconfig.comm;

import android.os.Handler;
import android.os.Looper;

import com.sc.wattconfig.util.Listener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the unit over UDP. Requests are sent one at a time, in order, by one worker thread, and
 * each waits for its answer up to ANSWER_TIMEOUT_MS.
 * <p>
 * Datagram format (little endian):
 * <ul>
 * <li>read: 'R', address (2 bytes), length (2 bytes)</li>
 * <li>write: 'W', address (2 bytes), length (2 bytes), then length data bytes</li>
 * <li>answer: a status byte (STATUS_ACK, or STATUS_NAK for a malformed request or one outside the
 * 4096-byte memory), followed for an acknowledged read by the length memory bytes</li>
 * </ul>
 * Listeners run on the main thread.
 */
public class CommManager {

	public static final byte CMD_READ = 'R';
	public static final byte CMD_WRITE = 'W';
	public static final byte STATUS_ACK = 0x06;
	public static final byte STATUS_NAK = 0x15;

	private static final int ANSWER_TIMEOUT_MS = 300;
	private static final int IDLE_POLL_MS = 100;
	private static final int HEADER_SIZE = 5;
	private static final int MAX_DATAGRAM = 4096 + HEADER_SIZE;

	private class Session {
		final int generation = clears;
		List<Request> requests;
		Listener<Boolean> finishedListener;
		Listener<Request> returnedListener;
		boolean write;

		Session(Collection<Request> requests, Listener<Boolean> finished, Listener<Request> returned, boolean write) {
			this.requests = new ArrayList<Request>(requests);
			this.finishedListener = finished;
			this.returnedListener = returned;
			this.write = write;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LinkedBlockingDeque<Session> queue = new LinkedBlockingDeque<Session>();
	/** finished listeners of the read sessions that wait or run: one session per listener */
	private final Set<Listener<Boolean>> pendingReads = new HashSet<Listener<Boolean>>();
	/** counts clearQueue calls: read sessions begun before the last one reach no listener */
	private volatile int clears;

	private volatile InetAddress address;
	private volatile int port;
	private volatile Request.Result lastRequestResult = Request.Result.PENDING;
	private volatile boolean inWriteSession;
	private Worker worker;

	public void configure(InetAddress address, int port) {
		this.port = port;
		this.address = address;
		lastRequestResult = Request.Result.PENDING;
	}

	public void configurationLost() {
		address = null;
	}

	public boolean isConfigured() {
		return address != null;
	}

	public synchronized void start() {
		if (worker == null) {
			worker = new Worker();
			worker.start();
		}
	}

	public synchronized void stop() {
		if (worker != null) {
			worker.shutdown();
			worker = null;
		}
	}

	/**
	 * A view whose previous read session has not finished yet gets no second one, so polling
	 * cannot pile up requests while the unit does not answer.
	 */
	public void beginReadSession(Collection<Request> requests, Listener<Boolean> finishedListener,
			Listener<Request> returnedListener) {
		synchronized (pendingReads) {
			if (!pendingReads.add(finishedListener)) {
				return;
			}
		}
		queue.add(new Session(requests, finishedListener, returnedListener, false));
	}

	public void beginWriteSession(List<Request> requests, Listener<Boolean> finishedListener) {
		inWriteSession = true;
		queue.add(new Session(requests, finishedListener, null, true));
	}

	public void sendSingleWriteRequest(Request request) {
		queue.add(new Session(Collections.singletonList(request), null, null, false));
	}

	/**
	 * Drops the sessions that have not started, and the answers of a running read session; its
	 * requests already sent stay sent. A running write session ends normally.
	 */
	public void clearQueue() {
		List<Session> dropped = new ArrayList<Session>();
		queue.drainTo(dropped);
		synchronized (pendingReads) {
			clears++;
			pendingReads.clear();
			for (Session session : dropped) {
				if (session.write) {
					inWriteSession = false;
				}
			}
		}
	}

	public boolean isInWriteSession() {
		return inWriteSession;
	}

	public Request.Result getLastRequestResult() {
		return lastRequestResult;
	}

	private void runSession(DatagramSocket socket, final Session session) {
		boolean allAcknowledged = true;
		for (final Request request : session.requests) {
			transfer(socket, request);
			lastRequestResult = request.getResult();
			allAcknowledged &= request.getResult() == Request.Result.ACK;
			if (session.returnedListener != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (session.generation == clears) {
							session.returnedListener.notify(request);
						}
					}
				});
			}
		}
		synchronized (pendingReads) {
			if (!session.write && session.generation == clears) {
				pendingReads.remove(session.finishedListener);
			}
		}
		final boolean success = allAcknowledged;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (session.write) {
					inWriteSession = false;
				}
				if (session.finishedListener != null && (session.write || session.generation == clears)) {
					session.finishedListener.notify(success);
				}
			}
		});
	}

	private void transfer(DatagramSocket socket, Request request) {
		InetAddress target = address;
		if (target == null) {
			request.setResponse(Request.Result.TIMEOUT, null);
			return;
		}
		boolean write = request.getType() == Request.Type.WRITE;
		int length = request.getLength();
		byte[] out = new byte[HEADER_SIZE + (write ? length : 0)];
		out[0] = write ? CMD_WRITE : CMD_READ;
		out[1] = (byte) request.getMemLocation();
		out[2] = (byte) (request.getMemLocation() >> 8);
		out[3] = (byte) length;
		out[4] = (byte) (length >> 8);
		if (write) {
			System.arraycopy(request.getData(), 0, out, HEADER_SIZE, length);
		}
		try {
			socket.send(new DatagramPacket(out, out.length, target, port));
			DatagramPacket in = new DatagramPacket(new byte[MAX_DATAGRAM], MAX_DATAGRAM);
			socket.receive(in);
			byte[] answer = new byte[in.getLength()];
			System.arraycopy(in.getData(), 0, answer, 0, answer.length);
			int expected = 1 + (write ? 0 : length);
			boolean ok = answer.length == expected && answer[0] == STATUS_ACK;
			request.setResponse(ok ? Request.Result.ACK : Request.Result.NACK, answer);
		} catch (IOException e) {
			// no answer in time (SocketTimeoutException) or the socket failed
			request.setResponse(Request.Result.TIMEOUT, null);
		}
	}

	/**
	 * Stops between sessions: an interrupt would close the socket under a running request.
	 */
	private class Worker extends Thread {
		private volatile boolean running = true;

		Worker() {
			super("CommWorker");
			setDaemon(true);
		}

		void shutdown() {
			running = false;
		}

		@Override
		public void run() {
			DatagramSocket socket = null;
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(ANSWER_TIMEOUT_MS);
				while (running) {
					Session session = queue.poll(IDLE_POLL_MS, TimeUnit.MILLISECONDS);
					if (session != null && !running) {
						// taken just after stop(): it waits for the next worker
						queue.addFirst(session);
					} else if (session != null) {
						runSession(socket, session);
					}
				}
			} catch (InterruptedException e) {
				// stopped
			} catch (IOException e) {
				lastRequestResult = Request.Result.TIMEOUT;
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
		}
	}
}
