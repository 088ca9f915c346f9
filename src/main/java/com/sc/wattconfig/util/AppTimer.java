/*
 * Runs a fixed-rate tick on a background Timer thread and hands each tick, through a Handler, to
 * the thread that built the AppTimer. There every registered listener receives the current
 * wall-clock time in milliseconds. Nothing ticks until start() is called, and listeners can be
 * added or removed at any time.
 */
package com.sc.wattconfig.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppTimer {

	/**
	 * Message code for a tick; handleMessage ignores any other code.
	 */
	private static final int MSG_TICK = 1;

	private Handler handler;
	private Timer timer;

	private long period;
	private boolean running;
	private List<Listener<Long>> listeners = new ArrayList<Listener<Long>>();

	public AppTimer(long aPeriod) {
		period = aPeriod;
		// The handler binds to the Looper of the constructing thread, so listeners run on that
		// thread, which must have a Looper.
		handler = new TickHandler(this);
	}

	public void start() {
		// A cancelled Timer cannot be scheduled again, so every start() stops the one before and
		// creates a new one.
		stop();
		running = true;
		timer = new Timer("TimerThread");
		// The first tick comes one period after start, then one every period; period 1000 gives
		// ticks near 1 s, 2 s, 3 s.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// This only posts a message, so listeners never run on the timer thread.
				Message.obtain(handler, MSG_TICK).sendToTarget();
			}
		}, period, period);
	}

	public void stop() {
		if (timer != null) {
			// A tick already queued on the handler can still reach listeners after this.
			timer.cancel();
		}
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void registerListener(Listener<Long> listener) {
		// Duplicates (by equals) are ignored, so each listener is notified at most once per tick.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(Listener<Long> listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private void tick() {
		long time = System.currentTimeMillis();
		// A copy, so that a listener may register or unregister listeners while notified.
		for (Listener<Long> l : new ArrayList<Listener<Long>>(listeners)) {
			l.notify(time);
		}
	}

	private static class TickHandler extends Handler {
		private AppTimer owner;

		public TickHandler(AppTimer aOwner) {
			owner = aOwner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TICK) {
				owner.tick();
			}
		}
	}
}
