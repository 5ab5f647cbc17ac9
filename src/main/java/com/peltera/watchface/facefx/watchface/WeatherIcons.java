package com.peltera.watchface.facefx.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltera.watchface.facefx.R;

public class WeatherIcons {

    /**
     * The icon for a code that ConvertCondition returns, e.g. 32 gives the clear-sky icon. 3200,
     * -1 (no weather stored yet) and any other value give the "not available" icon.
     */
    public static Bitmap getWeatherIcon(int code, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), getWeatherIconId(code));
    }

    private static int getWeatherIconId(int code) {
        switch (code) {
            case 2:
                return R.drawable.weather_ic_hurricane;
            case 4:
                return R.drawable.weather_ic_thunder_storm;
            case 5:
                return R.drawable.weather_ic_rain_snow_mix;
            case 8:
                return R.drawable.weather_ic_ice;
            case 9:
                return R.drawable.weather_ic_shower_rain;
            case 10:
                return R.drawable.weather_ic_freezing_rain;
            case 11:
                return R.drawable.weather_ic_rainy;
            case 12:
                return R.drawable.weather_ic_heavy_rain;
            case 14:
                return R.drawable.weather_ic_snow;
            case 15:
                return R.drawable.weather_ic_atmosphere;
            case 16:
                return R.drawable.weather_ic_heavy_snow;
            case 17:
                return R.drawable.weather_ic_mixed_rain_and_hail;
            case 20:
                return R.drawable.weather_ic_breeze;
            case 24:
                return R.drawable.weather_ic_blowing_wind;
            case 25:
                return R.drawable.weather_ic_cold;
            case 32:
                return R.drawable.weather_ic_clear;
            case 36:
                return R.drawable.weather_ic_hot;
            case 37:
                return R.drawable.weather_ic_isolated_thunderstorms;
            case 41:
                return R.drawable.weather_ic_thunder_snow;
            case 44:
                return R.drawable.weather_ic_cloudy;
            default:
                return R.drawable.weather_ic_not_available;
        }
    }
}
