/*
 * Robolectric tests of the home-screen statistics widget. setUp gives WidgetUpdateService this
 * test's preferences, writes today's totals through app.unit, points address slot 0 at it and
 * creates one widget, whose views the tests read back through ShadowAppWidgetManager. Without the
 * app, the started WidgetUpdateService reads the unit on its own. With the app launched and
 * connected, the refresh request that MainActivity posts runs the service after the unit is
 * closed, so the widget must show the model's values.
 */
package com.sc.wattconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.wattconfig.ui.MainActivity;
import com.sc.wattconfig.widget.StatsWidgetProvider;
import com.sc.wattconfig.widget.WidgetUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final AppRunner app = new AppRunner();
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() throws Exception {
		// a new app process loads the service class anew: give it this test's preferences
		Field prefs = WidgetUpdateService.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		// The field is static, hence the null target.
		prefs.set(null, WATTConfigApplication.getPreferences());

		app.startUnit();
		int k = 3600;
		// Today's values as in StatsTest, without the triac entry: 1.00 kWh surplus, 2.50 normal
		// tariff, 0.50 low tariff and 4.00 produced.
		app.unit.write(2128 + 12 * 4, AppRunner.le(100 * k, 250 * k, 50 * k, 400));
		AppRunner.setAddress(0, "127.0.0.1", app.unit.getPort());
		widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Creating the widget runs the provider's update, whose service start the first test
		// checks.
		widgetId = widgets.createWidget(StatsWidgetProvider.class, R.layout.widget_stats);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private String text(int id) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
	}

	private void assertTodaysTotalsShown() {
		assertEquals("1.00 kWh", text(R.id.textStatsPhaseSurplus));
		assertEquals("2.50 kWh", text(R.id.textStatsPhaseConsumptionNT));
		assertEquals("0.50 kWh", text(R.id.textStatsPhaseConsumptionLT));
		// 3.00 = 4.00 produced minus 1.00 surplus.
		assertEquals("3.00 kWh", text(R.id.textStatsPhaseConsumptionSelf));
		assertEquals("4.00 kWh", text(R.id.textStatsPhaseProduction));
		// The info line ends with the host of address slot 0.
		assertTrue(text(R.id.textInfo).endsWith(" - 127.0.0.1"));
		ImageView chart = widgets.getViewFor(widgetId).findViewById(R.id.imageChart);
		// The chart arrives as a bitmap, since a widget's remote views cannot hold a chart view.
		assertTrue(chart.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void withoutTheAppTheWidgetRunsItsOwnReadSession() {
		// Robolectric records the start request without running the service, so the next line
		// builds and starts it by hand with start id 1.
		assertEquals(WidgetUpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);
		// The service reads asynchronously, so the test polls for up to 5 seconds.
		assertTrue(AppRunner.waitFor(() -> text(R.id.textStatsPhaseProduction).equals("4.00 kWh"), 5000));
		assertTodaysTotalsShown();

		View main = widgets.getViewFor(widgetId).findViewById(R.id.main);
		// A tap on the widget's root opens MainActivity.
		main.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void withTheAppRunningTheWidgetTakesTheModelsValuesAfterConnect() throws Exception {
		Activity a = app.launch();
		// Waits until the app itself has read today's daily statistics.
		assertTrue(AppRunner.waitFor(() -> WATTConfigApplication.getModel()
				.getDataView(com.sc.wattconfig.model.views.StatsDaily.class).hasData(), 5000));
		// Empties the recorded start requests, so the next one taken is the refresh.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// the start-up's requests
		}
		// MainActivity asks the widget to refresh once connected
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		// With the unit closed the service cannot read anew, so the totals checked next must come
		// from the model the app already holds.
		app.unit.close();
		Robolectric.buildService(WidgetUpdateService.class, service).create().startCommand(0, 1);
		assertTodaysTotalsShown();
		// The widget's session leaves the app's own updates running.
		assertTrue(WATTConfigApplication.isRunningUpdates());
	}
}
