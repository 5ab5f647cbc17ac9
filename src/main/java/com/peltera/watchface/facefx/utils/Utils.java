package com.peltera.watchface.facefx.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.peltera.watchface.facefx.R;
import com.peltera.watchface.facefx.watchface.DrawWatchFace;
import com.peltera.watchface.facefx.weather.WeatherService;
import com.peltera.watchface.facefx.widgets.ClockWidgetLarge;
import com.peltera.watchface.facefx.widgets.ClockWidgetSmall;
import com.peltera.watchface.facefx.widgets.WidgetRefreshService;

public class Utils {

    private static final String TAG = "Utils";

    private static final String SHARED_PREF_NAME = "FaceFX_Prefs";

    private static final long WEATHER_INTERVAL_MS = 45 * 1000 * 60;

    /**
     * The drawable decoded and scaled to size wide, keeping its aspect ratio: a 444×222 image asked
     * at 592 comes back 592×296.
     */
    public static Bitmap getBitmapFromResource(Resources resources, int id, float size) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        float ratio = size / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, Math.round(size), Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * Draws the face in widget mode for each widget whose flag is set (isLargeWidgetActive,
     * isSmallWidgetActive) and puts it into that provider's widgets. The large widget gets the
     * larger face.
     */
    public static void updateWidgets(Context context, SharedPreferences sharedPrefs) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            updateWidget(context, appWidgetManager, ClockWidgetLarge.class, R.dimen.widget_large_size);
        }
        if (sharedPrefs.getBoolean("isSmallWidgetActive", false)) {
            updateWidget(context, appWidgetManager, ClockWidgetSmall.class, R.dimen.widget_small_size);
        }
    }

    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, Class<?> provider, int sizeId) {
        Log.d(TAG, "updateWidget: " + provider.getSimpleName());
        DrawWatchFace drawWatchFace = new DrawWatchFace(context, null, true, context.getResources().getDimensionPixelSize(sizeId));
        drawWatchFace.createWatchWidget();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
        remoteViews.setImageViewBitmap(R.id.widget_image, drawWatchFace.getWidgetBitmap());
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, provider)), remoteViews);
    }

    /**
     * True while a large or a small widget is still placed.
     */
    public static boolean isFaceActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isLargeWidgetActive", false) || sharedPrefs.getBoolean("isSmallWidgetActive", false);
    }

    /**
     * "Start" starts the refresh service. Any other action stops it, unless a widget is still
     * placed: removing the last large widget keeps it running for a small one.
     */
    public static void refreshServiceAction(Context context, String action) {
        Intent intent = new Intent(context, WidgetRefreshService.class);
        if (action.equals("Start")) {
            context.startService(intent);
        } else if (!isFaceActive(context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE))) {
            context.stopService(intent);
        }
    }

    /**
     * True when the time stored under key is at least intervalMs old, or none is stored.
     * Example: a check stored 50 minutes ago with a 45-minute interval gives true.
     */
    public static boolean timeToCheck(PelteraData pelteraData, String key, int intervalMs) {
        return System.currentTimeMillis() - pelteraData.getLong(key, 0) >= intervalMs;
    }

    /**
     * "Start" sets an inexact alarm that starts the weather service every 45 minutes, and starts
     * it at once when checkNow. "Stop" stops the service.
     */
    public static void weatherServiceAction(Context context, String action, boolean checkNow) {
        Intent intent = new Intent(context, WeatherService.class);
        if (action.equals("Start")) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + WEATHER_INTERVAL_MS,
                    WEATHER_INTERVAL_MS, getWeatherAlarmIntent(context));
            if (checkNow) {
                context.startService(intent);
            }
        } else if (action.equals("Stop")) {
            context.stopService(intent);
        }
    }

    public static void cancelWeatherAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getWeatherAlarmIntent(context));
    }

    private static PendingIntent getWeatherAlarmIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WeatherService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
