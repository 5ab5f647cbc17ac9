package com.peltera.watchface.facefx.widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.peltera.watchface.facefx.utils.Utils;

/**
 * Keeps the widgets current while it runs: redraws them every minute (ACTION_TIME_TICK) and on
 * each battery change, after storing the phone's battery as "phoneBattery" in FaceFX_Prefs, e.g.
 * level 57 of scale 100 gives "57%".
 */
public class WidgetRefreshService extends Service {

    private final String TAG = "WidgetRefreshService";

    private final String SHARED_PREF_NAME = "FaceFX_Prefs";

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());
            SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                sharedPrefs.edit().putString("phoneBattery", (level * 100 / scale) + "%").commit();
            }
            Utils.updateWidgets(WidgetRefreshService.this, sharedPrefs);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
