package com.peltera.watchface.facefx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import com.peltera.watchface.facefx.wallpaper.WatchFaceWallpaperService;
import com.peltera.watchface.facefx.weather.WeatherService;
import com.peltera.watchface.facefx.widgets.ClockWidgetLarge;
import com.peltera.watchface.facefx.widgets.ClockWidgetSmall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part in Robolectric and writes what each part shows as a PNG under
 * target/start. It launches the preview screen, places one large and one small widget through
 * their providers (enabled, then update), opens the live wallpaper engine and draws a frame. Not a
 * test: it asserts nothing. With -Dweather.url=URL -Dlat=LAT -Dlon=LON it turns isWeatherSwitch
 * on, points "weatherUrl" at URL and sets the device's location, so placing a widget fetches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File outDir = new File("target/start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        outDir.mkdirs();
        // SetupTask's background work runs in place, its result on the main looper as usual.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        if (System.getProperty("weather.url") != null) {
            app.getSharedPreferences("FaceFX_Prefs", Context.MODE_PRIVATE).edit().putBoolean("isWeatherSwitch", true)
                    .putString("weatherUrl", System.getProperty("weather.url")).commit();
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(Double.parseDouble(System.getProperty("lat", "0")));
            location.setLongitude(Double.parseDouble(System.getProperty("lon", "0")));
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView preview = activity.findViewById(R.id.watch_face_image);
        save(((BitmapDrawable) preview.getDrawable()).getBitmap(), "preview.png");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        save(placeWidget(app, widgets, new ClockWidgetLarge()), "widget_large.png");
        save(placeWidget(app, widgets, new ClockWidgetSmall()), "widget_small.png");

        WatchFaceWallpaperService.WatchFaceEngine engine = (WatchFaceWallpaperService.WatchFaceEngine)
                Robolectric.setupService(WatchFaceWallpaperService.class).onCreateEngine();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        engine.onSurfaceChanged(null, 0, width, height);
        Bitmap wallpaper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(wallpaper));
        save(wallpaper, "wallpaper.png");
    }

    /**
     * The enabled broadcast, the services it starts run as the host would run them, then the
     * host places the widget, which delivers the update. Returns the widget's image.
     */
    private Bitmap placeWidget(Application app, ShadowAppWidgetManager widgets, AppWidgetProvider provider) {
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(WeatherService.class.getName())) {
                Robolectric.buildIntentService(WeatherService.class, started).create().handleIntent();
            }
        }
        int id = widgets.createWidget(provider.getClass(), R.layout.widget_clock);
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id)).getDrawable()).getBitmap();
    }

    private void save(Bitmap bitmap, String name) throws Exception {
        File file = new File(outDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + name + " -> " + file.getAbsolutePath());
    }
}
