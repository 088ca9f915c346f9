package com.sc.wattconfig;

import static com.sc.wattconfig.AppRunner.text;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's launcher (not part of the test run): points the current connection profile at
 * -Dip and -Dport as a user would in Settings, opens the launcher activity under Robolectric, runs
 * the main looper for -Dseconds (default 5) and prints the status line and the overview screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		AppRunner.setAddress(0, System.getProperty("ip", ""), Integer.parseInt(System.getProperty("port", "5000")));
		AppRunner app = new AppRunner();
		Activity a = app.launch();
		AppRunner.run(1000L * Integer.parseInt(System.getProperty("seconds", "5")));
		System.out.println("Status:      " + text(a, R.id.textStatus));
		System.out.println("Device name: " + text(a, R.id.textOverviewConfigObjectName));
		System.out.println("L1:          " + text(a, R.id.textOverviewL1));
		System.out.println("L2:          " + text(a, R.id.textOverviewL2));
		System.out.println("L3:          " + text(a, R.id.textOverviewL3));
		System.out.println("Sum:         " + text(a, R.id.textOverviewSum));
		System.out.println("Temperature: " + text(a, R.id.textOverviewTemp));
		app.stop();
	}
}
