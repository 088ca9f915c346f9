/*
 * Refreshes the stats widget once per start. It takes today's combined-phase statistics and writes
 * five energy values, a timestamp with the device address and a chart bitmap into RemoteViews,
 * which it pushes to the widget. When the app is already running updates, the in-memory model is
 * reused. Otherwise the shared CommManager reads the statistics from the device, and the
 * completion callback updates the widget. Instance fields carry state from onStartCommand to
 * updateWidgetViews, while the chart dataset and renderers are static and shared across starts.
 */
package com.sc.wattconfig.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.sc.wattconfig.AppPreferences;
import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.comm.CommManager;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.views.StatsDaily;
import com.sc.wattconfig.ui.ChartsUtils;
import com.sc.wattconfig.ui.MainActivity;
import com.sc.wattconfig.ui.Util;
import com.sc.wattconfig.util.Listener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class WidgetUpdateService extends Service {

    /**
     * Scale factor passed to the pie chart renderer.
     */
    private static final float CHART_SCALING = 1.33f;
    /**
     * Side of the square chart in dp; updateCharts converts it to pixels.
     */
    private static final int CHART_BITMAP_SIZE_DP = 200;

    /**
     * Static, so the same dataset object is refilled on every update rather than rebuilt.
     */
    private static ChartsUtils.PhaseDataPoint dataset = new ChartsUtils.PhaseDataPoint();
    private static DefaultRenderer pieChartRenderer = ChartsUtils.createOverviewPieChartRenderer(CHART_SCALING);
    private static XYMultipleSeriesRenderer barChartRenderer = ChartsUtils.createDailyBarChartRenderer(false, null, 15);
    private static AppPreferences prefs = WATTConfigApplication.getPreferences();
    /**
     * Shared connection manager; requestUpdate configures, starts and stops it.
     */
    private final CommManager commMgr = WATTConfigApplication.getCommManager();

    private Context ctx;
    /**
     * When false, the views get only the click action and no values or chart.
     */
    private boolean hasNewData;
    private AppWidgetManager appWidgetManager;
    private int[] allWidgetIds;
    private String ipAddress;
    private StatsDaily.PhaseInfoInterface phase;

    /**
     * Weekday abbreviation plus 24-hour time in the default locale, such as "Mon 14:05".
     */
    private static DateFormat dateFormat = new SimpleDateFormat("E HH:mm", Locale.getDefault());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ctx = getApplicationContext();
        appWidgetManager = AppWidgetManager.getInstance(ctx);
        ComponentName thisWidget = new ComponentName(getApplicationContext(), StatsWidgetProvider.class);
        // Ids of all placed instances of this widget; updateWidgetViews does nothing when this is
        // empty.
        allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        ipAddress = prefs.getConnectionIpAddress();
        // Reset on each start, so values show only when this start brings data.
        hasNewData = false;
        if (WATTConfigApplication.isRunningUpdates()) {
            updateFromRunningApp();
        } else {
            requestUpdate();
        }
        Log.d("WIDGET", "stopping service");
        // stopSelf(startId) stops the service only if no newer start request has arrived.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * standalone request from outside application
     */
    private void requestUpdate() {
        final StatsDaily stats = new StatsDaily();
        InetAddress adr;
        try {
            // A host name that cannot be resolved ends the update with no widget change.
            adr = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            return;
        }
        Log.d("WIDGET", "update request (standalone)");
        commMgr.configure(adr, prefs.getConnectionPort());
        commMgr.start();
        // The completion listener gets a Boolean success flag, stores it, takes day 0's combined
        // phase, stops the connection and then redraws the widget.
        commMgr.beginReadSession(
            stats.generateReadRequests(),
            new Listener<Boolean>() {
                @Override
                public void notify(Boolean arg) {
                    hasNewData = arg;
                    // Day 0 is read whether or not the read succeeded; hasNewData alone decides
                    // whether values are shown.
                    phase = stats.getDayStats(0).getPhase(StatsDaily.COMBINED_PHASES_INDEX);
                    Log.d("WIDGET", "stopping comm after update request (standalone)");
                    commMgr.stop();
                    updateWidgetViews();
                }
            },
            stats.getReadRequestReturnedListener());
    }

    /**
     * request from running application
     */
    private void updateFromRunningApp() {
        Log.d("WIDGET", "update request (in-app)");
        Model model = WATTConfigApplication.getModel();
        // Uses the StatsDaily view the running app already keeps in its model, so no network
        // request is made.
        StatsDaily stats = (StatsDaily) model.getDataView(StatsDaily.class);
        phase = stats.getDayStats(0).getPhase(StatsDaily.COMBINED_PHASES_INDEX);
        hasNewData = stats.hasData();
        updateWidgetViews();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    private void updateWidgetViews() {
        if (allWidgetIds.length > 0) {
            final RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget_stats);
            if (hasNewData) {
                setTextView(views, R.id.textStatsPhaseSurplus, phase.getSurplusEnergy(), ChartsUtils.SURPLUS_COLOR);
                setTextView(views, R.id.textStatsPhaseConsumptionNT, phase.getConsumptionNormalTariff(), ChartsUtils.CONS_NT_COLOR);
                setTextView(views, R.id.textStatsPhaseConsumptionLT, phase.getConsumptionLowTariff(), ChartsUtils.CONS_LT_COLOR);
                setTextView(views, R.id.textStatsPhaseProduction, phase.getProduction(), ChartsUtils.PRODUCED_COLOR);
                setTextView(views, R.id.textStatsPhaseConsumptionSelf, phase.getConsumptionSelf(), ChartsUtils.CONS_SELF_COLOR);
                // time
                final String time = dateFormat.format(new Date());
                // Shows when the values were taken and from which device address.
                final String updateInfo = time + " - " + ipAddress;
                views.setTextViewText(R.id.textInfo, updateInfo);
                // graphics
                dataset.update(
                    phase.getSurplusEnergy(),
                    phase.getConsumptionNormalTariff(),
                    phase.getConsumptionLowTariff(),
                    phase.getProduction(),
                    phase.getConsumptionSelf(),
                    Double.NaN
                );
                // The chart is drawn off-screen into a bitmap, since RemoteViews cannot host a
                // live chart view.
                Bitmap chartBitmap = updateCharts(ctx);
                views.setImageViewBitmap(R.id.imageChart, chartBitmap);
            }
            // open activity
            final Intent launchAppIntent = new Intent(ctx, MainActivity.class);
            // FLAG_UPDATE_CURRENT reuses one pending intent for MainActivity; the click action is
            // set even when no new data arrived.
            final PendingIntent launchAppPendingIntent = PendingIntent.getActivity(
                    ctx, 0, launchAppIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            views.setOnClickPendingIntent(R.id.main, launchAppPendingIntent);
            // Only the first widget id receives these views.
            appWidgetManager.updateAppWidget(allWidgetIds[0], views);
        }
    }

    private void setTextView(RemoteViews views, int viewId, double value, int indicationColor) {
        // Two decimals with the kWh unit; if Util reports the text as empty, the common color
        // replaces the indicator color.
        final String text = Util.formatValueAsString(value, getString(R.string.unitkWh), 2);
        views.setTextViewText(viewId, text);
        int color = indicationColor;
        if (Util.isEmptyValue(text)) {
            color = Util.COLOR_VALUE_COMMON;
        }
        views.setTextColor(viewId, color);
    }

    private Bitmap updateCharts(Context ctx) {
        // Pixel side of the pie chart, from which every other bitmap size is derived.
        final int size = Util.dpToPixels(CHART_BITMAP_SIZE_DP);
        // pie chart
        final GraphicalView pieChart = ChartFactory.getPieChartView(ctx, dataset.getConsumptionDataset(), pieChartRenderer);
        final Bitmap pieBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawChartToBmp(pieChart, pieBmp);
        // bar chart
        final GraphicalView barChart = ChartFactory.getBarChartView(ctx, dataset.getProductionDataset(), barChartRenderer, BarChart.Type.DEFAULT);
        // The bar chart is a fifth of size wide and nine tenths tall; size 400 gives 80 by 360.
        final Bitmap barBmp = Bitmap.createBitmap(size / 5, size - (size / 10), Bitmap.Config.ARGB_8888);
        drawChartToBmp(barChart, barBmp);
        // compose the small graphics into one bitmap
        final Bitmap bmp = Bitmap.createBitmap(size / 5 + size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(pieBmp, 0, 0, null);
        canvas.drawBitmap(barBmp, size, size / 20, null);
        return bmp;
    }

    private void drawChartToBmp(GraphicalView chart, Bitmap bmp) {
        // create a new canvas that uses the bmp as its buffer
        final Canvas canvas = new Canvas(bmp);
        // now layout the view; image buffer will not be modified!
        chart.layout(0, 0, bmp.getWidth(), bmp.getHeight());
        // now draw the view onto the image buffer
        chart.draw(canvas);
    }
}
