package com.peltera.watchface.facefx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * How many of 360 points on the seconds ring (radius 0.47 of the face) differ between frames.
     */
    private int ringChanges(Bitmap before, Bitmap after) {
        int changes = 0;
        float center = before.getWidth() / 2f;
        for (int degree = 0; degree < 360; degree++) {
            int x = Math.round(center + (float) Math.cos(Math.toRadians(degree)) * before.getWidth() * 0.47f);
            int y = Math.round(center + (float) Math.sin(Math.toRadians(degree)) * before.getWidth() * 0.47f);
            if (before.getPixel(x, y) != after.getPixel(x, y)) {
                changes++;
            }
        }
        return changes;
    }

    @Test
    public void previewAnimatesTheFaceOnlyWhileVisible() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView view = controller.get().findViewById(R.id.watch_face_image);
        Bitmap first = shown(view);
        assertEquals(255, Color.alpha(first.getPixel(first.getWidth() / 2, first.getHeight() * 3 / 4)));
        assertEquals(0, Color.alpha(first.getPixel(0, 0)));

        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertTrue(ringChanges(first, shown(view)) > 0);

        controller.pause();
        view.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(view.getDrawable());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertNotNull(view.getDrawable());
    }
}
