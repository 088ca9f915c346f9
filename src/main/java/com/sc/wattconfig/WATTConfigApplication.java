package com.sc.wattconfig;

import android.app.Application;

import com.sc.wattconfig.comm.CommManager;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.util.AppTimer;

/**
 * The app's start: creates the preferences, the link to the unit, the timer and the model once, and
 * hands them to activities, fragments and the widget.
 */
public class WATTConfigApplication extends Application {

	public static final String APP_VERSION = "1.0";

	/** Period of the polling timer in milliseconds */
	private static final long TIMER_PERIOD = 1000;

	private static WATTConfigApplication instance;

	private AppPreferences preferences;
	private CommManager commManager;
	private AppTimer appTimer;
	private Model model;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		preferences = new AppPreferences(this);
		commManager = new CommManager();
		appTimer = new AppTimer(TIMER_PERIOD);
		model = new Model(commManager, appTimer);
	}

	public static WATTConfigApplication getInstance() {
		return instance;
	}

	public static AppPreferences getPreferences() {
		return instance.preferences;
	}

	public static CommManager getCommManager() {
		return instance.commManager;
	}

	public static Model getModel() {
		return instance.model;
	}

	public static AppTimer getAppTimer() {
		return instance.appTimer;
	}

	/**
	 * Starts the link and the polling timer; does nothing while they already run.
	 */
	public static void startUpdates() {
		if (!isRunningUpdates()) {
			instance.commManager.start();
			instance.appTimer.start();
		}
	}

	public static void stopUpdates() {
		if (isRunningUpdates()) {
			instance.appTimer.stop();
			instance.commManager.stop();
		}
	}

	public static boolean isRunningUpdates() {
		return instance.appTimer.isRunning();
	}
}
