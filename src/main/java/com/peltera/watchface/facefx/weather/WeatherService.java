package com.peltera.watchface.facefx.weather;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.peltera.watchface.facefx.R;
import com.peltera.watchface.facefx.utils.PelteraData;
import com.peltera.watchface.facefx.utils.Utils;
import com.peltera.watchface.facefx.weather.OpenWeather.ConvertCondition;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the current weather for the device's last known location from OpenWeather and stores
 * it as DrawWatchFace reads it: "currentTemp" in °F (a whole number), "weatherCondition" as
 * ConvertCondition's icon code and "weatherLastChecked", then redraws the widgets. Example: a
 * reply with main.temp 68.4 and weather[0].id 800 stores 68 and 32. The endpoint is the
 * "weatherUrl" string of FaceFX_Prefs. No location, an HTTP error or an unreadable reply leaves
 * the stored weather as it was.
 */
public class WeatherService extends IntentService {

    private final String TAG = "WeatherService";

    private final String SHARED_PREF_NAME = "FaceFX_Prefs";

    private static final String DEFAULT_WEATHER_URL = "https://api.openweathermap.org/data/2.5/weather";

    public WeatherService() {
        super("WeatherService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        Location location = getLastLocation();
        if (location == null) {
            Log.d(TAG, "no location known, weather not fetched");
            return;
        }
        String url = sharedPrefs.getString("weatherUrl", DEFAULT_WEATHER_URL) + "?lat=" + location.getLatitude()
                + "&lon=" + location.getLongitude() + "&units=imperial&appid=" + getString(R.string.openweather_api_key);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "weather not fetched, HTTP " + connection.getResponseCode());
                return;
            }
            JSONObject weather = new JSONObject(readAll(connection.getInputStream()));
            int temp = (int) Math.round(weather.getJSONObject("main").getDouble("temp"));
            int condition = ConvertCondition.ConvertConditionResult(weather.getJSONArray("weather").getJSONObject(0).getInt("id"));
            PelteraData pelteraData = new PelteraData(this, "data", "YOUR_DATA_KEY");
            pelteraData.putInt("currentTemp", temp);
            pelteraData.putInt("weatherCondition", condition);
            pelteraData.putLong("weatherLastChecked", System.currentTimeMillis());
            Log.d(TAG, "weather stored: " + temp + "°F, condition " + condition);
        } catch (Exception e) {
            Log.d(TAG, "weather not fetched: " + e);
            return;
        }
        Utils.updateWidgets(this, sharedPrefs);
    }

    /**
     * The first last known location of the enabled providers, or null without one or without the
     * location permission.
     */
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "no location permission: " + e.getMessage());
        }
        return null;
    }

    private static String readAll(InputStream inputStream) throws java.io.IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
