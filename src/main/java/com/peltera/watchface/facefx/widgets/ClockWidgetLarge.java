/*
 * Keeps the large clock widget's active flag in the FaceFX_Prefs preferences and starts or stops
 * the refresh and weather services around it. onEnabled and onUpdate set the flag to true and
 * redraw through Utils.updateWidgets. onDisabled sets it to false, and stops the weather service
 * and cancels its alarm only when Utils.isFaceActive returns false. Each callback commits the flag
 * before the Utils calls that receive the same preferences.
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
 * Large clock widget provider.
 */
public class ClockWidgetLarge extends AppWidgetProvider {

    static final String UPDATE_TIME = "com.peltera.watchface.facefx.WIDGET_UPDATE";
    private final String TAG = "ClockWidgetLarge";

    /**
     * These are static but reassigned from the context in every callback, so no callback relies on
     * an earlier one having run.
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
        // commit() writes synchronously, so the flag is stored before the services below start.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        pelteraData = new PelteraData(context,"data","YOUR_DATA_KEY");
        Utils.refreshServiceAction(context,"Start");

        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d(TAG,"isWeatherSwitch");
            // The interval is 45 * 1000 * 60 = 2,700,000 ms, or 45 minutes, passed to
            // Utils.timeToCheck with the weatherLastChecked key.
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
        prefEditor.putBoolean("isLargeWidgetActive", false).commit();

        pelteraData = new PelteraData(context,"data","YOUR_DATA_KEY");
        Utils.refreshServiceAction(context.getApplicationContext(),"");

        // While isFaceActive returns true, the weather service and its alarm are left running.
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
        // Setting true again on each update restores the flag even if onEnabled never stored it.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        Utils.updateWidgets(context,sharedPrefs);
    }
}
