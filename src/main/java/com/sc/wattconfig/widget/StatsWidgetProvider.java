/*
 * App-widget provider that keeps the stats widget current by starting WidgetUpdateService. In
 * fast-update debug mode, onUpdate schedules a repeating alarm that starts the service every
 * UPDATE_PERIOD seconds and onDisabled cancels it. Otherwise each update broadcast starts the
 * service once. forceUpdate sends this provider an update broadcast, for all its widget ids, after
 * a delay.
 */
package com.sc.wattconfig.widget;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sc.wattconfig.AppDebug;

import java.util.Calendar;

public class StatsWidgetProvider extends AppWidgetProvider {

    /** update period in seconds **/
    private static final int UPDATE_PERIOD = 30;
    /** pending intent for the repeating alarm **/
    private PendingIntent service = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (AppDebug.widgetFastUpdates()) {
            final AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final Calendar cal = Calendar.getInstance();
            // The first trigger is set to the start of the current hour, which is already past, so
            // the alarm fires at once and then repeats.
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Intent i = new Intent(context, WidgetUpdateService.class);
            if (service == null) {
                // FLAG_CANCEL_CURRENT cancels any existing matching pending intent before making a
                // new one.
                service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            // UPDATE_PERIOD * 1000 turns 30 s into the 30000 ms the alarm expects; RTC does not
            // wake the device, so a trigger during sleep fires on the next wake.
            mgr.setRepeating(AlarmManager.RTC, cal.getTime().getTime(), UPDATE_PERIOD * 1000, service);
        } else {
            Intent intent = new Intent(context.getApplicationContext(), WidgetUpdateService.class);
            // One service start per update broadcast; the service stops itself when done.
            context.startService(intent);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        // Each broadcast reaches a new provider instance, so the alarm's intent is looked up.
        if (service == null) {
            Intent i = new Intent(context, WidgetUpdateService.class);
            // FLAG_NO_CREATE returns null when no matching pending intent exists, and then no
            // alarm is cancelled.
            service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE);
        }
        if (service != null) {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.cancel(service);
        }
    }

    @TargetApi(16)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        if (Build.VERSION.SDK_INT >= 16) {
            // The update is passed on and the heights logged only when the max height is present.
            if (newOptions != null && newOptions.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)) {
                int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                super.onAppWidgetOptionsChanged(context,
                        appWidgetManager,
                        appWidgetId,
                        newOptions);
                Log.d("WIDGET", "height min: " + minHeight + ", max: " + maxHeight);
            }
        }
    }

    public static void forceUpdate(final Context ctx) {
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one.
        Handler handler = new Handler();
        // The broadcast goes out 5000 ms after this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ctx, StatsWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Carries the ids of every placed instance of this widget, the same extra a system
                // update sends.
                int ids[] = AppWidgetManager.getInstance(ctx).getAppWidgetIds(new ComponentName(ctx, StatsWidgetProvider.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                ctx.sendBroadcast(intent);
            }
        }, 5000);
    }
}
