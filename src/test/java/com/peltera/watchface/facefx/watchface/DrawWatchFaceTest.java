/*
 * Draws the watch face in widget mode into a bitmap under Robolectric's native graphics, then
 * samples pixels at positions given as fractions of the face. The tests check how preferences in
 * FaceFX_Prefs change the background, the time text, the complications and ambient mode. Each
 * helper call draws a fresh face, so a preference committed just before a draw takes effect in
 * that draw. User images are written to external storage where the face reads them, and the last
 * test checks that the time-zone receiver gets broadcasts only while it is registered.
 */
package com.peltera.watchface.facefx.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawWatchFaceTest {

    /**
     * Face width in pixels; the widget bitmap is 1.4 times this, which is 280 px.
     */
    static final int SIZE = 200;
    /**
     * Solid colour that the sampled points are compared with.
     */
    static final int BACKGROUND = Color.rgb(20, 120, 40);

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FaceFX_Prefs", 0);

    /**
     * The face in widget mode: SIZE wide, centred in a 1.4 × SIZE bitmap under its frame.
     */
    private Bitmap drawWidget() {
        DrawWatchFace face = new DrawWatchFace(app, null, true, SIZE);
        face.createWatchWidget();
        return face.getWidgetBitmap();
    }

    /**
     * The pixel at (fx, fy) in fractions of the face.
     */
    static int facePixel(Bitmap widget, float fx, float fy) {
        // Maps fractions to pixels around the bitmap centre. With a 280 px bitmap, fx 0.03 gives
        // 140 + (0.03 − 0.5) × 200 = 46.
        return widget.getPixel(Math.round(widget.getWidth() / 2f + (fx - 0.5f) * SIZE),
                Math.round(widget.getHeight() / 2f + (fy - 0.5f) * SIZE));
    }

    /**
     * How many pixels of a box of the face, in fractions of it, differ from color.
     */
    static int countOtherThan(Bitmap widget, int color, float x0, float y0, float x1, float y1) {
        int count = 0;
        // Steps one face pixel (1/200) at a time, so a box of 0.64–0.76 by 0.54–0.6 is sampled at
        // about 25 × 13 points.
        for (float fx = x0; fx <= x1; fx += 1f / SIZE) {
            for (float fy = y0; fy <= y1; fy += 1f / SIZE) {
                if (facePixel(widget, fx, fy) != color) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Saves a solid-colour image under PelteRa/WatchFaces in external storage, as the user would.
     */
    static void saveUserImage(String path, int color, Bitmap.CompressFormat format) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "PelteRa/WatchFaces/" + path);
        // Creates the PelteRa/WatchFaces subfolders first, because FileOutputStream does not
        // create missing folders.
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss small; PNG ignores the quality value.
            image.compress(format, 100, out);
        }
    }

    private void plainBackground() {
        // With the second background switched off, the face shows only BACKGROUND where nothing
        // else is drawn.
        prefs.edit().putInt("backgroundColorPicker", BACKGROUND).putBoolean("isBackground2Switch", false).commit();
    }

    @Test
    public void widgetFaceIsCutToItsMask() {
        plainBackground();
        Bitmap widget = drawWidget();
        assertEquals(Math.round(SIZE * 1.4f), widget.getWidth());
        // This point lies halfway between the centre and the bottom edge, where only the
        // background shows.
        assertEquals(BACKGROUND, facePixel(widget, 0.5f, 0.75f));
        // A corner of the square face, outside the mask's disc and inside the frame's hole.
        assertEquals(0, Color.alpha(facePixel(widget, 0.03f, 0.03f)));
    }

    @Test
    public void widgetSetUpOffTheMainThreadDrawsWithoutARedrawLoop() {
        // AsyncTask work now runs at once on the test thread, and the idle() call below runs what
        // that work posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        plainBackground();
        DrawWatchFace face = new DrawWatchFace(app, null, true, SIZE);
        face.createWatch();
        shadowOf(Looper.getMainLooper()).idle();
        // createWatch records finished setup in this preference.
        assertTrue(prefs.getBoolean("drawWatchfaceSetup", false));
        assertEquals(BACKGROUND, facePixel(face.getWidgetBitmap(), 0.5f, 0.75f));
        // No task is left on the main looper, so the draw did not schedule another draw.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void twelveHourTimeShowsAmPmAndTwentyFourHourPadsTheHour() {
        plainBackground();
        // AM/PM stands below the minutes, in 12-hour time only.
        assertTrue(countOtherThan(drawWidget(), BACKGROUND, 0.64f, 0.54f, 0.76f, 0.6f) > 0);
        // Switches the face to 24-hour time.
        prefs.edit().putBoolean("isArmyTimeSwitch", true).commit();
        Bitmap armyTime = drawWidget();
        assertEquals(0, countOtherThan(armyTime, BACKGROUND, 0.64f, 0.54f, 0.76f, 0.6f));
        // The hour is right-aligned at the centre: a padded hour always has a second digit left of
        // the first.
        assertTrue(countOtherThan(armyTime, BACKGROUND, 0.18f, 0.42f, 0.26f, 0.58f) > 0);
    }

    @Test
    public void ambientWithScreenModeZeroDropsTheBackgroundImage() {
        // The second background is not switched off here, so an image covers the colour at this
        // point.
        prefs.edit().putInt("backgroundColorPicker", BACKGROUND).commit();
        assertNotEquals(BACKGROUND, facePixel(drawWidget(), 0.5f, 0.75f));
        // In ambient mode, screen mode 0 shows the plain colour, while mode 1 keeps the image.
        prefs.edit().putBoolean("inAmbientMode", true).putInt("screenMode", 0).commit();
        assertEquals(BACKGROUND, facePixel(drawWidget(), 0.5f, 0.75f));
        prefs.edit().putInt("screenMode", 1).commit();
        assertNotEquals(BACKGROUND, facePixel(drawWidget(), 0.5f, 0.75f));
    }

    @Test
    public void userBackgroundImageFromStorageFillsTheFace() throws IOException {
        // Image selection 0 reads background_image.jpg from the user's folder.
        prefs.edit().putInt("backgroundImageSelection", 0).putInt("background2ColorPicker", Color.WHITE).commit();
        saveUserImage("images/background_image.jpg", Color.rgb(0, 0, 255), Bitmap.CompressFormat.JPEG);
        int pixel = facePixel(drawWidget(), 0.5f, 0.75f);
        // JPEG shifts colours slightly, so pure blue is checked by ranges rather than exactly.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);
    }

    @Test
    public void thirdPartyComplicationDataNeedsSevenFieldsAndItsIconStoragePermission() throws IOException {
        plainBackground();
        // Split at underscores, this value has seven fields and its text is drawn in the middle
        // band. The next value has six fields and draws nothing there.
        prefs.edit().putBoolean("isThirdPartyCompDigital", true)
                .putString("COMPLICATION_DIGITAL_DATA", "false_HELLO_WORLD_-1_-1_-1_false").commit();
        assertTrue(countOtherThan(drawWidget(), BACKGROUND, 0.2f, 0.4f, 0.8f, 0.6f) > 0);
        prefs.edit().putString("COMPLICATION_DIGITAL_DATA", "false_HELLO_WORLD_-1_-1_-1").commit();
        assertEquals(0, countOtherThan(drawWidget(), BACKGROUND, 0.2f, 0.4f, 0.8f, 0.6f));

        // A small image on the watch plate comes from the user's icon file.
        int iconColor = Color.rgb(255, 0, 255);
        saveUserImage("icons/FaceFX_COMPLICATION_WATCH_icon.png", iconColor, Bitmap.CompressFormat.PNG);
        prefs.edit().putBoolean("isThirdPartyCompWatch", true)
                .putString("COMPLICATION_WATCH_DATA", "true_TYPE-SMALL-IMAGE_1_-1_-1_-1_false").commit();
        // Before the permission is granted, the pixel inside the icon's place differs from the
        // icon colour.
        assertNotEquals(iconColor, facePixel(drawWidget(), 0.2116f, 0.2393f));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(iconColor, facePixel(drawWidget(), 0.2116f, 0.2393f));
    }

    @Test
    public void timeZoneChangeReachesTheReceiverOnlyWhileRegistered() {
        // Not a widget: setup registers the time-zone receiver.
        DrawWatchFace face = new DrawWatchFace(app, null, false, SIZE);
        // Setup and registerReceiver together leave exactly one receiver for time-zone changes.
        face.createWatchWidget();
        face.registerReceiver();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIMEZONE_CHANGED)).size());
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        // The broadcast is delivered when the main looper is idled, and the receiver copies the
        // time-zone extra into face.time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asia/Tokyo", face.time.timezone);

        // Hiding the face unregisters the receiver, so the Paris broadcast is not received and
        // Tokyo stays.
        face.onVisibilityChanged(false);
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asia/Tokyo", face.time.timezone);
    }
}
