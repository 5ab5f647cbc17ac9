/*
 * Keeps the small clock widget's isSmallWidgetActive flag in FaceFX_Prefs and ties the refresh and
 * weather services to the widget's lifetime. onEnabled stores true, starts the refresh service,
 * starts weather only if isWeatherSwitch is set, then redraws through Utils.updateWidgets.
 * onUpdate stores true and redraws. onDisabled stores false and stops weather, cancelling its
 * alarm, only when Utils.isFaceActive returns false.
 */
package com.peltera.watchface.facefx.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.facefx.utils.PelteraData;
import com.peltera.watchface.facefx.utils.Utils;

/**
 * Small clock widget provider.
 */
public class ClockWidgetSmall extends AppWidgetProvider {

    static final String UPDATE_TIME = "com.peltera.watchface.facefx.WIDGET_UPDATE";
    private final String TAG = "ClockWidgetSmall";

    /**
     * Static fields, reloaded from the context in each callback before use.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private final String SHARED_PREF_NAME = "FaceFX_Prefs";

    private PelteraData pelteraData;

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // Committed synchronously so the flag is in place before the Utils calls read these
        // preferences.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        pelteraData = new PelteraData(context,"data","YOUR_DATA_KEY");
        Utils.refreshServiceAction(context,"Start");

        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // Weather starts only when isWeatherSwitch is true, which defaults to false; the
            // 45-minute interval is 2,700,000 ms.
            Utils.weatherServiceAction(context,"Start",Utils.timeToCheck(pelteraData, "weatherLastChecked",
                45 * 1000 * 60));
        }

        Utils.updateWidgets(context,sharedPrefs);
    }


    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        prefEditor.putBoolean("isSmallWidgetActive", false).commit();

        pelteraData = new PelteraData(context,"data","YOUR_DATA_KEY");
        Utils.refreshServiceAction(context.getApplicationContext(),"");

        // The weather service is stopped and its alarm cancelled only if isFaceActive returns
        // false.
        if(Utils.isFaceActive(sharedPrefs)==false) {
            Utils.weatherServiceAction(context.getApplicationContext(),"Stop",Utils.timeToCheck(pelteraData,"weatherLastChecked", 45 * 1000 * 60));
            Utils.cancelWeatherAlarm(context.getApplicationContext());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d(TAG, "onUpdate()");

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // Storing true on each periodic update keeps the flag set even if it was cleared or never
        // written.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        Utils.updateWidgets(context,sharedPrefs);

    }
}
