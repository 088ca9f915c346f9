package com.sc.wattconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import standin.RegulatorStandIn;

/**
 * Does the host's part: points the current connection profile at the regulator stand-in as a user
 * would in Settings, opens the manifest's launcher activity and runs the main looper.
 */
@SuppressWarnings("deprecation")
public class AppRunner {
	public static final String USER = "admin";
	public static final String PASSWORD = "secret";

	public RegulatorStandIn unit;
	public ActivityController<? extends Activity> controller;

	public RegulatorStandIn startUnit() throws SocketException {
		unit = new RegulatorStandIn(0, USER, PASSWORD).start();
		return unit;
	}

	/** Stores address and port for profile 0 (or the given profile) the way SettingsActivity does. */
	public static void setAddress(int profile, String ip, int port) {
		Context ctx = RuntimeEnvironment.getApplication();
		String prefix = "profile" + profile + ".";
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(prefix + "connectionIpAddress", ip)
				.putString(prefix + "connectionPort", String.valueOf(port)).commit();
	}

	public Activity launch() throws ClassNotFoundException {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds; false after timeoutMs. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper for ms milliseconds. */
	public static void run(long ms) {
		waitFor(() -> false, ms);
	}

	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (unit != null) {
			unit.close();
		}
	}

	/** A view of any screen, attached to the pager or not. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Activity a, int id) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			View v = f.getView() == null ? null : f.getView().findViewById(id);
			if (v != null) {
				return (T) v;
			}
		}
		return (T) a.findViewById(id);
	}

	public static String text(Activity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static byte[] le(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putInt(v);
		}
		return b.array();
	}
}
