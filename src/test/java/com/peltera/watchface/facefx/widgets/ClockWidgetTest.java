/*
 * Places the large and small clock widgets through Robolectric's widget manager and reads the
 * bitmap each widget shows. The first test checks the activity flags each provider keeps in
 * FaceFX_Prefs and when WidgetRefreshService is started and stopped. The second test builds the
 * refresh service and sends it minute-tick and battery broadcasts, checking that the widget is
 * redrawn and that the phone battery is stored.
 */
package com.peltera.watchface.facefx.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;

import com.peltera.watchface.facefx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetTest {

    private static final int BACKGROUND = Color.rgb(20, 120, 40);

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FaceFX_Prefs", 0);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * As the host places a widget: the enabled broadcast, then the update that createWidget sends.
     */
    private int place(AppWidgetProvider provider) {
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // createWidget inflates widget_clock and sends the provider an update, which draws the
        // face into it.
        return widgets.createWidget(provider.getClass(), R.layout.widget_clock);
    }

    private ImageView view(int widgetId) {
        // The root view of widget_clock is an ImageView that holds the face bitmap.
        return (ImageView) widgets.getViewFor(widgetId);
    }

    private Bitmap image(int widgetId) {
        return ((BitmapDrawable) view(widgetId).getDrawable()).getBitmap();
    }

    private String nextService(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void placingAndRemovingWidgetsFollowFlagsAndRefreshService() {
        // A plain background makes the face colour below the centre known.
        prefs.edit().putInt("backgroundColorPicker", BACKGROUND).putBoolean("isBackground2Switch", false).commit();
        int large = place(new ClockWidgetLarge());
        assertTrue(prefs.getBoolean("isLargeWidgetActive", false));
        // The first placed widget starts the refresh service.
        assertEquals(WidgetRefreshService.class.getName(), nextService(shadowOf(app).getNextStartedService()));
        Bitmap largeImage = image(large);
        // The drawn face: its background below the centre, nothing in the corner.
        assertEquals(BACKGROUND, largeImage.getPixel(largeImage.getWidth() / 2, largeImage.getHeight() * 3 / 4));
        // The corner lies outside the face's mask and is fully transparent.
        assertEquals(0, Color.alpha(largeImage.getPixel(0, 0)));

        int small = place(new ClockWidgetSmall());
        assertTrue(prefs.getBoolean("isSmallWidgetActive", false));
        // The small widget draws a narrower bitmap than the large one.
        assertTrue(image(small).getWidth() < largeImage.getWidth());

        // The small widget still needs the refresh service when the large one goes.
        new ClockWidgetLarge().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(prefs.getBoolean("isLargeWidgetActive", true));
        // No service is stopped while the small widget is still enabled.
        assertNull(shadowOf(app).getNextStoppedService());
        new ClockWidgetSmall().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(prefs.getBoolean("isSmallWidgetActive", true));
        // Disabling the last widget stops the refresh service.
        assertEquals(WidgetRefreshService.class.getName(), nextService(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void refreshServiceRedrawsEachMinuteAndStoresThePhoneBattery() {
        int large = place(new ClockWidgetLarge());
        // Creating the service registers its receivers for the broadcasts below.
        Robolectric.buildService(WidgetRefreshService.class).create();

        // Clearing the image first means a non-null drawable after the tick shows that the widget
        // was redrawn.
        view(large).setImageDrawable(null);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view(large).getDrawable());

        // Level 57 of scale 100 is stored as "57%".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57%", prefs.getString("phoneBattery", null));
    }
}
