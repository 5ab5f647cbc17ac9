/*
 * Runs WeatherService against a local HTTP server that records each query and answers with a fixed
 * body (condition 800, 68.4°) or with the status a test sets. Setup points the weatherUrl
 * preference at that server. Each fetch runs the service's intent handling on the test thread, and
 * results are read back through PelteraData and through the temperature text that a freshly drawn
 * widget face stores. The last tests check the 45-minute check interval, and that the widget
 * starts and stops the service and its alarm.
 */
package com.peltera.watchface.facefx.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.peltera.watchface.facefx.utils.PelteraData;
import com.peltera.watchface.facefx.utils.Utils;
import com.peltera.watchface.facefx.watchface.DrawWatchFace;
import com.peltera.watchface.facefx.widgets.ClockWidgetSmall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FaceFX_Prefs", 0);
    /**
     * Reads the store that WeatherService writes its results to.
     */
    private final PelteraData pelteraData = new PelteraData(app, "data", "YOUR_DATA_KEY");
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;
    /**
     * A test changes this before a fetch to make the server answer with an error.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"weather\":[{\"id\":800}],\"main\":{\"temp\":68.4}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        prefs.edit().putString("weatherUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/weather").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void setLocation(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider with this last known location and grants coarse location,
        // so the service has coordinates to send.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void fetch() {
        // handleIntent runs the service's work synchronously, so results are stored by the time
        // fetch returns.
        Robolectric.buildIntentService(WeatherService.class, new Intent(app, WeatherService.class)).create().handleIntent();
    }

    private String shownTemp() {
        // Drawing a widget face formats the stored temperature and writes it to the temp
        // preference.
        new DrawWatchFace(app, null, true, 200).createWatchWidget();
        return prefs.getString("temp", null);
    }

    @Test
    public void fetchStoresWeatherThatTheFaceShows() {
        setLocation(48.85, 2.35);
        fetch();
        // The query carries the location's coordinates, imperial units and the app id.
        assertEquals("lat=48.85&lon=2.35&units=imperial&appid=YOUR_API_KEY", queries.get(0));
        // 68.4 is stored as 68, and condition 800 is stored as icon code 32.
        assertEquals(68, pelteraData.getInt("currentTemp", 0));
        assertEquals(32, pelteraData.getInt("weatherCondition", -1));
        assertTrue(System.currentTimeMillis() - pelteraData.getLong("weatherLastChecked", 0) < 60000);
        // Celsius is the default, so 68 °F shows as 20 °C; turning the radio off shows 68.
        assertEquals("20°", shownTemp());
        prefs.edit().putBoolean("isCelciusRadio", false).commit();
        assertEquals("68°", shownTemp());
    }

    @Test
    public void noLocationOrAnErrorLeavesTheStoredWeather() {
        // With no location, no request is sent and the check time stays 0.
        fetch();
        assertTrue(queries.isEmpty());
        assertEquals(0, pelteraData.getLong("weatherLastChecked", 0));

        pelteraData.putInt("currentTemp", 50);
        setLocation(1, 2);
        // The 500 answer is received, but the stored temperature and check time stay as they were.
        status = 500;
        fetch();
        assertEquals(1, queries.size());
        assertEquals(50, pelteraData.getInt("currentTemp", 0));
        assertEquals(0, pelteraData.getLong("weatherLastChecked", 0));
    }

    @Test
    public void timeToCheckComparesTheStoredTimeWithTheInterval() {
        // 45 minutes is 2,700,000 ms.
        int interval = 45 * 1000 * 60;
        // With no stored time it is time to check. A time one second past the interval also calls
        // for a check, while one 44 minutes old does not.
        assertTrue(Utils.timeToCheck(pelteraData, "weatherLastChecked", interval));
        pelteraData.putLong("weatherLastChecked", System.currentTimeMillis() - interval - 1000);
        assertTrue(Utils.timeToCheck(pelteraData, "weatherLastChecked", interval));
        pelteraData.putLong("weatherLastChecked", System.currentTimeMillis() - interval + 60000);
        assertFalse(Utils.timeToCheck(pelteraData, "weatherLastChecked", interval));
    }

    @Test
    public void widgetStartsWeatherWithItsAlarmAndTheLastFaceStopsBoth() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        prefs.edit().putBoolean("isWeatherSwitch", true).commit();
        // With weather on, enabling the widget sets one alarm that repeats every 45 minutes and
        // starts WeatherService.
        new ClockWidgetSmall().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(45 * 1000 * 60, alarms.getNextScheduledAlarm().getIntervalMs());
        List<String> started = new ArrayList<>();
        // Drains the started services and keeps their class names.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(WeatherService.class.getName()));

        // Disabling the only widget stops WeatherService and cancels the alarm.
        new ClockWidgetSmall().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(WeatherService.class.getName()));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
