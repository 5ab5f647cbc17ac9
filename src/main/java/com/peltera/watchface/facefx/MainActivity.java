package com.peltera.watchface.facefx;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.peltera.watchface.facefx.watchface.DrawWatchFace;

/**
 * Preview screen: the face animated in an ImageView, as wide as the screen's shorter side, while
 * the screen is visible.
 */
public class MainActivity extends Activity {

    private final String TAG = "MainActivity";

    private DrawWatchFace drawWatchFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.activity_main);
        ImageView imageView = findViewById(R.id.watch_face_image);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        drawWatchFace = new DrawWatchFace(this, imageView, false, Math.min(metrics.widthPixels, metrics.heightPixels));
        drawWatchFace.createWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing before setup has finished, since setup starts the loop itself.
        drawWatchFace.start();
    }

    @Override
    protected void onPause() {
        drawWatchFace.endWatchRefresh();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        drawWatchFace.onVisibilityChanged(false);
        super.onDestroy();
    }
}
