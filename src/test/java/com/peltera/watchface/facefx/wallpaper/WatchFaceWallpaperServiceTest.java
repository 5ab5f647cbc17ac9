/*
 * Builds a wallpaper engine for a 740 × 1600 surface, draws one frame onto a bitmap and takes the
 * bounding box of every non-black pixel. The box's position is checked against the placement and
 * size preferences and against the launcher page offset. Preferences are committed before each new
 * engine is built, and they stay set for the later engines in the same test, so the last engine
 * still has placement 3.
 */
package com.peltera.watchface.facefx.wallpaper;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceWallpaperServiceTest {

    private static final int WIDTH = 740;
    private static final int HEIGHT = 1600;

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FaceFX_Prefs", 0);

    /**
     * Gives the new engine the 740 × 1600 size, with a null holder, before any frame is drawn.
     */
    private WatchFaceWallpaperService.WatchFaceEngine engine() {
        WatchFaceWallpaperService.WatchFaceEngine engine = (WatchFaceWallpaperService.WatchFaceEngine)
                Robolectric.setupService(WatchFaceWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(null, 0, WIDTH, HEIGHT);
        return engine;
    }

    /**
     * The box around everything the engine drew over its cleared background.
     */
    private Rect drawnBox(WatchFaceWallpaperService.WatchFaceEngine engine) {
        Bitmap surface = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(surface));
        int[] pixels = new int[WIDTH * HEIGHT];
        surface.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        // Left and top start at the far edges and right and bottom start at zero, so drawn pixels
        // move each edge outward; with nothing drawn the box stays inverted.
        Rect box = new Rect(WIDTH, HEIGHT, 0, 0);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != Color.BLACK) {
                // getPixels fills the array row by row with stride WIDTH, so i % WIDTH is x and i
                // / WIDTH is y.
                box.union(i % WIDTH, i / WIDTH);
            }
        }
        return box;
    }

    @Test
    public void frameIsPlacedByThePreferencesAndFollowsThePageOffset() {
        // The frame is as wide as the surface (1.48 times a 500 px face), so 740 px tall.
        Rect top = drawnBox(engine());
        // The default placement puts the frame's top at 2.5% of the height, so its centre is at 40
        // + 370 = 410 px, within 2 px.
        assertEquals(HEIGHT * 0.025f + WIDTH / 2f, top.exactCenterY(), 2);
        assertEquals(WIDTH / 2f, top.exactCenterX(), 2);

        prefs.edit().putInt("wallpaperPlacement", 3).commit();
        // Placement 3 puts the frame's bottom at 66% of the height, so its centre is at 1056 − 370
        // = 686 px.
        assertEquals(HEIGHT * 0.66f - WIDTH / 2f, drawnBox(engine()).exactCenterY(), 2);

        prefs.edit().putInt("wallpaperSize", 0).commit();
        WatchFaceWallpaperService.WatchFaceEngine engine = engine();
        // With size 0 and placement 3 still set, a pixel offset of −30 moves the centre from 370
        // to 340 px.
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -30, 0);
        assertEquals(WIDTH / 2f - 30, drawnBox(engine).exactCenterX(), 2);
    }
}
