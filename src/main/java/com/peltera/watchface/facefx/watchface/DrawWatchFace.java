/*
 * Renders a round watch face into an offscreen square bitmap and hands the result to an ImageView,
 * a live-wallpaper canvas or a framed widget bitmap. Setup runs once, either on a background task
 * (createWatch) or inline (createWatchWidget): setupEverything builds paints and reads theme
 * colors, scaleAllImages fixes the pixel layout and loads scaled artwork, and setPaintTextSizes
 * sizes text and reapplies colors. That order matters because text sizes and glow gradients depend
 * on the layout. Each onDraw then paints background, seconds ring, digital time and complication
 * slots, applies rotation and masks, and publishes the bitmap. Most visual choices are read from
 * SharedPreferences on every frame, so settings changes appear on the next draw without a rebuild.
 */
package com.peltera.watchface.facefx.watchface;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.peltera.watchface.facefx.R;
import com.peltera.watchface.facefx.utils.DateFormatter;
import com.peltera.watchface.facefx.utils.PelteraData;
import com.peltera.watchface.facefx.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances are stateful: the paints, bitmaps and layout arrays built during setup are reused and
 * mutated by every frame, so setup must finish before onDraw, or the positional lookups throw. The
 * API client connection callbacks only log and reset stepsRequested.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Complication ids serve as keys for the layout SparseArrays and as the switch cases in
     * drawComplications and getIcon, so changing a value moves its slot geometry and its icon file
     * name together.
     */
    public static final int COMPLICATION_DIGITAL = 0;
    public static final int COMPLICATION_DATE = 1;
    public static final int COMPLICATION_WATCH = 2;
    public static final int COMPLICATION_PHONE = 3;
    public static final int COMPLICATION_WEATHER = 4;
    public static final int COMPLICATION_STEP = 5;

    /**
     * Only this array's length is read, as the initial capacity of the layout arrays.
     * COMPLICATION_PHONE is not listed, but scaleAllImages still stores its geometry, because a
     * SparseArray grows as needed.
     */
    public static final int[] COMPLICATION_IDS = {
            COMPLICATION_DIGITAL,
            COMPLICATION_DATE,
            COMPLICATION_WATCH,
            COMPLICATION_WEATHER,
            COMPLICATION_STEP
    };

    /**
     * These are the mode codes for setupOptions. Only the background, background 2, highlight 1,
     * highlight 2, number, seconds, minutes, hours, text and ambient codes have branches there.
     * Any other code passes through without changing a paint.
     */
    public static final int BACKGROUND_COLOR = 0;
    public static final int BACKGROUND1_COLOR = 1;
    public static final int BACKGROUND2_COLOR = 2;
    public static final int HIGHLIGHT_COLOR = 3;
    public static final int HIGHLIGHT1_COLOR = 4;
    public static final int HIGHLIGHT2_COLOR = 5;
    public static final int GLOW_COLOR = 6;
    public static final int GLOW1_COLOR = 7;
    public static final int GLOW2_COLOR = 8;
    public static final int AMBIENT_COLOR = 9;
    public static final int NUMBER_COLOR = 10;
    public static final int TEXT_COLOR = 11;
    public static final int TEXT1_COLOR = 12;
    public static final int TEXT2_COLOR = 13;
    public static final int HANDS_COLOR = 14;
    public static final int SECONDS_COLOR = 15;
    public static final int MINUTES_COLOR = 16;
    public static final int HOURS_COLOR = 17;

    /**
     * These selectors tell setGradientPaint which baseline the glow gradient spans. TEXT_SECOND
     * uses the hour baseline because drawComplications draws the seconds digits on it.
     */
    public static final int TEXT_HOUR = 0;
    public static final int TEXT_MINUTE = 1;
    public static final int TEXT_SECOND = 2;



    private final String TAG = "DrawWatchFace";

    /**
     * Name of the preference file read by every draw path. getIcon also builds its icon file
     * prefix from the part of this name before the first underscore.
     */
    private final String SHARED_PREF_NAME = "FaceFX_Prefs";

    /**
     * When true, onDraw leaves the ImageView alone, and the caller composites palletBitmap itself
     * through setLiveWallpaper(Canvas, float).
     */
    private boolean isLiveWallpaper = false;


    public boolean isLiveWallpaper() {
        return isLiveWallpaper;
    }

    public void setLiveWallpaper(boolean liveWallpaper) {
        isLiveWallpaper = liveWallpaper;
    }

    /**
     * In widget mode the time-zone receiver is never registered, no refresh loop is created and
     * seconds are not drawn. Every onDraw reloads weather, frame, colors and time zones before it
     * composes widgetBitmap.
     */
    public boolean isWidget() {
        return isWidget;
    }

    public void setWidget(boolean widget) {
        isWidget = widget;
    }

    private boolean isWidget;
    protected Time time;
    /**
     * Two calendars let the analog and digital displays follow different zones, chosen by the
     * analogTimeZoneSelectedId and digitalTimeZoneSelectedId preferences in setTimeZones.
     */
    private Calendar analogCalendar;
    private Calendar digitalCalendar;
    private Date date;
    private DateFormat dateFormat;
    private SimpleDateFormat dayOfWeekFormat;
    private Context context;
    private PelteraData pelteraData;
    private AppWidgetManager appWidgetManager;
    private RemoteViews remoteViews;
    private ComponentName thisWidget;


    /*
    Widget Complication Data
     */

    private int weatherCondition;
    /**
     * Text shown by the built-in weather slot. It starts as a dash with a degree sign;
     * setupEverything replaces it, and setTemp replaces it again.
     */
    private String currentTemp = "-\u00b0";

    /*
    Bitmaps
     */

    private Bitmap weatherIconBitmap, stepCounterBitmap, watchIconBitmap, phoneIconBitmap, emptyWatch, linesBitmap, palletBitmap, maskBitmap;
    /**
     * Holds the selected background artwork after setBackgroundImage runs. setImageScale briefly
     * reuses this field to measure the reference image and then recycles it, so setBackgroundImage
     * must run after it.
     */
    private Bitmap backgroundImageBitmap;
    /**
     * Plates are the per-slot backdrops drawn by drawCompBackground. scaleAllImages scales them
     * once with the shared image scale.
     */
    private Bitmap weatherPlate, stepPlate, watchPlate, phonePlate, datePlate;
    /**
     * This canvas draws into palletBitmap. Every frame paints onto this one canvas, so
     * palletBitmap always holds the latest face, and the ImageView, wallpaper and widget all show
     * it.
     */
    private Canvas canvas;
    /**
     * widgetBitmap is allocated again on every widget onDraw at 1.4 times screenSize.
     * canvasMaskBitmap is drawn with DST_IN to cut the face to the mask's shape.
     */
    private Bitmap widgetBitmap, canvasMaskBitmap;


    /*
    Settings
     */

    private SharedPreferences sharedPrefs;
    /**
     * One editor is reused for every write. Its commits are synchronous, so the setup flag and the
     * temperature text are stored before each call returns.
     */
    private SharedPreferences.Editor prefEditor;
    /**
     * Ratio of screenSize to the reference background's width, set by setImageScale. scaleImage
     * and the shadow offsets multiply by it. It stays 0 until scaleAllImages runs.
     */
    private float scale;

    /**
     * Both units are kept so setTemp can follow the isCelciusRadio preference without reading the
     * stored data again.
     */
    private int tempInCelcius, tempInFahrenheit;

    /*
    Matrix
     */

    private Matrix handHourMatrix = new Matrix();
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();
    private Matrix handSecondAnimationMatrix = new Matrix();
    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();


    /*
    Paints
     */

    private ImageView imageView;
    /**
     * The fitting loop in drawComplications shrinks this paint's size. It stays shrunk between
     * frames while the date text is unchanged.
     */
    private Paint datePaint;
    /**
     * Right-aligned, so the hour text ends at the digital slot's center x, and one-digit or
     * two-digit hours extend leftward.
     */
    private Paint digitalHourPaint;
    private Paint digitalHourOutlinePaint;
    /**
     * Starts black. setupOptions with MINUTES_COLOR later gives it either a gradient shader or a
     * flat color.
     */
    private Paint digitalMinutePaint;
    private Paint digitalMinuteOutlinePaint;

    private Paint digitalSecondsPaint;
    private Paint digitalColonPaint;
    private Paint digitalAmPmPaint;
    /**
     * Every third-party short-text layout shares this paint. Each use resets and refits its size,
     * so one slot's fitted size does not carry over to the next.
     */
    private Paint complicationTextPaint;
    private Paint complicationLongTextPaint;
    private Paint complication2LongTextPaint;

    private Paint complication2TextPaint;
    private Paint watchBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint phoneBitmapPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint weatherTextPaint;
    private Paint stepTextPaint;
    /**
     * Grey track for ranged values, at alpha 200 of 255. compRangedValue2Paint draws the filled
     * part in the seconds color.
     */
    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;
    /**
     * resetHandsFilter replaces this paint with a new object rather than clearing it, which drops
     * the AMBIENT_COLOR filter.
     */
    private Paint clockHandBitmapPaint;
    /**
     * The seconds, minutes and hours tint paints receive MULTIPLY filters from setupOptions.
     */
    private Paint colorSecondsTintBitmapPaint;
    private Paint secondsCirclePaint;
    private Paint digitalSecondsOutlinePaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    /**
     * shortcutBWPaint carries a zero-saturation color matrix. It replaces shortcutPaint for small
     * images whenever drawAmbient is set.
     */
    private Paint shortcutPaint,shortcutBWPaint;
    private Paint ambientCirclePaint;
    /**
     * canvasMaskPaint keeps the DST_IN mode set during setup, so drawing the mask bitmap keeps
     * face pixels only where the mask is opaque.
     */
    private Paint numbersBitmapPaint, canvasMaskPaint;
    private Paint backgroundColorTintPaint, background2ColorTintPaint;
    private Paint highlight1ColorTintPaint, highlight2ColorTintPaint, highlight2ColorPaint, ambientColorTintPaint;
    private Paint backgroundBitmapPaint;
    private Paint backgroundPaint, maskPaint;
    private Paint tickPaint;
    private Paint ambientCircleCenterPaint;



    /*
    Booleans
     */

    private int screenMode;
    private boolean digitalMute;
    /**
     * drawBackground sets this at the start of each frame, and the digit, plate and ranged-value
     * drawing later in the same frame reads it. It is true only for outline mode while ambient or
     * always-ambient is on.
     */
    private boolean drawAmbient;
    /**
     * While false, onDraw paints only a plain circle. scaleAllImages and setWeather clear it while
     * they replace bitmaps.
     */
    private boolean drawClock;
    private boolean isRound;


    /*
    Fonts
     */

    private Typeface FONT_GOTHAM_BOOK;
    private Typeface FONT_GOTHAM_BLACK;
    private Typeface FONT_GOTHAM_BOLD;

    /*
    Constants for Clock
     */

    private int messageIncrement = 0;

    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 1000;
    private long digital_mInteractiveUpdateRateMs = DIGITAL_NORMAL_UPDATE_RATE_MS;

    /**
     * Full opacity. It is applied to the ambient circle and ambient tint paints during setup.
     */
    static final int DIGITAL_NORMAL_ALPHA = 255;

    static final int DIGITAL_MUTE_ALPHA = 255;


    private boolean digital_mLowBitAmbient;

    private float digital_mLineHeight;

    /**
     * Labels chosen by getAmPmString. They are fixed strings, not locale text.
     */
    private String digital_mAmString;

    private String digital_mPmString;

    static final String DIGITAL_COLON_STRING = ":";


    /**
     * Message code queued by updateSeconds.
     */
    private static final int MSG_UPDATE_TIME = 0;


    /*
    Google API
     */

    private boolean stepsRequested;
    private PutDataRequest requestToSend;
    private String steps;

    /*
    Number variables
     */

    private float digital_amPm_xOffset, digital_amPm_yOffset, date_xOffset,
            date_yOffset, mXOffset_weatherIcon, mYOffset_weatherIcon, batteryIcon_xOffset, watchBatteryIcon_yOffset,
            phoneBatteryIcon_yOffset, mXOffset_weatherText, mYOffset_weatherText, watchBattery_xOffset,
            watchBatteryText_yOffset, phoneBattery_xOffset, phoneBatteryText_yOffset,
            digital_time_xOffset, digital_time_yOffset;

    /**
     * Center of the square face in pixels, half of screenSize. It is the rotation pivot and the
     * origin for the ticks and the seconds ring.
     */
    private float mCenterX;
    private float mCenterY;

    /**
     * Per-slot layout in pixels, keyed by complication id and filled by scaleAllImages. Every
     * lookup unboxes a Float, so reading these arrays before scaleAllImages throws
     * NullPointerException.
     */
    private SparseArray<Float> compXCenterArray;
    private SparseArray<Float> compYCenterArray;
    private SparseArray<Float> compHeightArray;
    private SparseArray<Float> compWidthArray;

    /**
     * All three equal the constructor size because the face is square. resetTextPaint also reads
     * screenWidth, so it must be set before any text size is.
     */
    private int screenWidth, screenHeight, screenSize;

    /*
    Handlers
     */

    private Handler mHandler;
    /**
     * Created together with mHandler, and only when not a widget. Each run draws a frame and
     * reposts itself after the updateTime preference, 20 ms by default.
     */
    private Runnable refreshWatchRunnable;

    /*
    Constructor
     */

    public DrawWatchFace(Context context, ImageView imageView, boolean isWidget, int size) {
        // The constructor only stores its inputs. Paints, bitmaps and preferences are created
        // later by createWatch or createWatchWidget, and size becomes the side of the square
        // drawing bitmap.
        this.context = context;
        this.imageView = imageView;
        this.isWidget = isWidget;
        this.screenSize = size;
    }

    /**
     * Runs the whole setup synchronously on the caller's thread and draws one frame, without
     * starting a refresh loop. The order is required: setupEverything creates sharedPrefs and the
     * paints, scaleAllImages needs them and fills the layout, and setPaintTextSizes needs
     * screenWidth. onVisibilityChanged then creates the date formats and sets the ready flag that
     * onDraw checks.
     */
    public synchronized void createWatchWidget() {
        setupEverything();
        scaleAllImages();
        setPaintTextSizes();
        onVisibilityChanged(true);

        // A stored phone battery equal to the default "100%" is taken to mean no reading has
        // arrived yet, so the refresh service is asked to start.
        if (sharedPrefs.getString("phoneBattery", "100%").equals("100%")) {
            Utils.refreshServiceAction(context, "Start");
        }
        // The commit is synchronous, so anyone reading drawWatchfaceSetup sees true once this line
        // returns.
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();
        onDraw();
    }


    /**
     * Queues setup on the shared thread-pool executor and returns at once. Drawing and the refresh
     * loop begin in SetupTask.onPostExecute on the main thread. synchronized covers only the
     * submission, not the background work.
     */
    public synchronized void createWatch() {
        new SetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates preferences, fonts, the drawing bitmap and every paint, then reads the theme colors.
     * It must run before any other method that touches paints or preferences. Colors set on paints
     * here are only starting values; setThemeOptions and setAmbientScreenColors later overwrite
     * most of them.
     */
    private void setupEverything() {
        Resources resources = context.getResources();
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // setWeather and the weather condition field read their values from this store, not from
        // sharedPrefs.
        pelteraData = new PelteraData(context, "data", "YOUR_DATA_KEY");
        // Mark the watchface as not set up until setup has finished
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        time = new Time();
        // All three fonts must be loaded before createTextPaint runs, because its one-argument
        // overload reads the book-weight font field.
        FONT_GOTHAM_BOOK = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.ttf");
        FONT_GOTHAM_BLACK = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Black.ttf");
        FONT_GOTHAM_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Bold.ttf");

        // The whole face is drawn into this square bitmap with sides of screenSize. screenSize
        // must be positive or createBitmap throws.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(palletBitmap);
        // Pallet Paints
        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        // The tint paints below start white. setupOptions later gives each one either a fill color
        // or a MULTIPLY filter. A MULTIPLY filter turns white artwork into the filter color and
        // scales darker artwork down in proportion.
        backgroundColorTintPaint = new Paint();
        backgroundColorTintPaint.setColor(getResources().getColor(R.color.white));
        backgroundColorTintPaint.setAntiAlias(true);
        backgroundColorTintPaint.setStyle(Paint.Style.FILL);
        backgroundColorTintPaint.setTextAlign(Paint.Align.CENTER);
        backgroundColorTintPaint.setFilterBitmap(true);

        background2ColorTintPaint = new Paint();
        background2ColorTintPaint.setColor(getResources().getColor(R.color.white));
        background2ColorTintPaint.setAntiAlias(true);
        background2ColorTintPaint.setStyle(Paint.Style.FILL);
        background2ColorTintPaint.setTextAlign(Paint.Align.CENTER);
        background2ColorTintPaint.setFilterBitmap(true);

        highlight1ColorTintPaint = new Paint();
        highlight1ColorTintPaint.setColor(getResources().getColor(R.color.white));
        highlight1ColorTintPaint.setAntiAlias(true);
        highlight1ColorTintPaint.setStyle(Paint.Style.FILL);
        highlight1ColorTintPaint.setTextAlign(Paint.Align.CENTER);
        highlight1ColorTintPaint.setFilterBitmap(true);

        highlight2ColorTintPaint = new Paint();
        highlight2ColorTintPaint.setColor(getResources().getColor(R.color.white));
        highlight2ColorTintPaint.setAntiAlias(true);
        highlight2ColorTintPaint.setStyle(Paint.Style.FILL);
        highlight2ColorTintPaint.setTextAlign(Paint.Align.CENTER);
        highlight2ColorTintPaint.setFilterBitmap(true);

        ambientCirclePaint = new Paint();
        ambientCirclePaint.setColor(getResources().getColor(R.color.white));
        ambientCirclePaint.setAlpha(DIGITAL_NORMAL_ALPHA);
        ambientCirclePaint.setAntiAlias(true);
        ambientCirclePaint.setStyle(Paint.Style.FILL);
        // Stroke widths are given in units of a 300 px face. On a 450 px face, a value of 3
        // becomes 4.5 px.
        setPaintStroke(ambientCirclePaint, 3);
        ambientCirclePaint.setTextAlign(Paint.Align.CENTER);

        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(getResources().getColor(R.color.white));
        ambientColorTintPaint.setAlpha(DIGITAL_NORMAL_ALPHA);
        ambientColorTintPaint.setAntiAlias(true);
        ambientColorTintPaint.setStyle(Paint.Style.FILL);
        setPaintStroke(ambientColorTintPaint, 3);
        ambientColorTintPaint.setTextAlign(Paint.Align.CENTER);
        ambientColorTintPaint.setFilterBitmap(true);


        tickPaint = new Paint();
        // drawTicks uses this paint. setupOptions with AMBIENT_COLOR adds a MULTIPLY filter to it.
        tickPaint.setColor(getResources().getColor(R.color.digital_hour));
        setPaintStroke(tickPaint, 2);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);

        analogCalendar = Calendar.getInstance();

        // Background Paint
        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";
        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        // Digital Paint
        datePaint = createTextPaint(resources.getColor(R.color.digital_date));
        datePaint.setColor(resources.getColor(R.color.digital_date));
        datePaint.setTextAlign(Paint.Align.CENTER);

        // Hours use the black weight and minutes the bold weight. Each digit group has a filled
        // paint and an outline paint of the same size, so the outline lands exactly over the fill.
        digitalHourPaint = createTextPaint(resources.getColor(R.color.digital_hour), FONT_GOTHAM_BLACK);
        digitalHourPaint.setTextAlign(Paint.Align.RIGHT);

        digitalHourOutlinePaint = createTextPaint(resources.getColor(R.color.digital_hour), FONT_GOTHAM_BLACK);
        digitalHourOutlinePaint.setTextAlign(Paint.Align.RIGHT);
        digitalHourOutlinePaint.setStyle(Paint.Style.STROKE);
        // At 4 units the hour outline is twice as thick as the minute outline (2) and four times
        // as thick as the seconds outline (1).
        setPaintStroke(digitalHourOutlinePaint, 4);

        digitalMinutePaint = createTextPaint(resources.getColor(R.color.digital_minute), FONT_GOTHAM_BOLD);
        digitalMinutePaint.setColor(resources.getColor(R.color.black));
        digitalMinutePaint.setTextAlign(Paint.Align.CENTER);

        digitalMinuteOutlinePaint = createTextPaint(resources.getColor(R.color.digital_hour), FONT_GOTHAM_BOLD);
        digitalMinuteOutlinePaint.setTextAlign(Paint.Align.CENTER);
        digitalMinuteOutlinePaint.setStyle(Paint.Style.STROKE);
        setPaintStroke(digitalMinuteOutlinePaint, 2);

        digitalAmPmPaint = createTextPaint(resources.getColor(R.color.digital_am_pm), FONT_GOTHAM_BOLD);
        digitalAmPmPaint.setColor(resources.getColor(R.color.digital_am_pm));
        digitalAmPmPaint.setTextAlign(Paint.Align.CENTER);

        digitalSecondsPaint = createTextPaint(resources.getColor(R.color.digital_am_pm), FONT_GOTHAM_BOLD);
        digitalSecondsPaint.setColor(resources.getColor(R.color.digital_am_pm));
        digitalSecondsPaint.setTextAlign(Paint.Align.CENTER);

        digitalSecondsOutlinePaint = createTextPaint(resources.getColor(R.color.digital_hour), FONT_GOTHAM_BOLD);
        digitalSecondsOutlinePaint.setTextAlign(Paint.Align.CENTER);
        digitalSecondsOutlinePaint.setStyle(Paint.Style.STROKE);
        setPaintStroke(digitalSecondsOutlinePaint, 1);


        digitalColonPaint = createTextPaint(resources.getColor(R.color.digital_colons));
        digitalColonPaint.setColor(resources.getColor(R.color.black));

        watchBatteryTextPaint = createTextPaint(resources.getColor(R.color.digital_watch), FONT_GOTHAM_BOOK);
        watchBatteryTextPaint.setColor(resources.getColor(R.color.digital_watch));
        watchBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        watchBitmapPaint = new Paint();
        watchBitmapPaint.setColor(resources.getColor(R.color.black));
        watchBitmapPaint.setFilterBitmap(true);
        watchBitmapPaint.setTextAlign(Paint.Align.CENTER);
        // One SRC_ATOP filter is shared by the watch, phone and weather icon paints. It recolors
        // each icon's opaque pixels to one flat color and keeps the icon's alpha.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(porterDuffColorFilter);

        stepTextPaint = createTextPaint(resources.getColor(R.color.digital_weather), FONT_GOTHAM_BOOK);
        stepTextPaint.setTextAlign(Paint.Align.CENTER);
        stepTextPaint.setAntiAlias(true);
        stepTextPaint.setFilterBitmap(true);

        complicationTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complicationTextPaint.setTextAlign(Paint.Align.CENTER);

        complication2TextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complication2TextPaint.setTextAlign(Paint.Align.CENTER);

        complicationLongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complication2LongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));

        // Ranged-value track in grey with round caps. At alpha 200 it shows slightly through under
        // the colored progress drawn with compRangedValue2Paint.
        compRangedValue1Paint = createTextPaint(resources.getColor(R.color.mediumgrey));
        compRangedValue1Paint.setStyle(Paint.Style.STROKE);
        setPaintStroke(compRangedValue1Paint, 4);
        compRangedValue1Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue1Paint.setAntiAlias(true);
        compRangedValue1Paint.setAlpha(200);

        compRangedValue2Paint = createTextPaint(resources.getColor(R.color.white));
        compRangedValue2Paint.setStyle(Paint.Style.STROKE);
        setPaintStroke(compRangedValue2Paint, 4);
        compRangedValue2Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue2Paint.setAntiAlias(true);


        // With a stroke of 5 units, this paint draws the sweeping seconds ring in
        // analogNonAmbient. Its color follows SECONDS_COLOR.
        secondsCirclePaint = createTextPaint(resources.getColor(R.color.white));
        secondsCirclePaint.setStyle(Paint.Style.STROKE);
        secondsCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        secondsCirclePaint.setAntiAlias(true);
        setPaintStroke(secondsCirclePaint, 5);


        phoneBatteryTextPaint = createTextPaint(resources.getColor(R.color.digital_phone), FONT_GOTHAM_BOOK);
        phoneBatteryTextPaint.setColor(resources.getColor(R.color.digital_phone));
        phoneBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        phoneBitmapPaint = new Paint();
        phoneBitmapPaint.setColor(resources.getColor(R.color.black));
        phoneBitmapPaint.setFilterBitmap(true);
        phoneBitmapPaint.setTextAlign(Paint.Align.CENTER);
        phoneBitmapPaint.setColorFilter(porterDuffColorFilter);

        weatherTextPaint = createTextPaint(resources.getColor(R.color.digital_weather), FONT_GOTHAM_BOOK);
        weatherTextPaint.setTextAlign(Paint.Align.CENTER);

        weatherBitmapPaint = new Paint();
        weatherBitmapPaint.setColor(resources.getColor(R.color.black));
        weatherBitmapPaint.setFilterBitmap(true);
        weatherBitmapPaint.setTextAlign(Paint.Align.CENTER);
        weatherBitmapPaint.setColorFilter(porterDuffColorFilter);


        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(resources.getColor(R.color.black));
        clockHandBitmapPaint.setFilterBitmap(true);

        colorSecondsTintBitmapPaint = new Paint();
        colorSecondsTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorSecondsTintBitmapPaint.setFilterBitmap(true);

        colorMinutesTintBitmapPaint = new Paint();
        colorMinutesTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorMinutesTintBitmapPaint.setFilterBitmap(true);


        numbersBitmapPaint = new Paint();
        numbersBitmapPaint.setStyle(Paint.Style.FILL);
        numbersBitmapPaint.setColor(resources.getColor(R.color.black));
        numbersBitmapPaint.setFilterBitmap(true);

        canvasMaskPaint = new Paint();
        canvasMaskPaint.setColor(Color.BLACK);
        canvasMaskPaint.setFilterBitmap(true);
        // DST_IN keeps the existing pixels only where the drawn mask has alpha, so everything
        // outside the mask shape becomes transparent.
        canvasMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);

        // Saturation 0 maps every pixel to its luminance. The result is the grey shortcut image
        // used while drawAmbient is set.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        shortcutBWPaint.setColorFilter(filter);

        colorHoursTintBitmapPaint = new Paint();
        colorHoursTintBitmapPaint.setTextAlign(Paint.Align.CENTER);
        colorHoursTintBitmapPaint.setFilterBitmap(true);

        maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        maskPaint.setFilterBitmap(true);

        // Theme colors can be read only after sharedPrefs exists. This call stores them in fields;
        // setThemeOptions applies them to paints later.
        setThemeColors();

        digitalCalendar = Calendar.getInstance();
        date = new Date();
        weatherCondition = pelteraData.getInt("weatherCondition", -1);
        // setTemp replaces this text when scaleAllImages calls setWeather.
        currentTemp = "13°";

    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * Loads the nine saved theme colors, falling back to resource colors for any picker never
     * saved. It touches no paint, so callers must follow it with setupOptions calls.
     */
    private void setThemeColors(){

        backgroundColor = sharedPrefs.getInt("backgroundColorPicker", getResources().getColor(R.color.background1));
        background2Color = sharedPrefs.getInt("background2ColorPicker", getResources().getColor(R.color.background2));
        highlight1Color = sharedPrefs.getInt("highlight1ColorPicker", getResources().getColor(R.color.highlight1));
        highlight2Color = sharedPrefs.getInt("highlight2ColorPicker", getResources().getColor(R.color.highlight2));
        secondsColor = sharedPrefs.getInt("secondsColorPicker", getResources().getColor(R.color.seconds));
        minutesColor = sharedPrefs.getInt("minutesColorPicker", getResources().getColor(R.color.minutes));
        hoursColor = sharedPrefs.getInt("hoursColorPicker", getResources().getColor(R.color.hours));
        textColor = sharedPrefs.getInt("textColorPicker", getResources().getColor(R.color.text));
        ambientColor = sharedPrefs.getInt("ambientColorPicker", getResources().getColor(R.color.ambient));

    }




    /**
     * Applies one theme color to the paints that the given mode owns. Fills and text get a plain
     * setColor. Bitmaps get PorterDuff filters: MULTIPLY tints white artwork and keeps its
     * shading, while SRC_ATOP paints an icon's opaque pixels one flat color. Each call replaces
     * the previous filter on those paints, so the last call for a mode wins.
     */
    public void setupOptions(int mode, int color) {

        if (mode == BACKGROUND_COLOR){
            // Sets the fill color of the face circle, which both background paths draw first.
            backgroundColorTintPaint.setColor(color);
        }
        else if (mode == BACKGROUND2_COLOR){
            // MULTIPLY with a mid grey, for example, halves each channel of white artwork and
            // leaves black black, so darker parts of the background image stay darker after
            // tinting.
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            background2ColorTintPaint.setColorFilter(
                    porterDuffColorFilter
            );
        }
        else if (mode == HIGHLIGHT1_COLOR){
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            highlight1ColorTintPaint.setColorFilter(
                    porterDuffColorFilter
            );
        }

        else if (mode == HIGHLIGHT2_COLOR){
            // Highlight 2 also recolors the digit outlines, so the outlines follow the highlight
            // color whenever this mode is applied.
            highlight2ColorTintPaint.setColor(color);
            digitalHourOutlinePaint.setColor(color);
            digitalMinuteOutlinePaint.setColor(color);
            digitalSecondsOutlinePaint.setColor(color);
        }  else if (mode == NUMBER_COLOR){
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            numbersBitmapPaint.setColorFilter(
                    porterDuffColorFilter
            );
        }else if (mode == SECONDS_COLOR){
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            colorSecondsTintBitmapPaint.setColorFilter(
                    porterDuffColorFilter
            );
            // setGradientPaint mutates and returns the same Paint, so this assignment keeps the
            // field pointing at the paint already used for drawing.
            digitalSecondsPaint = setGradientPaint(digitalSecondsPaint, color, TEXT_SECOND);
            // The ranged progress and the seconds ring share the seconds color.
            compRangedValue2Paint.setColor(color);
            secondsCirclePaint.setColor(color);
        }
        else if (mode == MINUTES_COLOR){
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            colorMinutesTintBitmapPaint.setColorFilter(
                    porterDuffColorFilter
            );
            digitalMinutePaint = setGradientPaint(digitalMinutePaint, color, TEXT_MINUTE);

        }
        else if (mode == HOURS_COLOR){
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            colorHoursTintBitmapPaint.setColorFilter(
                    porterDuffColorFilter
            );
            digitalHourPaint = setGradientPaint(digitalHourPaint, color, TEXT_HOUR);
        }
        else if (mode == TEXT_COLOR){
            // Text mode recolors the plain text paints at once. complication2TextPaint and
            // complication2LongTextPaint are left out; only setColor changes them.
            digitalAmPmPaint.setColor(color);
            digitalColonPaint.setColor(color);
            datePaint.setColor(color);
            watchBatteryTextPaint.setColor(color);
            phoneBatteryTextPaint.setColor(color);
            complicationTextPaint.setColor(color);
            complicationLongTextPaint.setColor(color);
            weatherTextPaint.setColor(color);
            stepTextPaint.setColor(color);
            // SRC_ATOP makes each icon solid in the text color rather than tinted, so icons match
            // the text exactly.
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            watchBitmapPaint.setColorFilter(porterDuffColorFilter);

            phoneBitmapPaint.setColorFilter(porterDuffColorFilter);
            weatherBitmapPaint.setColorFilter(porterDuffColorFilter);
        }
        else if (mode == AMBIENT_COLOR){
            // Ambient mode tints the ambient artwork, the ambient circle, the ticks and the
            // clock-hand paint. resetHandsFilter later swaps out the hand paint to drop this
            // filter.
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            ambientColorTintPaint.setColorFilter(
                    porterDuffColorFilter
            );
            ambientCirclePaint.setColorFilter(
                    porterDuffColorFilter
            );
            tickPaint.setColorFilter(porterDuffColorFilter);

            PorterDuffColorFilter porterDuffColorFilter2 =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY
                    );
            clockHandBitmapPaint.setColorFilter(
                    porterDuffColorFilter2
            );

        }
    }

    /**
     * Scales a stroke width defined for a 300 px face. A 400 px face with stroke 4 gives
     * 400/300*4, about 5.33 px. The float division means faces under 300 px shrink strokes in
     * proportion rather than to zero.
     */
    private void setPaintStroke(Paint paint, float stroke){
        paint.setStrokeWidth((float)screenSize/300*stroke);
    }

    /**
     * Gives a digit paint a vertical glow gradient spanning one text height above that digit's
     * baseline. It uses a flat color instead when isGlowSwitch is off or the layout is not ready.
     * The gradient runs from the color with its channels tripled, capped at 255, down to a
     * slightly darker color, and mirrors beyond. A channel of 80 goes from 240 at the top to 64 at
     * the baseline. Coordinates are absolute on the canvas, so rebuild after sizes or positions
     * change.
     */
    private Paint setGradientPaint(Paint paint, int color, int type){
        if (sharedPrefs.getBoolean("isGlowSwitch", true)) {
            try {
                switch (type) {
                    // Unknown types leave the paint's current shader and color untouched.
                    default:
                        break;
                    case TEXT_HOUR:
                        // compYCenterArray is filled in scaleAllImages. Before that, the lookup
                        // throws and the catch below falls back to the flat color. The hour
                        // baseline is the slot center plus 0.345 of the hour text size, as in
                        // drawComplications.
                        paint.setShader(new LinearGradient(
                                0.0f,
                                ((compYCenterArray.get(COMPLICATION_DIGITAL)) + (digitalHourPaint.getTextSize() * 0.345f)) - (paint.getTextSize()),
                                0.0f, ((compYCenterArray.get(COMPLICATION_DIGITAL)) + (digitalHourPaint.getTextSize() * 0.345f)),
                                lighten(color, 2),
                                darken(color, 0.2),
                                Shader.TileMode.MIRROR));
                        break;
                    // Minutes use their own baseline offset, 0.13 of the minute text size,
                    // matching where drawComplications draws them. The darken ratio of 0.1 keeps
                    // their bottom edge brighter than on hours.
                    case TEXT_MINUTE:
                        paint.setShader(new LinearGradient(
                                0.0f,
                                ((compYCenterArray.get(COMPLICATION_DIGITAL)) + (digitalMinutePaint.getTextSize() * 0.13f)) - (paint.getTextSize()),
                                0.0f, ((compYCenterArray.get(COMPLICATION_DIGITAL)) + (digitalMinutePaint.getTextSize() * 0.13f)),
                                lighten(color, 2),
                                darken(color, 0.1),
                                Shader.TileMode.MIRROR));
                        break;
                    // The seconds digits sit on the hour baseline in drawComplications. This span
                    // therefore uses the hour offset, while its height comes from the seconds text
                    // size.
                    case TEXT_SECOND:
                        paint.setShader(new LinearGradient(
                                0.0f,
                                ((compYCenterArray.get(COMPLICATION_DIGITAL)) + (digitalHourPaint.getTextSize() * 0.345f)) - (paint.getTextSize()),
                                0.0f, ((compYCenterArray.get(COMPLICATION_DIGITAL)) + (digitalHourPaint.getTextSize() * 0.345f)),
                                lighten(color, 2),
                                darken(color, 0.2),
                                Shader.TileMode.MIRROR));
                        break;

                }
            } catch (Exception e) {
                // Any failure, including the missing layout before scaleAllImages, falls back to a
                // flat color and removes the shader. A leftover shader would override the paint
                // color.
                e.printStackTrace();
                paint.setShader(null);
                paint.setColor(color);
            }
        } else {
            paint.setShader(null);
            paint.setColor(color);
        }
        return paint;
    }


    /**
     * Darkens a RGB color by a given ratio.
     *
     * @param color color to darken
     * @param ratio ratio to darken by
     * @return darker color
     */
    public int darken(int color, double ratio) {
        // Alpha is carried over unchanged; only the three color channels are scaled. With ratio
        // 0.2, a channel of 200 becomes 160.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Darken
        r = darkenColor(r, ratio);
        g = darkenColor(g, ratio);
        b = darkenColor(b, ratio);

        return Color.argb(Color.alpha(color), r, g, b);
    }


    /**
     * Lightens a RGB color by a given ratio.
     *
     * @param color color to lighten
     * @param ratio ratio to lighten by
     * @return lighter color
     */
    public int lighten(int color, double ratio) {
        // With ratio 2, a channel of 80 becomes 240, and any channel of 85 or more reaches the 255
        // cap. Strong lightening therefore pushes saturated colors toward white.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Lighten
        r = lightenColor(r, ratio);
        g = lightenColor(g, ratio);
        b = lightenColor(b, ratio);

        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * Subtracts ratio times the channel and floors the result at 0. A ratio of 1 or more gives 0.
     */
    private int darkenColor(int color, double ratio) {
        return (int) Math.max(color - (ratio * color), 0);
    }

    /**
     * Adds ratio times the channel and caps the result at 255. A channel of 0 stays 0 for any
     * ratio, so pure black cannot be lightened.
     */
    private int lightenColor(int color, double ratio) {
        return (int) Math.min(color + (ratio * color), 255);
    }

    /**
     * Discards the hand paint and creates a fresh white one with bitmap filtering. This removes
     * any color filter that the AMBIENT_COLOR branch of setupOptions set.
     */
    private void resetHandsFilter() {

        clockHandBitmapPaint.reset();

        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(Color.WHITE);
        clockHandBitmapPaint.setFilterBitmap(true);
    }

    /**
     * Reloads the saved colors and applies them. TEXT_COLOR runs last and is the only call here
     * that touches the icon paints. AMBIENT_COLOR and NUMBER_COLOR are not applied, so their
     * paints keep whatever filters they already carry.
     */
    public void setThemeOptions() {
        setThemeColors();
        setupOptions(BACKGROUND_COLOR, backgroundColor);
        setupOptions(BACKGROUND2_COLOR, background2Color);
        setupOptions(HIGHLIGHT1_COLOR, highlight1Color);
        setupOptions(HIGHLIGHT2_COLOR, highlight2Color);
        setupOptions(SECONDS_COLOR, secondsColor);
        setupOptions(MINUTES_COLOR, minutesColor);
        setupOptions(HOURS_COLOR, hoursColor);
        setupOptions(TEXT_COLOR, textColor);
    }

    /**
     * Black backgrounds with white highlights, digits and text. The colors come from resources or
     * Color constants, never from the saved theme.
     */
    private void setThemeOptionsGrey() {

        setupOptions(BACKGROUND_COLOR, getResources().getColor(R.color.black));
        setupOptions(BACKGROUND2_COLOR, getResources().getColor(R.color.black));
        setupOptions(HIGHLIGHT1_COLOR, getResources().getColor(R.color.white));
        setupOptions(HIGHLIGHT2_COLOR, getResources().getColor(R.color.white));
        setupOptions(SECONDS_COLOR, Color.WHITE);
        setupOptions(MINUTES_COLOR, Color.WHITE);
        setupOptions(HOURS_COLOR, Color.WHITE);
        setupOptions(TEXT_COLOR, Color.WHITE);


    }

    /**
     * Ambient mode and always-ambient follow the same rules. OUTLINE_MODE (screenMode 0, the
     * default) tints every text, icon and hand paint with the ambient color. GRAYSCALE_MODE (2)
     * applies the black and white theme. Any other value, such as FULL_COLOR_MODE (1), applies the
     * full theme. The grey and full paths first reset the hand paint, so an ambient MULTIPLY
     * filter does not stay on it.
     */
    public void setAmbientScreenColors() {
        // inAmbientMode is checked first, so the always-ambient setting matters only while the
        // watch is not in ambient mode. Both branches apply the same screenMode rules.
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == OUTLINE_MODE) {
                // Outline mode first flattens every text paint with setColor, then the text,
                // seconds and ambient modes recolor their own paints with the same color. The hour
                // and minute paints keep any earlier gradient shader, but drawComplications skips
                // their fills while drawAmbient is set.
                setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
            } else if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == GRAYSCALE_MODE) {
                resetHandsFilter();
                setThemeOptionsGrey();
            } else {
                resetHandsFilter();
                setThemeOptions();
            }
        } else if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == OUTLINE_MODE) {
                setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
            } else if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == GRAYSCALE_MODE) {
                resetHandsFilter();
                setThemeOptionsGrey();
            } else {
                resetHandsFilter();
                setThemeOptions();
            }
        } else {
            resetHandsFilter();
            setThemeOptions();
        }
    }


    /**
     * Book-weight shortcut. It is valid only after setupEverything has loaded the fonts; before
     * that the typeface is null and the default font is used.
     */
    private Paint createTextPaint(int textColor) {
        return createTextPaint(textColor, FONT_GOTHAM_BOOK);
    }

    /**
     * Every text paint is antialiased. Callers set alignment, style and size.
     */
    protected Paint createTextPaint(int textColor, Typeface font) {
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(font);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Sets each fixed-size text paint from a size defined for a 300 px face, then reapplies
     * colors. In the non-outline paths this also rebuilds the gradient shaders against the new
     * sizes. It needs screenWidth from scaleAllImages; before that every size becomes 0.
     * resizePaintTextSize also calls this method, so every fitting pass resets these paints too.
     */
    public void setPaintTextSizes() {
        isRound = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            resetTextPaint(digitalHourPaint, 250, 90);
            resetTextPaint(digitalHourOutlinePaint, 250, 90);
        } else {
            resetTextPaint(digitalHourPaint, 369, 90);
            resetTextPaint(digitalHourOutlinePaint, 369, 90);
        }
        // On a 400 px face the minute digits get 55*400/300, about 73 px, and the hour digits 120
        // px.
        resetTextPaint(digitalMinutePaint, 225, 55);
        resetTextPaint(digitalMinuteOutlinePaint, 225, 55);
        resetTextPaint(digitalSecondsPaint, 90, 22);
        resetTextPaint(digitalSecondsOutlinePaint, 90, 22);
        resetTextPaint(digitalAmPmPaint, 90, 22);
        resetTextPaint(digitalColonPaint, 74, 27);
        resetTextPaint(watchBatteryTextPaint, 70, 17);
        resetTextPaint(phoneBatteryTextPaint, 70, 17);
        resetTextPaint(weatherTextPaint, 90, 22);

        setAmbientScreenColors();
    }

    /**
     * Paints every text paint one flat color and turns the three icon paints into SRC_ATOP
     * silhouettes of it. Paints that carry a gradient shader keep showing the shader, because a
     * shader overrides the paint color.
     */
    public void setColor(int color) {

        digitalHourPaint.setColor(color);

        digitalColonPaint.setColor(color);
        digitalMinutePaint.setColor(color);
        digitalAmPmPaint.setColor(color);
        digitalSecondsPaint.setColor(color);
        datePaint.setColor(color);
        watchBatteryTextPaint.setColor(color);
        phoneBatteryTextPaint.setColor(color);
        weatherTextPaint.setColor(color);
        stepTextPaint.setColor(color);
        complicationTextPaint.setColor(color);
        complication2TextPaint.setColor(color);
        complicationLongTextPaint.setColor(color);
        complication2LongTextPaint.setColor(color);

        PorterDuffColorFilter porterDuffColorFilter =
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(porterDuffColorFilter);

        phoneBitmapPaint.setColorFilter(porterDuffColorFilter);
        weatherBitmapPaint.setColorFilter(porterDuffColorFilter);

    }

    /**
     * Zero-pads to at least two digits: 7 gives "07", and 12 stays "12".
     */
    private String formatTwoDigitNumber(int hour) {
        return String.format("%02d", hour);
    }

    /**
     * Calendar.AM is 0, and any other value maps to the PM label.
     */
    private String getAmPmString(int amPm) {
        return amPm == Calendar.AM ? digital_mAmString : digital_mPmString;
    }

    /**
     * Fixes the pixel layout for the current screenSize and loads all artwork at one common scale.
     * drawClock stays false for the whole run, so frames drawn meanwhile show only the plain
     * circle. Slot positions and sizes are fractions of the face side: at 400 px the watch slot
     * centers near (84.6, 95.7), and the digital slot is about 297 px wide.
     */
    public void scaleAllImages(){
        Log.d(TAG, "scaleAllImages: ");
        drawClock = false;

        screenWidth = screenSize;
        screenHeight = screenSize;
        mCenterX = screenWidth / 2.0f;
        mCenterY = screenHeight / 2.0f;
        // The scale must come from the reference background before any artwork is scaled.
        setImageScale(context.getResources(), R.drawable.watch_bg_background1);
        compXCenterArray = new SparseArray<>(COMPLICATION_IDS.length);
        compYCenterArray = new SparseArray<>(COMPLICATION_IDS.length);
        compWidthArray = new SparseArray<>(COMPLICATION_IDS.length);
        compHeightArray = new SparseArray<>(COMPLICATION_IDS.length);

        // X CENTERS
        compXCenterArray.put(COMPLICATION_DIGITAL, screenWidth * 0.5f);
        compXCenterArray.put(COMPLICATION_DATE, screenWidth * 0.5f);
        compXCenterArray.put(COMPLICATION_WATCH, screenWidth * 0.21155289f);
        compXCenterArray.put(COMPLICATION_PHONE, screenWidth * 0.78844711f);

        // WEATHER CENTER
        compXCenterArray.put(COMPLICATION_WEATHER, screenWidth * 0.67066765f);
        // STEP CENTER
        compXCenterArray.put(COMPLICATION_STEP, screenWidth * 0.32933232f);

        compYCenterArray.put(COMPLICATION_DIGITAL, screenHeight * 0.5f);
        //DATE CENTER
        compYCenterArray.put(COMPLICATION_DATE, screenHeight * 0.17929482f);
        //WATCH CENTER
        compYCenterArray.put(COMPLICATION_WATCH, screenHeight * 0.23930983f);
        //PHONE CENTER
        compYCenterArray.put(COMPLICATION_PHONE, screenHeight * 0.23930983f);
        //WEATHER CENTER
        compYCenterArray.put(COMPLICATION_WEATHER, screenHeight * 0.80570143f);
        //STEP CENTER
        compYCenterArray.put(COMPLICATION_STEP, screenHeight * 0.80570143f);


        // DIGITAL WIDTH
        compWidthArray.put(COMPLICATION_DIGITAL, screenWidth * 0.74343586f);
        // DATE WIDTH
        compWidthArray.put(COMPLICATION_DATE, screenWidth * 0.19654913f);
        // WATCH WIDTH
        compWidthArray.put(COMPLICATION_WATCH, screenWidth * 0.14178544f);
        // PHONE WIDTH
        compWidthArray.put(COMPLICATION_PHONE, screenWidth * 0.14178544f);
        // WEATHER WIDTH
        compWidthArray.put(COMPLICATION_WEATHER, screenWidth * 0.19504876f);
        // STEP WIDTH
        compWidthArray.put(COMPLICATION_STEP, screenWidth * 0.19504876f);



        // DIGITAL HEIGHT
        compHeightArray.put(COMPLICATION_DIGITAL, screenHeight * 0.23705927f);
        // DATE HEIGHT
        compHeightArray.put(COMPLICATION_DATE, screenHeight * 0.095273815f);
        // WATCH HEIGHT
        compHeightArray.put(COMPLICATION_WATCH, screenHeight * 0.066766694f);
        // PHONE HEIGHT
        compHeightArray.put(COMPLICATION_PHONE, screenHeight * 0.066766694f);
        // WEATHER HEIGHT
        compHeightArray.put(COMPLICATION_WEATHER, screenHeight * 0.10502626f);
        // STEP HEIGHT
        compHeightArray.put(COMPLICATION_STEP, screenHeight * 0.10502626f);

        // Colors are applied only after the layout arrays are filled, so the gradient lookups in
        // setGradientPaint succeed.
        setThemeOptions();
        setAmbientScreenColors();

        // The background must load after setImageScale, which left backgroundImageBitmap recycled.
        setBackgroundImage();

        //NONAMBIENT
        linesBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_lines), screenWidth, false);
        datePlate = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_plate_date), screenWidth, false);
        watchPlate = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_plate_watch), screenWidth, false);
        phonePlate = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_plate_phone), screenWidth, false);
        weatherPlate = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_plate_weather), screenWidth, false);
        stepPlate = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_plate_steps), screenWidth, false);

        //WIDGET
        if (isWidget) {
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

        }
        // Icons are fitted to their slot's height. On a 400 px face the watch slot is about 26.7
        // px tall, so the watch icon's longer side is about 27 px.
        watchIconBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_watch), compHeightArray.get(COMPLICATION_WATCH), true);
        phoneIconBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_phone), compHeightArray.get(COMPLICATION_PHONE), true);
        stepCounterBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_step_counter), compHeightArray.get(COMPLICATION_STEP), true);
        maskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // setWeather needs compHeightArray, which is filled above. It also toggles drawClock
        // itself, which is one reason drawClock is set true again at the end.
        setWeather();
        // The mask is decoded a second time rather than sharing maskBitmap, so the two masks are
        // separate bitmaps.
        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // Shadow offsets grow with scale. At scale 0.75 the hour shadow shifts 4.5 px right and
        // 6.75 px down.
        hourShadowX = scale * 6;
        hourShadowY = scale * 9;
        minuteShadowX = scale * 6;
        minuteShadowY = scale * 9;
        secondShadowX = scale * 8;
        secondShadowY = scale * 12;
        drawClock = true;
    }
    /**
     * Loads the background chosen by backgroundImageSelection, default 6, scaled like the other
     * artwork. Values 1 to 8 pick bundled images, 0 picks a user image from external storage, and
     * any other value picks the first bundled image.
     */
    public void setBackgroundImage() {
        Log.d(TAG, "setBackgroundImage: ");
        switch (sharedPrefs.getInt("backgroundImageSelection", 6)) {
            default:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background1), screenWidth, false);
                break;
            case 6:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background6), screenWidth, false);
                break;
            case 1:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background1), screenWidth, false);
                break;
            case 2:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background2), screenWidth, false);
                break;
            case 3:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background3), screenWidth, false);
                break;
            case 4:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background4), screenWidth, false);
                break;
            case 5:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background5), screenWidth, false);
                break;
            case 7:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background7), screenWidth, false);
                break;
            case 8:
                backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background8), screenWidth, false);
                break;
            case 0:
                // Image from external storage
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "PelteRa/WatchFaces/images");
                File watchFaceFile = new File(file, "background_image.jpg");
                if (watchFaceFile.exists()) {
                    // A user photo can have any size, so it is fitted to screenWidth on its longer
                    // side instead of using the reference scale. If decoding fails, scaleBitmap
                    // returns null, and backgroundNonAmbient skips the image.
                    backgroundImageBitmap = scaleBitmap(BitmapFactory.decodeFile(watchFaceFile.getAbsolutePath()), screenWidth, true);
                } else {
                    backgroundImageBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background1), screenWidth, false);
                }
                break;
        }
    }
    /**
     * Decodes the reference image only to read its width, derives scale as screenWidth divided by
     * that width, and recycles the decoded bitmap. A screenWidth of 450 and a 600 px image give
     * 0.75.
     */
    private void setImageScale(Resources resources, int drawable) {
        Log.d(TAG, "setImageScale()");
        backgroundImageBitmap = BitmapFactory.decodeResource(resources, drawable);
        scale = screenWidth / (float) backgroundImageBitmap.getWidth();
        Log.d(TAG, "screenWidth:" + screenWidth);
        Log.d(TAG, "backgroundImageBitmap.getWidth():" + backgroundImageBitmap.getWidth());
        Log.d(TAG, "Image Scale:" + scale);
        recycleBitmap(backgroundImageBitmap);
    }

    /**
     * Resizes a bitmap by the shared scale, with filtering. With checkScreenSize true, only
     * bitmaps wider than measureSize plus one are resized; smaller ones are returned unchanged.
     * With false, every bitmap is resized, upward as well when scale exceeds 1. Casting truncates,
     * so 201 px at 0.75 gives 150.
     */
    private Bitmap scaleImage(Bitmap bitmap, int measureSize, boolean checkScreenSize) {

        Bitmap response;
        if (checkScreenSize) {
            if (bitmap.getWidth() > measureSize + 1) {
                response = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            } else {
                response = bitmap;
            }
        } else {
            response = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        return response;
    }

    /**
     * Rebuilds the face after its bitmaps were recycled. Setup runs in widget mode so the watch
     * frame is loaded, and the instance is then left in live-wallpaper mode. Clearing the cached
     * date and step strings forces their text to be refitted on the next frame.
     */
    public void resetEverything() {
        recycleAllBitmaps();
        setWidget(true);
        createWatchWidget();
        setWidget(false);
        setLiveWallpaper(true);

        tempDate1 = "";
        tempDate2 = "";
        tempSteps = "";
    }

    /**
     * Composites the latest face and the watch frame onto a wallpaper canvas, centered on xOffset
     * and a vertical position chosen by wallpaperPlacement. Any wallpaperSize other than 0 ignores
     * xOffset and centers horizontally. Placement 2, the default, puts the frame's top 2.5% of the
     * height down; 3 puts its bottom at 66%; any other value puts its bottom at 86%. On a 2000 px
     * canvas with a 600 px frame, placement 2 centers at 350.
     */
    public void setLiveWallpaper(Canvas screenCanvas, float xOffset) {
        if (screenCanvas != null) {
            try {
                if (sharedPrefs.getInt("wallpaperSize", 1) != 0) {
                    xOffset = screenCanvas.getWidth() / 2;
                }
                float yOffset;
                if (sharedPrefs.getInt("wallpaperPlacement", 2) == 2) {
                    yOffset = screenCanvas.getHeight() * 0.025f + emptyWatch.getHeight() / 2;
                } else if (sharedPrefs.getInt("wallpaperPlacement", 2) == 3) {
                    yOffset = screenCanvas.getHeight() * 0.66f - emptyWatch.getHeight() / 2;
                } else {
                    yOffset = screenCanvas.getHeight() - screenCanvas.getHeight() * 0.14f - emptyWatch.getHeight() / 2;
                }
                // The face is drawn first and the frame second, so the frame overlays the face at
                // the same center.
                screenCanvas.drawBitmap(palletBitmap, xOffset - palletBitmap.getWidth() / 2, yOffset - palletBitmap.getHeight() / 2, backgroundBitmapPaint);
                screenCanvas.drawBitmap(emptyWatch, xOffset - emptyWatch.getWidth() / 2, yOffset - emptyWatch.getHeight() / 2, backgroundBitmapPaint);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                recycleAllBitmaps();
                setWidget(true);
                createWatchWidget();
                setWidget(false);
                setLiveWallpaper(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the last composed widget bitmap, scaled down to the display's shorter side when it
     * would not fit. It returns null when scaling fails. It needs a widget onDraw first, because
     * widgetBitmap is created only there.
     */
    public Bitmap getWidgetBitmap() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // On a 1080 by 1920 display a 700 px bitmap is returned as is; on a 600 px wide display it
        // is scaled to 600 by 600.
        if (smaller(width, height) > widgetBitmap.getWidth()) {
            return widgetBitmap;
        } else {
            try {
                return Bitmap.createScaledBitmap(widgetBitmap, smaller(width, height), smaller(width, height), true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads one of eight watch frame images into emptyWatch, passing screenSize times 1.48 to
     * Utils.getBitmapFromResource. An index outside 0 to 7 leaves the previous frame in place.
     */
    public void setupWidgetImage(int imageIndex) {
        switch (imageIndex) {
            case 0:
                // Huawei
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_huawei,screenSize*1.48f);
                break;
            case 1:
                // Diesel
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_diesel, screenSize*1.48f);
                break;
            case 2:
                // Armani 2
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_armani_2, screenSize*1.48f);
                break;
            case 3:
                // Armani 1
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_armani_1, screenSize*1.48f);
                break;
            case 4:
                // Grayson
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_grayson, screenSize*1.48f);
                break;
            case 5:
                // Sophie
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_sophie, screenSize*1.48f);
                break;
            case 6:
                // Mavado
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_mavado, screenSize*1.48f);
                break;
            case 7:
                // Huawei 2
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_huawei_2, screenSize*1.48f);
                break;
        }

    }
    /**
     * Returns a filtered copy at exactly the given size, or null when scaling fails.
     */
    private Bitmap resizeBitmap(Bitmap widgetBitmap, int width, int height) {
        try {
            return Bitmap.createScaledBitmap(widgetBitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void drawNumbers(Canvas canvas) {
    }

    /**
     * Draws twelve hour ticks as lines from an inner radius out to the face edge. Angle i times 30
     * degrees maps through sin for x and minus cos for y, so tick 0 points straight up and the
     * rest follow clockwise. On a 400 px face the ticks run from radius 150 to 200; at 300 px or
     * less, the inner radius is center minus 10.
     */
    private void drawTicks(Canvas canvas) {

        float innerTickRadius;
        if (screenSize > 300) {
            innerTickRadius = mCenterX - 50;
        } else {
            innerTickRadius = mCenterX - 10;
        }
        float outerTickRadius = mCenterX;
        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
            float innerX = (float) Math.sin(tickRot) * innerTickRadius;
            float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
            float outerX = (float) Math.sin(tickRot) * outerTickRadius;
            float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
            canvas.drawLine(mCenterX + innerX, mCenterY + innerY,
                    mCenterX + outerX, mCenterY + outerY, tickPaint);

        }
    }

    /**
     * Draws one complete frame into palletBitmap and publishes it. The face itself is drawn only
     * once setup has finished (drawClock) and onVisibilityChanged has run (isWatchfaceReady). Both
     * masks are then applied to whatever was drawn, and the result goes to the widget bitmap or
     * the ImageView.
     */
    public void onDraw() {

        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "onDraw");
        }

        long now = System.currentTimeMillis();
        analogCalendar.setTimeInMillis(now);
        time.setToNow();

        // Widgets have no receiver or refresh loop, so each frame reloads weather, frame image,
        // colors, background and time zones in case they changed since the last update.
        if (isWidget) {
            setWeather();
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));
            setAmbientScreenColors();
            setBackgroundImage();
            setTimeZones();
        }


        if (drawClock) {
            if (isWatchfaceReady()) {
                canvas.save();
                // The face rotates by the rotateDegree preference around its center. save and
                // restore keep the masks and later frames unrotated.
                canvas.rotate(sharedPrefs.getInt("rotateDegree", 0), mCenterX, mCenterY);
                // drawBackground must run first in the frame because it sets drawAmbient, which
                // the digit, plate and ranged-value code reads afterwards.
                drawBackground(canvas);
                drawAnalog(canvas, time);

                // The digital time is drawn even when drawComps turns the other slots off.
                drawComplications(COMPLICATION_DIGITAL, null, null, null, canvas);
                if (drawComps()) {
                    drawDigital(canvas, now);
                }

                canvas.restore();
            }
        } else {
            // Before setup completes, only a black circle fills the face.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, backgroundPaint);
        }
        try {
            // The masks are applied after restore, so they stay aligned with the unrotated bitmap.
            // Exceptions from a missing or unusable mask are caught and logged, and the frame is
            // still published.
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The DST_IN mode is set on maskPaint each frame, just before the second mask is
            // drawn.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isWidget) {

            // The widget bitmap is 1.4 times screenSize on each side, 700 px for a 500 px face,
            // and is newly allocated on every widget frame. The face and the frame are both
            // centered on it.
            widgetBitmap = Bitmap.createBitmap((int) (screenSize * 1.4), (int) (screenSize * 1.4), Bitmap.Config.ARGB_8888);
            Canvas widgetCanvas = new Canvas(widgetBitmap);
            widgetCanvas.drawBitmap(palletBitmap, widgetCanvas.getWidth() / 2 - palletBitmap.getWidth() / 2, widgetCanvas.getHeight() / 2 - palletBitmap.getHeight() / 2, backgroundBitmapPaint);
            widgetCanvas.drawBitmap(emptyWatch, widgetCanvas.getWidth() / 2 - emptyWatch.getWidth() / 2, widgetCanvas.getHeight() / 2 - emptyWatch.getHeight() / 2, backgroundBitmapPaint);
        } else if (!isLiveWallpaper && imageView != null) {
            imageView.setImageBitmap(palletBitmap);
        }


    }

    /**
     * Chooses the ambient or the full background and records the choice in drawAmbient. Only
     * outline mode, while ambient or always-ambient is on, counts as ambient. Grey and full color
     * modes use the full background with their own colors.
     */
    private void drawBackground(Canvas canvas) {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == OUTLINE_MODE) {
                drawAmbient = true;
                backgroundAmbient(canvas);
            } else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }
        } else if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == OUTLINE_MODE) {
                drawAmbient = true;
                backgroundAmbient(canvas);
            } else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }
        } else {
            drawAmbient = false;
            backgroundNonAmbient(canvas);
        }
    }

    /**
     * Ambient background: a circle filled with the background color, plus only the lines artwork,
     * tinted by the ambient filter.
     */
    private void backgroundAmbient(Canvas canvas) {
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, backgroundColorTintPaint);
        canvas.drawBitmap(linesBitmap, mCenterX - linesBitmap.getWidth() / 2, mCenterY - linesBitmap.getHeight() / 2, ambientColorTintPaint);
    }

    private int backgroundRotateDegree;
    /**
     * Steps the background angle backward by degree and snaps it to 0 once it reaches minus 360.
     * With degree 5, minus 355 becomes minus 360 and then 0.
     */
    private void setBackgroundRotateDegree(int degree) {
        backgroundRotateDegree -= degree;
        if (backgroundRotateDegree <= -360) {
            backgroundRotateDegree = 0;
        }
    }

    /**
     * Full background: the color circle, then the background image through the background 2
     * MULTIPLY tint when isBackground2Switch is on, then the lines artwork tinted with highlight
     * 1. Each image is centered on the canvas.
     */
    private void backgroundNonAmbient(Canvas canvas) {

        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, backgroundColorTintPaint);

        if (sharedPrefs.getBoolean("isBackground2Switch", true)){
            if (backgroundImageBitmap != null) {
                canvas.drawBitmap(backgroundImageBitmap, canvas.getWidth() / 2 - backgroundImageBitmap.getWidth() / 2, canvas.getHeight() / 2 - backgroundImageBitmap.getHeight() / 2, background2ColorTintPaint);
            }
        }
        canvas.drawBitmap(linesBitmap, canvas.getWidth() / 2 - linesBitmap.getWidth() / 2, canvas.getHeight() / 2 - linesBitmap.getHeight() / 2, highlight1ColorTintPaint);
    }


    /**
     * Loads a user icon for a slot from the icons folder on external storage. The file name is the
     * preference file prefix plus the slot name. Returns null without the storage permission, or
     * when the file is absent or cannot be decoded. For an id outside the six slots,
     * complicationFile stays null, the decode call throws, and the catch returns null.
     */
    private Bitmap getIcon(int iconId) {
        Bitmap bitmap = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "PelteRa/WatchFaces/icons");
            String[] prefArray = SHARED_PREF_NAME.split("_");
            File complicationFile = null;
            switch (iconId) {
                case COMPLICATION_DIGITAL:
                    complicationFile = new File(file + "/" + prefArray[0] + "_COMPLICATION_DIGITAL_icon.png");
                    break;
                case COMPLICATION_DATE:
                    complicationFile = new File(file + "/" + prefArray[0] + "_COMPLICATION_DATE_icon.png");
                    break;
                case COMPLICATION_WATCH:
                    complicationFile = new File(file + "/" + prefArray[0] + "_COMPLICATION_WATCH_icon.png");
                    break;
                case COMPLICATION_PHONE:
                    complicationFile = new File(file + "/" + prefArray[0] + "_COMPLICATION_PHONE_icon.png");
                    break;
                case COMPLICATION_WEATHER:
                    complicationFile = new File(file + "/" + prefArray[0] + "_COMPLICATION_WEATHER_icon.png");
                    break;
                case COMPLICATION_STEP:
                    complicationFile = new File(file + "/" + prefArray[0] + "_COMPLICATION_STEP_icon.png");
                    break;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the icon's alpha channel at full precision for the tinting
                // paints.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(complicationFile.getAbsolutePath(), options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns a copy fitted inside a wantedSize square with its aspect ratio kept: 100 by 50 with
     * wantedSize 40 gives ratio 0.4 and 40 by 20. Smaller bitmaps are scaled up. On a null bitmap
     * or any failure, the input is returned unchanged, which may be null.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float wantedSize, boolean filter) {

        try {
            // Fit the longer side to wantedSize, keeping the aspect ratio
            float ratio = Math.min(wantedSize / bitmap.getWidth(), wantedSize / bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(ratio * bitmap.getHeight()), filter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shrinks the paint's text size one unit at a time until the text measures no wider than
     * width, and returns that size. It never grows the size, so callers reset it first. Fitting
     * several lines in turn therefore leaves the size that fits the widest line. Empty text
     * measures 0 and keeps the current size.
     */
    private float resizePaintTextSize(String text, float width, Paint paint) {

        setPaintTextSizes();
        float paintTextSize = paint.getTextSize();
        float currentTextSize = paintTextSize;
        boolean hasTextSizeBeenCalculated = false;
        while (!hasTextSizeBeenCalculated){

            if (paint.measureText(text)>width){
                currentTextSize -=1;
                paint.setTextSize(currentTextSize);
            }
            else{
                // set the new text size
                paintTextSize = currentTextSize;
                hasTextSizeBeenCalculated = true;
            }
        }
        return paintTextSize;
    }

    /**
     * Sets the text size from newSize defined for a 300 px face, so newSize 30 on a 450 px face
     * gives 45. It reads screenWidth, so it gives 0 before scaleAllImages.
     */
    private synchronized void resetTextPaint(Paint paint, int baseSize, int newSize) {
            paint.setTextSize(newSize * (screenWidth / 300f));
    }



    /**
     * Draws a slot's plate centered on the slot's x and raised by a fraction of the plate's
     * height: 0.413 for the date, 0.421 for watch and phone, 0.578 for weather and steps. Ambient
     * frames tint the plate with the ambient filter, others with highlight 1. The digital slot has
     * no plate.
     */
    private void drawCompBackground(Canvas canvas, int type){
        switch (type) {
            case COMPLICATION_DATE:
                if (drawAmbient) {
                    canvas.drawBitmap(datePlate, compXCenterArray.get(type) - (datePlate.getWidth() / 2), compYCenterArray.get(type) - datePlate.getHeight() * 0.41339493f, ambientColorTintPaint);
                } else {
                    canvas.drawBitmap(datePlate, compXCenterArray.get(type) - (datePlate.getWidth() / 2), compYCenterArray.get(type) - datePlate.getHeight() * 0.41339493f, highlight1ColorTintPaint);
                }
                break;
            case COMPLICATION_WATCH:
                if (drawAmbient) {
                    canvas.drawBitmap(watchPlate, compXCenterArray.get(type) - (watchPlate.getWidth() / 2), compYCenterArray.get(type) - watchPlate.getHeight() * 0.421f, ambientColorTintPaint);
                } else {
                    canvas.drawBitmap(watchPlate, compXCenterArray.get(type) - (watchPlate.getWidth() / 2), compYCenterArray.get(type) - watchPlate.getHeight() * 0.421f, highlight1ColorTintPaint);
                }
                break;
            case COMPLICATION_PHONE:
                if (drawAmbient) {
                    canvas.drawBitmap(phonePlate, compXCenterArray.get(type) - (phonePlate.getWidth() / 2), compYCenterArray.get(type) - phonePlate.getHeight() * 0.421f, ambientColorTintPaint);
                } else {
                    canvas.drawBitmap(phonePlate, compXCenterArray.get(type) - (phonePlate.getWidth() / 2), compYCenterArray.get(type) - phonePlate.getHeight() * 0.421f, highlight1ColorTintPaint);
                }
                break;
            case COMPLICATION_WEATHER:
                if (drawAmbient) {
                    canvas.drawBitmap(weatherPlate, compXCenterArray.get(type) - (weatherPlate.getWidth() / 2), compYCenterArray.get(type) - weatherPlate.getHeight() * 0.578f, ambientColorTintPaint);
                } else {
                    canvas.drawBitmap(weatherPlate, compXCenterArray.get(type) - (weatherPlate.getWidth() / 2), compYCenterArray.get(type) - weatherPlate.getHeight() * 0.578f, highlight1ColorTintPaint);
                }
                break;
            case COMPLICATION_STEP:
                if (drawAmbient) {
                    canvas.drawBitmap(stepPlate, compXCenterArray.get(type) - (stepPlate.getWidth() / 2), compYCenterArray.get(type) - stepPlate.getHeight() * 0.578f, ambientColorTintPaint);
                } else {
                    canvas.drawBitmap(stepPlate, compXCenterArray.get(type) - (stepPlate.getWidth() / 2), compYCenterArray.get(type) - stepPlate.getHeight() * 0.578f, highlight1ColorTintPaint);
                }
                break;
        }
    }

    /**
     * Draws one slot. Each slot has a built-in mode and, when its isThirdPartyComp preference is
     * set, a mode that renders data stored as an underscore-separated string. When that string has
     * at least seven fields, its lines replace setting1 and setting2. The third-party paths use
     * the first matching layout, in order: small image, icon, long text, ranged value, short text.
     */
    private void drawComplications(int type, Bitmap icon_bitmap, String setting1, String setting2, Canvas canvas) {

        String line1;
        String line2;
        // Null lines become empty strings, so the length checks and equals calls below never see
        // null.
        if (setting1 == null) {
            line1 = "";
        } else {
            line1 = setting1;
        }
        if (setting2 == null) {
            line2 = "";
        } else {
            line2 = setting2;
        }
        // These lookups unbox Floats, so the layout from scaleAllImages must already exist.
        float width = compWidthArray.get(type);
        float height = compHeightArray.get(type);
        float compXCenter = compXCenterArray.get(type);
        float compYCenter = compYCenterArray.get(type);

        switch (type) {
            case COMPLICATION_DIGITAL:
                if (!sharedPrefs.getBoolean("isThirdPartyCompDigital", false)) {
                    if (sharedPrefs.getBoolean("isDigitalSwitch", true)) {
                        // The digital pass reads its own timestamp through digitalCalendar, so the
                        // digits follow the digital zone, which can differ from the analog one.
                        long now = System.currentTimeMillis();
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);
                        // TIME
                        String hourString;
                        String secondString;
                        secondString = formatTwoDigitNumber(digitalCalendar.get(Calendar.SECOND));
                        if (sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            // 24-hour mode pads to two digits. 12-hour mode shows 1 to 12 without
                            // padding, and Calendar.HOUR 0 shows as 12.
                            hourString = formatTwoDigitNumber(digitalCalendar.get(Calendar.HOUR_OF_DAY));
                        } else {
                            int hour = digitalCalendar.get(Calendar.HOUR);
                            hourString = String.valueOf(hour == 0 ? 12 : hour);
                        }
                        String minuteString = formatTwoDigitNumber(digitalCalendar.get(Calendar.MINUTE));
                        // Filled digits are skipped in ambient outline frames, leaving only the
                        // outlines drawn next.
                        if (!drawAmbient) {
                            // The hour baseline sits 0.345 hour text sizes below the slot center.
                            // On a 400 px face the hour size is 120, so the baseline is at 241.4.
                            canvas.drawText(hourString, compXCenter, compYCenter + (digitalHourPaint.getTextSize() * 0.345f), digitalHourPaint);
                            // The minute digits are drawn one at a time at fixed centers, 57% and
                            // 70% of the width (228 and 280 px at 400). Their positions therefore
                            // do not depend on glyph widths.
                            canvas.drawText(minuteString.substring(0, 1), (screenWidth * 0.57f), compYCenter + (digitalMinutePaint.getTextSize() * 0.130f), digitalMinutePaint);
                            canvas.drawText(minuteString.substring(1), (screenWidth * 0.70f), compYCenter + (digitalMinutePaint.getTextSize() * 0.130f), digitalMinutePaint);
                        }
                        canvas.drawText(hourString, compXCenter, compYCenter + (digitalHourPaint.getTextSize() * 0.345f), digitalHourOutlinePaint);
                        canvas.drawText(minuteString.substring(0, 1), (screenWidth * 0.57f), compYCenter + (digitalMinutePaint.getTextSize() * 0.130f), digitalMinuteOutlinePaint);
                        canvas.drawText(minuteString.substring(1), (screenWidth * 0.70f), compYCenter + (digitalMinutePaint.getTextSize() * 0.13f), digitalMinuteOutlinePaint);

                        // Seconds are left out of ambient frames and widgets. Each digit is drawn
                        // twice, fill and then outline, at 56% and 61.5% of the width on the hour
                        // baseline.
                        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
                            canvas.drawText(secondString.substring(0, 1), screenWidth * 0.56f, compYCenter + (digitalHourPaint.getTextSize() * 0.345f), digitalSecondsPaint);
                            canvas.drawText(secondString.substring(0, 1), screenWidth * 0.56f, compYCenter + (digitalHourPaint.getTextSize() * 0.345f), digitalSecondsOutlinePaint);

                            canvas.drawText(secondString.substring(1), screenWidth * 0.615f, compYCenter + (digitalHourPaint.getTextSize() * 0.345f), digitalSecondsPaint);
                            canvas.drawText(secondString.substring(1), screenWidth * 0.615f, compYCenter + (digitalHourPaint.getTextSize() * 0.345f), digitalSecondsOutlinePaint);
                        }
                        // AM/PM is drawn only in 12-hour mode, at 70% of the width on a baseline
                        // just above the hour baseline.
                        if (!sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            canvas.drawText(getAmPmString(digitalCalendar.get(Calendar.AM_PM)), screenWidth * 0.700f, compYCenter + (digitalHourPaint.getTextSize() * 0.34f), digitalAmPmPaint);
                        }
                    }
                } else {
                    boolean isIcon = false;
                    boolean isLongText = false;
                    // Split on underscores, the stored string holds the icon flag, line1, line2,
                    // input, offset, max and the long-text flag. With fewer than seven fields, the
                    // passed lines stay and input remains -1, which rules out the ranged layout.
                    // Fields 3 to 5 must parse as floats, or parseFloat throws out of this method.
                    // Text containing an underscore shifts every later field.
                    String settingData = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
                    String[] prefArray = settingData.split("_");
                    float input = -1;
                    float max = -1;
                    float offset = -1;
                    if (prefArray.length >= 7) {
                        isIcon = Boolean.parseBoolean(prefArray[0]);
                        line1 = prefArray[1];
                        line2 = prefArray[2];
                        input = Float.parseFloat(prefArray[3]);
                        offset = Float.parseFloat(prefArray[4]);
                        max = Float.parseFloat(prefArray[5]);
                        isLongText = Boolean.parseBoolean(prefArray[6]);
                        // An offset of exactly -1 means no offset. Any other offset shifts max:
                        // offset -20 with max 100 gives 120, and offset 10 with max 100 gives 90.
                        if (offset != -1) {
                            if (offset < 0) {
                                offset = offset * -1;
                                max = max + offset;
                            } else {
                                max = max - offset;
                            }
                            if (input < 0) {
                                input = input * -1 + input;
                            }
                        }
                    }
                    // With the icon flag set, the icon file replaces any bitmap passed in, or
                    // clears it when no file loads.
                    if (isIcon) {
                        icon_bitmap = getIcon(type);
                    }
                    // A small image is drawn as a picture, not tinted. line2 "1" selects full
                    // size, 0.2498 of the face width; any other value selects three quarters of
                    // that. Ambient frames use the greyscale paint.
                    if (line1.equals("TYPE-SMALL-IMAGE") && icon_bitmap != null) {
                        if (icon_bitmap != null) {
                            float foreground_scale = screenWidth * 0.24981245f;
                            if (line2.equals("1")) {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            } else {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale * 0.75f, true);
                            }
                            if (drawAmbient) {
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                            }
                        }
                    } else if (line1.equals("TYPE-ICON") && icon_bitmap != null) {
                        // The icon type fills the slot height and is recolored by the weather icon
                        // paint's SRC_ATOP filter.
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 1f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, weatherBitmapPaint);

                        }
                    } else if (isLongText) {
                        // setLongText wraps long text into at most three lines of about 24
                        // characters for this slot. With an icon, the icon sits above the center
                        // and up to two lines go below it. Without one, up to three lines are
                        // stacked around the center. Each line is fitted to the slot width,
                        // starting from 30 units.
                        if (line1.length() >= 1) {
                            ArrayList<String> lines = setLongText(COMPLICATION_DIGITAL, line1);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);
                            if (icon_bitmap != null) {
                                icon_bitmap = scaleBitmap(icon_bitmap, height * 0.5f, true);
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 1.1f, watchBitmapPaint);

                                if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 95, 30);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.6f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 95, 30);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);

                                }
                            } else {

                                // Without an icon, three lines are placed as a block, with
                                // baselines at -0.7, 0.35 and 1.4 text sizes from the center, 1.05
                                // sizes apart.
                                if (lines.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 95, 30);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(2), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - (complicationLongTextPaint.getTextSize() * 0.7f), complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(2), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.4f, complicationLongTextPaint);
                                } else if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 95, 30);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - complicationLongTextPaint.getTextSize() * 0.3f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.9f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 95, 30);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }
                        }
                    } else if (input != -1) {
                        // The ranged bar is drawn only on Lollipop or later. Its filled length is
                        // width/max*input: the slot is about 297 px wide on a 400 px face, so
                        // input 25 of max 100 gives about 74 px. The grey full-length track is
                        // left out of ambient frames.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float barLength = width / max * input;
                            if (!drawAmbient) {
                                canvas.drawLine(compXCenter - width / 2.0f, compYCenter + height * 0.4f, compXCenter + width / 2.0f, compYCenter + height * 0.4f, compRangedValue1Paint);
                            }
                            canvas.drawLine(compXCenter - width / 2.0f, compYCenter + height * 0.4f, (compXCenter - width / 2.0f) + barLength, compYCenter + height * 0.4f, compRangedValue2Paint);
                        }
                        if (isIcon) {
                            icon_bitmap = getIcon(type);
                        }
                        // With an icon, the text is fitted to the width left beside the icon and
                        // shifted right by 0.55 icon widths. The icon is placed left of center by
                        // 0.55 of the text's measured width, so the pair stays centered together.
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.5f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            resetTextPaint(complicationTextPaint, 95, 30);
                            resizePaintTextSize(line1, width - icon_bitmap.getWidth(), complicationTextPaint);
                            canvas.drawText(line1, compXCenter + icon_bitmap.getWidth() * 0.55f, compYCenter + complicationTextPaint.getTextSize() * 0.07f, complicationTextPaint);
                            canvas.drawBitmap(icon_bitmap, compXCenter - (complicationTextPaint.measureText(line1) * 0.55f) - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 0.8f, watchBitmapPaint);
                        } else {
                            // Without an icon, line1 and line2 are joined with a space on one
                            // baseline just below the center.
                            resetTextPaint(complicationTextPaint, 95, 30);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1 + " " + line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.07f), complicationTextPaint);
                        }
                    } else if (line1.length() >= 1) {
                        // Short text: with an icon, the icon sits above the center and line1 below
                        // it. Without one, line1 and line2 are stacked around the center, both
                        // fitted to the slot width.
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.5f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.1f, watchBitmapPaint);
                            resetTextPaint(complicationTextPaint, 95, 30);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 1f), complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 95, 30);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            resizePaintTextSize(line2, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.3f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.9f), complicationTextPaint);
                        }
                    }
                }
                break;
            case COMPLICATION_DATE:
                if (!sharedPrefs.getBoolean("isThirdPartyCompDate", false)) {
                    if (sharedPrefs.getBoolean("isDateSwitch", true)) {
                        // The plate is drawn before the text so the text lands on top of it.
                        drawCompBackground(canvas, type);
                        // Refreshes dateString1 and dateString2 from DateFormatter on every frame.
                        setDateStrings();
                        // The date text is refitted only when a line changes. tempDate1 and
                        // tempDate2 hold the last strings fitted, so an unchanged date keeps its
                        // shrunk size and skips the fitting loop on every frame. resetEverything
                        // clears them to force a refit on the next frame. A change to either line
                        // clears them too, so both lines are refitted from the full size.
                        if (!dateString1.equals(tempDate1) || !dateString2.equals(tempDate2)) {
                            resetTextPaint(datePaint, 66, 19); // reset size
                            tempDate1 = "";
                            tempDate2 = "";
                        }
                        if (!dateString1.equals(tempDate1)) {
                            resizePaintTextSize(dateString1, width, datePaint);
                            tempDate1 = dateString1;
                        }
                        if (!dateString2.equals(tempDate2)) {
                            resizePaintTextSize(dateString2, width, datePaint);
                            tempDate2 = dateString2;
                        }
                        // The two lines are placed around the slot center, the first baseline 0.3
                        // text sizes above it and the second 0.9 below, so a 25 px size puts them
                        // 30 px apart.
                        canvas.drawText(dateString1, compXCenter, compYCenter - (datePaint.getTextSize() * 0.3f), datePaint);
                        canvas.drawText(dateString2, compXCenter, compYCenter + (datePaint.getTextSize() * 0.9f), datePaint);
                    }
                } else {
                    // The date slot uses the same field layout and offset rule as the digital
                    // slot, but here each layout also draws the date plate first.
                    boolean isIcon = false;
                    boolean isLongText = false;
                    String settingData = sharedPrefs.getString("COMPLICATION_DATE_DATA", "");
                    String[] prefArray = settingData.split("_");
                    float input = -1;
                    float max = -1;
                    float offset = -1;
                    if (prefArray.length >= 7) {
                        isIcon = Boolean.parseBoolean(prefArray[0]);
                        line1 = prefArray[1];
                        line2 = prefArray[2];
                        input = Float.parseFloat(prefArray[3]);
                        offset = Float.parseFloat(prefArray[4]);
                        max = Float.parseFloat(prefArray[5]);
                        isLongText = Boolean.parseBoolean(prefArray[6]);
                        if (offset != -1) {
                            if (offset < 0) {
                                offset = offset * -1;
                                max = max + offset;
                            } else {
                                max = max - offset;
                            }
                            if (input < 0) {
                                input = input + input * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon_bitmap = getIcon(type);
                    }
                    if (line1.equals("TYPE-SMALL-IMAGE") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            // Small images here are sized from 0.246 of the face width, about 98
                            // px on a 400 px face.
                            float foreground_scale = screenWidth * 0.24606152f;
                            if (line2.equals("1")) {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            } else {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale * 0.75f, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            }
                        }
                    } else if (line1.equals("TYPE-ICON") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            // Icons here are fitted to 1.75 slot heights, about 67 px on a 400 px
                            // face where the date slot is about 38 px tall.
                            float foreground_scale = height * 1.75f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    } else if (isLongText) {
                        if (line1.length() >= 1) {
                            drawCompBackground(canvas, type);
                            // Slots other than digital wrap at 9 characters per line, and their
                            // long text starts at 16 units.
                            ArrayList<String> lines = setLongText(COMPLICATION_DATE, line1);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);
                            if (icon_bitmap != null) {
                                icon_bitmap = scaleBitmap(icon_bitmap, height * 0.80f, true);
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.3f, weatherBitmapPaint);

                                if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);

                                }
                            } else {
                                // Three lines here sit 0.85 text sizes apart, closer than the
                                // digital slot's 1.05.
                                if (lines.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(2), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - (complicationLongTextPaint.getTextSize() * 0.5f), complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(2), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }
                        }
                    } else if (input != -1) {
                        drawCompBackground(canvas, type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The ranged arc starts at -80 degrees, 10 degrees clockwise from the
                            // top, and spans at most 340 degrees, leaving a 20 degree gap centered
                            // on the top. The value's sweep is 340/max*input, so input 2500 of max
                            // 10000 gives 85 degrees. The arc's bounding box is a square 1.1 slot
                            // widths across. drawArc with float bounds needs API 21.
                            float degrees = 340 / max * input;
                            if (!drawAmbient) {
                                canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, 340, false, compRangedValue1Paint);
                            }
                            canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, degrees, false, compRangedValue2Paint);
                        }
                        if (isIcon) {
                            icon_bitmap = getIcon(type);
                        }
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.8f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.0f, weatherBitmapPaint);
                            // Ranged text starts from 25 units and is fitted to 90% of the slot
                            // width.
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 1f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            resizePaintTextSize(line2, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.3f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.9f), complicationTextPaint);
                        }
                    } else if (line1.length() >= 1) {
                        // Here the text is drawn before the icon, and the icon's top sits 1.2 of
                        // its height above the center.
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.80f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 1.2f, watchBitmapPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            resizePaintTextSize(line2, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.2f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.8f), complicationTextPaint);
                        }
                    }
                }
                break;
            case COMPLICATION_WATCH:
                if (!sharedPrefs.getBoolean("isThirdPartyCompWatch", false)) {
                    // The built-in watch slot is off unless isWatchSwitch is set. It shows the
                    // stored watchBattery text below the center, "100%" when none is saved, and
                    // the watch icon above it.
                    if (sharedPrefs.getBoolean("isWatchSwitch", false)) {
                        drawCompBackground(canvas, type);
                        canvas.drawText(sharedPrefs.getString("watchBattery", "100%"), compXCenter, compYCenter + (watchBatteryTextPaint.getTextSize() * 0.8f), watchBatteryTextPaint);
                        canvas.drawBitmap(watchIconBitmap, compXCenter - watchIconBitmap.getWidth() / 2, compYCenter - watchIconBitmap.getHeight() * 1.1f, watchBitmapPaint);
                    }
                } else {
                    // The third-party watch slot uses the date slot's layouts; only the
                    // small-image size differs.
                    boolean isIcon = false;
                    boolean isLongText = false;
                    String settingData = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    String[] prefArray = settingData.split("_");
                    float input = -1;
                    float max = -1;
                    float offset = -1;
                    if (prefArray.length >= 7) {
                        isIcon = Boolean.parseBoolean(prefArray[0]);
                        line1 = prefArray[1];
                        line2 = prefArray[2];
                        input = Float.parseFloat(prefArray[3]);
                        offset = Float.parseFloat(prefArray[4]);
                        max = Float.parseFloat(prefArray[5]);
                        isLongText = Boolean.parseBoolean(prefArray[6]);
                        if (offset != -1) {
                            if (offset < 0) {
                                offset = offset * -1;
                                max = max + offset;
                            } else {
                                max = max - offset;
                            }
                            if (input < 0) {
                                input = input + input * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon_bitmap = getIcon(type);
                    }
                    if (line1.equals("TYPE-SMALL-IMAGE") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            // At 400 px this is about 70 px, smaller than the 98 px used by the
                            // date, weather and step slots.
                            float foreground_scale = screenWidth * 0.17554389f;
                            if (line2.equals("1")) {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            } else {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale * 0.75f, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            }
                        }
                    } else if (line1.equals("TYPE-ICON") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 1.75f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    } else if (isLongText) {
                        if (line1.length() >= 1) {
                            drawCompBackground(canvas, type);
                            ArrayList<String> lines = setLongText(COMPLICATION_WATCH, line1);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);
                            if (icon_bitmap != null) {
                                icon_bitmap = scaleBitmap(icon_bitmap, height * 0.80f, true);
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.3f, weatherBitmapPaint);

                                if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);

                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);

                                }
                            } else {

                                    if (lines.get(2) != "") {
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                        resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                        resizePaintTextSize(lines.get(2), width, complicationLongTextPaint);
                                        canvas.drawText(lines.get(0), compXCenter, compYCenter - (complicationLongTextPaint.getTextSize() * 0.5f), complicationLongTextPaint);
                                        canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                        canvas.drawText(lines.get(2), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                    } else if (lines.get(1) != "") {
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                        resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                        canvas.drawText(lines.get(0), compXCenter, compYCenter - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                        canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                    } else {
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                        canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    }
                                }
                        }
                    } else if (input != -1) {
                        drawCompBackground(canvas, type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float degrees = 340 / max * input;
                            if (!drawAmbient) {
                                canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, 340, false, compRangedValue1Paint);
                            }
                            canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, degrees, false, compRangedValue2Paint);
                        }
                        if (isIcon) {
                            icon_bitmap = getIcon(type);
                        }
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.8f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.0f, weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 1f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            resizePaintTextSize(line2, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.3f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.9f), complicationTextPaint);
                        }
                    } else if (line1.length() >= 1) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.80f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 1.2f, watchBitmapPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            resizePaintTextSize(line2, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.2f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.8f), complicationTextPaint);
                        }
                    }
                }
                break;
            case COMPLICATION_PHONE:
                if (!sharedPrefs.getBoolean("isThirdPartyCompPhone", false)) {
                    // Shows the stored phoneBattery text, the same value createWatchWidget checks
                    // before starting the refresh service.
                    if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                        drawCompBackground(canvas, type);
                        canvas.drawText(sharedPrefs.getString("phoneBattery", "100%"), compXCenter, compYCenter + (phoneBatteryTextPaint.getTextSize() * 0.8f), phoneBatteryTextPaint);
                        canvas.drawBitmap(phoneIconBitmap, compXCenter - phoneIconBitmap.getWidth() / 2, compYCenter - phoneIconBitmap.getHeight() * 1.1f, phoneBitmapPaint);
                    }
                } else {
                    // The third-party phone slot matches the watch slot, including the smaller
                    // small-image size.
                    boolean isIcon = false;
                    boolean isLongText = false;
                    String settingData = sharedPrefs.getString("COMPLICATION_PHONE_DATA", "");
                    String[] prefArray = settingData.split("_");
                    float input = -1;
                    float max = -1;
                    float offset = -1;
                    if (prefArray.length >= 7) {
                        isIcon = Boolean.parseBoolean(prefArray[0]);
                        line1 = prefArray[1];
                        line2 = prefArray[2];
                        input = Float.parseFloat(prefArray[3]);
                        offset = Float.parseFloat(prefArray[4]);
                        max = Float.parseFloat(prefArray[5]);
                        isLongText = Boolean.parseBoolean(prefArray[6]);
                        if (offset != -1) {
                            if (offset < 0) {
                                offset = offset * -1;
                                max = max + offset;
                            } else {
                                max = max - offset;
                            }
                            if (input < 0) {
                                input = input + input * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon_bitmap = getIcon(type);
                    }
                    if (line1.equals("TYPE-SMALL-IMAGE") && icon_bitmap != null) {

                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = screenWidth * 0.17554389f;
                            if (line2.equals("1")) {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            } else {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale * 0.75f, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            }
                        }
                    } else if (line1.equals("TYPE-ICON") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 1.75f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    } else if (isLongText) {
                        if (line1.length() >= 1) {
                            drawCompBackground(canvas, type);
                            ArrayList<String> lines = setLongText(COMPLICATION_PHONE, line1);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);
                            if (icon_bitmap != null) {
                                icon_bitmap = scaleBitmap(icon_bitmap, height * 0.80f, true);
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.3f, weatherBitmapPaint);
                                if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);

                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);

                                }
                            } else {

                                if (lines.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(2), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - (complicationLongTextPaint.getTextSize() * 0.5f), complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(2), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }
                        }
                    } else if (input != -1) {
                        drawCompBackground(canvas, type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float degrees = 340 / max * input;
                            if (!drawAmbient) {
                                canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, 340, false, compRangedValue1Paint);
                            }
                            canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, degrees, false, compRangedValue2Paint);
                        }
                        if (isIcon) {
                            icon_bitmap = getIcon(type);
                        }
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.8f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.0f, weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 1f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            resizePaintTextSize(line2, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.3f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.9f), complicationTextPaint);
                        }
                    } else if (line1.length() >= 1) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.80f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 1.2f, watchBitmapPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            resizePaintTextSize(line2, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.2f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.8f), complicationTextPaint);
                        }
                    }
                }
                break;
            case COMPLICATION_WEATHER:
                if (!sharedPrefs.getBoolean("isThirdPartyCompWeather", false)) {
                    // Shows currentTemp from setTemp and the icon built by setWeather; widget
                    // frames call setWeather every time.
                    if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                        drawCompBackground(canvas, type);
                        canvas.drawText(currentTemp, compXCenter, compYCenter + (weatherTextPaint.getTextSize() * 0.8f), weatherTextPaint);
                        canvas.drawBitmap(weatherIconBitmap, compXCenter - weatherIconBitmap.getWidth() / 2, compYCenter - weatherIconBitmap.getHeight() * 1.1f, weatherBitmapPaint);
                    }
                } else {
                    // The third-party weather slot matches the date slot, including its 0.246
                    // small-image size.
                    boolean isIcon = false;
                    boolean isLongText = false;
                    String settingData = sharedPrefs.getString("COMPLICATION_WEATHER_DATA", "");
                    String[] prefArray = settingData.split("_");
                    float input = -1;
                    float max = -1;
                    float offset = -1;
                    if (prefArray.length >= 7) {
                        isIcon = Boolean.parseBoolean(prefArray[0]);
                        line1 = prefArray[1];
                        line2 = prefArray[2];
                        input = Float.parseFloat(prefArray[3]);
                        offset = Float.parseFloat(prefArray[4]);
                        max = Float.parseFloat(prefArray[5]);
                        isLongText = Boolean.parseBoolean(prefArray[6]);
                        if (offset != -1) {
                            if (offset < 0) {
                                offset = offset * -1;
                                max = max + offset;
                            } else {
                                max = max - offset;
                            }
                            if (input < 0) {
                                input = input + input * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon_bitmap = getIcon(type);
                    }
                    if (line1.equals("TYPE-SMALL-IMAGE") && icon_bitmap != null) {

                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = screenWidth * 0.24606152f;
                            if (line2.equals("1")) {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            } else {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale * 0.75f, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            }
                        }
                    } else if (line1.equals("TYPE-ICON") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 1.75f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    } else if (isLongText) {
                        if (line1.length() >= 1) {
                            drawCompBackground(canvas, type);
                            ArrayList<String> lines = setLongText(COMPLICATION_WEATHER, line1);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);
                            if (icon_bitmap != null) {
                                icon_bitmap = scaleBitmap(icon_bitmap, height * 0.80f, true);
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.3f, weatherBitmapPaint);

                                if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);

                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);

                                }
                            } else {

                                if (lines.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(2), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - (complicationLongTextPaint.getTextSize() * 0.5f), complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(2), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }
                        }
                    } else if (input != -1) {
                        drawCompBackground(canvas, type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float degrees = 340 / max * input;
                            if (!drawAmbient) {
                                canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, 340, false, compRangedValue1Paint);
                            }
                            canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, degrees, false, compRangedValue2Paint);
                        }
                        if (isIcon) {
                            icon_bitmap = getIcon(type);
                        }
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.8f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.0f, weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 1f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            resizePaintTextSize(line2, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.3f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.9f), complicationTextPaint);
                        }
                    } else if (line1.length() >= 1) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.80f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 1.2f, watchBitmapPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            resizePaintTextSize(line2, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.2f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.8f), complicationTextPaint);
                        }
                    }
                }
                break;
            case COMPLICATION_STEP:
                if (!sharedPrefs.getBoolean("isThirdPartyCompStep", false)) {
                    if (sharedPrefs.getBoolean("isStepSwitch", false)) {
                        drawCompBackground(canvas, type);
                        // The step total is read from preferences each frame and formatted with
                        // the default locale's grouping, so 12345 becomes 12,345 in an English
                        // locale. As with the date, the text is refitted only when it changes.
                        stepsTotal = sharedPrefs.getInt("stepsTotal", 0);
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        String steps = numberFormat.format(stepsTotal);

                        if (!steps.equals(tempSteps)){
                            resetTextPaint(stepTextPaint, 90, 22);
                            resizePaintTextSize(steps, compWidthArray.get(type), stepTextPaint);
                            tempSteps = steps;
                        }
                        canvas.drawText(steps, compXCenter, compYCenter + (stepTextPaint.getTextSize() * 0.8f), stepTextPaint);
                        canvas.drawBitmap(stepCounterBitmap, compXCenter - stepCounterBitmap.getWidth() / 2, compYCenter - stepCounterBitmap.getHeight() * 1.1f, weatherBitmapPaint);
                    }
                } else {
                    // The third-party step slot matches the date and weather slots.
                    boolean isIcon = false;
                    boolean isLongText = false;
                    String settingData = sharedPrefs.getString("COMPLICATION_STEP_DATA", "");
                    String[] prefArray = settingData.split("_");
                    float input = -1;
                    float max = -1;
                    float offset = -1;
                    if (prefArray.length >= 7) {
                        isIcon = Boolean.parseBoolean(prefArray[0]);
                        line1 = prefArray[1];
                        line2 = prefArray[2];
                        input = Float.parseFloat(prefArray[3]);
                        offset = Float.parseFloat(prefArray[4]);
                        max = Float.parseFloat(prefArray[5]);
                        isLongText = Boolean.parseBoolean(prefArray[6]);
                        if (offset != -1) {
                            if (offset < 0) {
                                offset = offset * -1;
                                max = max + offset;
                            } else {
                                max = max - offset;
                            }
                            if (input < 0) {
                                input = input + input * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon_bitmap = getIcon(type);
                    }
                    if (line1.equals("TYPE-SMALL-IMAGE") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = screenWidth * 0.24606152f;
                            if (line2.equals("1")) {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            } else {
                                icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale * 0.75f, true);
                                if (drawAmbient) {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutBWPaint);
                                } else {
                                    canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, shortcutPaint);
                                }
                            }
                        }
                    } else if (line1.equals("TYPE-ICON") && icon_bitmap != null) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 1.75f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    } else if (isLongText) {
                        if (line1.length() >= 1) {
                            drawCompBackground(canvas, type);
                            ArrayList<String> lines = setLongText(COMPLICATION_STEP, line1);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);
                            if (icon_bitmap != null) {
                                icon_bitmap = scaleBitmap(icon_bitmap, height * 0.80f, true);
                                canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.3f, weatherBitmapPaint);
                                if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);

                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);

                                }
                            } else {

                                if (lines.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(2), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - (complicationLongTextPaint.getTextSize() * 0.5f), complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(2), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (lines.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    resizePaintTextSize(lines.get(1), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(lines.get(1), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(lines.get(0), width, complicationLongTextPaint);
                                    canvas.drawText(lines.get(0), compXCenter, compYCenter + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }
                        }
                    } else if (input != -1) {
                        drawCompBackground(canvas, type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float degrees = 340 / max * input;
                            if (!drawAmbient) {
                                canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, 340, false, compRangedValue1Paint);
                            }
                            canvas.drawArc(compXCenter - width * 0.55f, compYCenter - width * 0.55f, compXCenter + width * 0.55f, compYCenter + width * 0.55f, -80, degrees, false, compRangedValue2Paint);
                        }
                        if (isIcon) {
                            icon_bitmap = getIcon(type);
                        }
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.8f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, (compYCenter) - icon_bitmap.getHeight() * 1.0f, weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 1f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width * 0.90f, complicationTextPaint);
                            resizePaintTextSize(line2, width * 0.90f, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.3f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.9f), complicationTextPaint);
                        }
                    } else if (line1.length() >= 1) {
                        drawCompBackground(canvas, type);
                        if (icon_bitmap != null) {
                            float foreground_scale = height * 0.80f;
                            icon_bitmap = scaleBitmap(icon_bitmap, foreground_scale, true);
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                            canvas.drawBitmap(icon_bitmap, compXCenter - icon_bitmap.getWidth() / 2, compYCenter - icon_bitmap.getHeight() * 1.2f, watchBitmapPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 90, 25);
                            resizePaintTextSize(line1, width, complicationTextPaint);
                            resizePaintTextSize(line2, width, complicationTextPaint);
                            canvas.drawText(line1, compXCenter, compYCenter - (complicationTextPaint.getTextSize() * 0.2f), complicationTextPaint);
                            canvas.drawText(line2, compXCenter, compYCenter + (complicationTextPaint.getTextSize() * 0.8f), complicationTextPaint);
                        }
                    }
                }
                break;
        }
    }
    /**
     * Greedy word wrap into exactly three lines, using empty strings for unused ones. Empty
     * rawText returns an empty list, so callers check the length first. Each line takes the first
     * remaining word, even one longer than charLine, then adds following words while the line
     * length plus the word length stays within charLine. The joining space isn't counted, so a
     * line can reach charLine plus one. With limit 9, "Rain at 5 pm today" gives "Rain at 5", "pm
     * today" and "".
     */
    private ArrayList<String> setLongText(int type, String rawText) {
        int charLine = 9;
        if (type == COMPLICATION_DIGITAL) {
            charLine = 24;
        }
        ArrayList<String> inputArray = new ArrayList<>(Arrays.asList(rawText.split(" ")));
        ArrayList<String> lines = new ArrayList<>();



        if (rawText.length() >= 1) {
            int numOfLines = 0;
            for (; numOfLines < 3; numOfLines++) {
                String returnString = "";
                ArrayList<Integer> itemsRemoved = new ArrayList<>();
                if (inputArray.size() >= 1) {
                    boolean keepAdding = true;
                    for (int i = 0; i < inputArray.size(); i++) {
                        if (returnString.length() == 0) {
                            returnString = returnString + inputArray.get(i);
                            itemsRemoved.add(i);
                        } else {
                            if ((returnString.length() + inputArray.get(i).length() <= charLine) && keepAdding) {
                                returnString = returnString + " " + inputArray.get(i);
                                itemsRemoved.add(i);
                            } else {
                                keepAdding = false;
                            }
                        }
                    }
                    if (itemsRemoved.size() >= 1) {
                        // Indices are removed from the highest down, so earlier removals do not
                        // shift the ones still to be removed.
                        Collections.reverse(itemsRemoved);
                        for (Integer idRemoved : itemsRemoved) {
                            inputArray.remove(idRemoved.intValue());
                        }
                    }
                }
                if (returnString.length() >= 1) {
                    lines.add(returnString);
                } else {
                    lines.add("");
                }

            }

        }
        return lines;
    }
    /**
     * Returns a window of numCharacters characters starting at startCharacter, cut short at the
     * end of the text. Text no longer than the window comes back whole. With "Cloudy and warm" (15
     * characters), start 10 and 8 characters, the window is clamped to 5 and gives " warm". Index
     * failures, such as a start beyond the end, return the whole text.
     */
    private String getTickerText(String inputText, int startCharacter, int numCharacters) {
        String outputText;
        if (inputText.length() > numCharacters) {
            try {
                if ((startCharacter + numCharacters) >= inputText.length()) {
                    numCharacters = inputText.length() - startCharacter;
                }
                outputText = inputText.substring(startCharacter, startCharacter + numCharacters);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                outputText = inputText;
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                outputText = inputText;
            } catch (Exception e) {
                e.printStackTrace();
                outputText = inputText;
            }
        } else {
            outputText = inputText;
        }
        return outputText;
    }

    /**
     * Advances a ticker start index by one when runTime is 0, wrapping to 0 at the last character.
     * For a 5-character text, 3 becomes 4 and 4 becomes 0. Other runTime values leave start
     * unchanged.
     */
    private int setStartCharacter(String inputString, int start, int runTime) {
        if (runTime == 0) {
            if (start < inputString.length() - 1) {
                start++;
            } else {
                start = 0;
            }
        }
        return start;
    }

    /**
     * In ambient mode, the isDrawCompsSwitch preference (default true) decides whether the side
     * slots are drawn; outside ambient mode they always are. Always-ambient alone does not consult
     * the switch.
     */
    private boolean drawComps() {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            return sharedPrefs.getBoolean("isDrawCompsSwitch", true);
        } else {
            return true;
        }
    }

    /**
     * Draws the five non-digital slots in a fixed order. Each slot's own preferences decide
     * whether anything appears.
     */
    private void drawDigital(Canvas canvas, long now) {
        // Date
        drawComplications(COMPLICATION_DATE, null, null, null, canvas);
        // Watch & Battery
        drawComplications(COMPLICATION_WATCH, null, null, null, canvas);
        // Phone & Battery
        drawComplications(COMPLICATION_PHONE, null, null, null, canvas);
        // Weather & Temperature
        drawComplications(COMPLICATION_WEATHER, null, null, null, canvas);
        // STEP
        drawComplications(COMPLICATION_STEP, null, null, null, canvas);
    }

    /**
     * Computes hand angles in degrees from analogCalendar: 6 per second or minute, and 30 per hour
     * plus half a degree per minute. At 3:40, hours give 90 + 20 = 110 and minutes 240. With
     * isSmoothSwitch the seconds include milliseconds, so 15.5 s gives 93 degrees instead of 90.
     * Nothing is drawn when isAnalogSwitch is off.
     */
    private void drawAnalog(Canvas canvas, Time time) {
        long now = System.currentTimeMillis();
        analogCalendar.setTimeInMillis(now);
        float normalSeconds = analogCalendar.get(Calendar.SECOND) + (analogCalendar.get(Calendar.MILLISECOND)/1000.0f);
        float seconds = analogCalendar.get(Calendar.SECOND);
        int minutes = analogCalendar.get(Calendar.MINUTE);
        int hours = analogCalendar.get(Calendar.HOUR);
        float secondsRotation;

        if (sharedPrefs.getBoolean("isSmoothSwitch", false)) {
            secondsRotation = (normalSeconds)*6f;
        } else {
            secondsRotation = (seconds)*6f;
        }
        if (sharedPrefs.getBoolean("isAnalogSwitch", true)) {
            // The hour angle is truncated to whole degrees.
            int hourRotation = (int) (hours * 30 + minutes * 0.5f);
            int minutesRotation = minutes * 6;
            if (sharedPrefs.getBoolean("inAmbientMode", false)) {
                if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == OUTLINE_MODE) {
                    analogAmbient(canvas, hourRotation, minutesRotation);
                } else {
                    analogNonAmbient(canvas, hourRotation, minutesRotation, secondsRotation);
                }
            } else if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                if (sharedPrefs.getInt("screenMode", OUTLINE_MODE) == OUTLINE_MODE) {
                    analogAmbient(canvas, hourRotation, minutesRotation);

                } else {
                    analogNonAmbient(canvas, hourRotation, minutesRotation, secondsRotation);
                }
            } else {
                analogNonAmbient(canvas, hourRotation, minutesRotation, secondsRotation);
            }
        }
    }

    private void analogAmbient(Canvas canvas, int hourRotation, int minutesRotation) {

    }

    /**
     * Draws the seconds as a ring that grows clockwise from the top over each minute, covering
     * half the circle at 30 seconds. The ring's box is 94% of the face width. It is left out in
     * ambient mode, in widgets and before Lollipop.
     */
    private void analogNonAmbient(Canvas canvas, int hourRotation, int minutesRotation, float secondsRotation) {

        if (!sharedPrefs.getBoolean("inAmbientMode", false)) {

            if (!isWidget) {
                // Draw Seconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    canvas.drawArc(mCenterX - screenWidth * 0.47f, mCenterY - screenWidth * 0.47f,
                            mCenterX + screenWidth * 0.47f, mCenterY + screenWidth * 0.47f, -90f, secondsRotation, false, secondsCirclePaint);
                }

            }
        }
    }


    /**
     * When shown, registers the time-zone receiver (except for widgets), resets analogCalendar to
     * the device zone and rebuilds the date formats; when hidden, unregisters the receiver.
     * isWatchfaceReady becomes true either way, and onDraw needs it. A selected analog zone is
     * lost here until setTimeZones runs; onPostExecute and widget frames run it after this call.
     */
    public void onVisibilityChanged(boolean visible) {

        if (visible) {
            if (!isWidget) {
                registerReceiver();
            }
            // Update time zone in case it changed while we weren't visible.
            analogCalendar.setTimeZone(TimeZone.getDefault());
            initFormats();
        } else {
            if (!isWidget) {
                unregisterReceiver();
            }
        }
        isWatchfaceReady = true;

    }

    /**
     * Both formats are bound to digitalCalendar, so they follow the digital slot's zone.
     * dayOfWeekFormat gives weekday, short month and day number; dateFormat gives the day number
     * alone. Both take the default locale at call time, so they are rebuilt on each show and each
     * zone change.
     */
    private void initFormats() {
        dayOfWeekFormat = new SimpleDateFormat("EEEE MMM, d", Locale.getDefault());
        dayOfWeekFormat.setCalendar(digitalCalendar);
        dateFormat = new SimpleDateFormat("d", Locale.getDefault());
        dateFormat.setCalendar(digitalCalendar);
    }

    /**
     * The flag keeps registration and unregistration paired, so repeated show or hide calls do
     * nothing extra.
     */
    public void registerReceiver() {
        if (!digitalTimeReceiverRegistered) {
            digitalTimeReceiverRegistered = true;
            context.registerReceiver(digitalTimeReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        }
    }

    /**
     * On a time-zone broadcast, each calendar without a selected zone moves to the new device
     * zone, and selected zones are kept. When the "time-zone" extra is present, its zone is
     * applied to time before time is refreshed. The date formats are then rebuilt.
     */
    final BroadcastReceiver digitalTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String digitalSetTimeZone = "";

            if (sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {
                digitalCalendar.setTimeZone(TimeZone.getDefault());
            }

            if (sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {
                analogCalendar.setTimeZone(TimeZone.getDefault());
            }
            if (intent.getStringExtra("time-zone") != null) {
                digitalSetTimeZone = intent.getStringExtra("time-zone");
                time.clear(digitalSetTimeZone);
            }
            time.setToNow();

            initFormats();
        }
    };



    /**
     * Tracks registration, so unregisterReceiver never unregisters a receiver that was not
     * registered.
     */
    boolean digitalTimeReceiverRegistered = false;

    public void unregisterReceiver() {
        if (digitalTimeReceiverRegistered) {
            digitalTimeReceiverRegistered = false;
            context.unregisterReceiver(digitalTimeReceiver);
        }
    }


    /**
     * Resets stepsRequested on each connection. The other connection callbacks only log.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "connected GoogleAPI");
        stepsRequested = false;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "suspended GoogleAPI");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "connectionFailed GoogleAPI");
    }
    /**
     * Becomes true in onVisibilityChanged, and this class never clears it.
     */
    public boolean isWatchfaceReady() {
        return isWatchfaceReady;
    }

    /**
     * Picks Celsius unless isCelciusRadio is false, appends a degree sign, so 21 becomes "21°",
     * and saves the text under "temp" with a synchronous commit.
     */
    public void setTemp() {


        if (sharedPrefs.getBoolean("isCelciusRadio", true)) {
            currentTemp = String.valueOf(tempInCelcius) + "°";
            prefEditor.putString("temp", currentTemp).commit();
        } else {
            currentTemp = String.valueOf(tempInFahrenheit) + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
    }

    /**
     * Last non-null date lines from DateFormatter. A null entry keeps the previous string.
     */
    private String dateString1, dateString2;

    /**
     * Builds a new DateFormatter on each call from dateLines (2), the dateFormat preference
     * (default 1) and isAbrev (true), and takes the first two entries of its array.
     */
    public void setDateStrings() {

        DateFormatter dateFormatter = new DateFormatter(dateLines, sharedPrefs.getInt("dateFormat", 1), isAbrev);
        String[] dateArray = dateFormatter.getDateStringArray();
        if (dateArray[0] != null) {
            dateString1 = dateArray[0];
        }
        if (dateArray[1] != null ) {
            dateString2 = dateArray[1];
        }
    }

    /**
     * Reads the stored temperature and condition, derives both temperature units, updates
     * currentTemp, and rebuilds the weather icon fitted to the weather slot's height. The stored
     * value is used as Fahrenheit and converted for Celsius. drawClock is false during the
     * rebuild, and compHeightArray from scaleAllImages must already exist.
     */
    public void setWeather() {

        drawClock=false;
        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(pelteraData.getInt("currentTemp", 0));
        tempInFahrenheit = pelteraData.getInt("currentTemp", 0);
        setTemp();

        weatherIconBitmap = scaleBitmap(WeatherIcons.getWeatherIcon(pelteraData.getInt("weatherCondition", -1), context), compHeightArray.get(COMPLICATION_WEATHER), true);
        drawClock=true;
    }

    /**
     * Runs the setup off the main thread and finishes it on the main thread. Errors during setup
     * are caught and logged, and onPostExecute still runs.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                setupEverything();
                scaleAllImages();
                setPaintTextSizes();
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "OutOfMemoryError");
                e.printStackTrace();
            } catch (Exception e){
                Log.d(TAG, "Exception");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Visibility setup comes first, so the ready flag and date formats exist before the
            // first draw.
            onVisibilityChanged(true);
            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();
            if (!isWidget) {
                // The Handler is created on the main thread, so the runnable and later posts run
                // on the main looper.
                mHandler = new Handler();
                refreshWatchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onDraw();
                        // The delay is read from updateTime on each run, so a changed preference
                        // applies from the next tick. The default of 20 ms asks for about 50
                        // frames per second.
                        mHandler.postDelayed(this, sharedPrefs.getInt("updateTime", 20));
                    }
                };
            }
            // The selected zones are applied after onVisibilityChanged has reset analogCalendar to
            // the device zone.
            setTimeZones();
            onDraw();
            if (!isWidget) {
                // Running the runnable directly draws another frame immediately and starts the
                // repeating loop.
                refreshWatchRunnable.run();
            }
        }
    }

    /**
     * Queues MSG_UPDATE_TIME on mHandler after the updateTime delay. Before onPostExecute, and
     * always in widget mode, mHandler is null and nothing is sent.
     */
    public void updateSeconds() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, sharedPrefs.getInt("updateTime", 20));
        }
    }

    /**
     * Applies the saved zone ids, where "default" means the device zone. TimeZone.getTimeZone
     * returns GMT for an unknown id, so an unknown id shows GMT time without an error.
     */
    public void setTimeZones() {
        if (!sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {
            analogCalendar.setTimeZone(TimeZone.getTimeZone(sharedPrefs.getString("analogTimeZoneSelectedId", "default")));
        } else {
            analogCalendar.setTimeZone(TimeZone.getDefault());
        }

        if (!sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {
            digitalCalendar.setTimeZone(TimeZone.getTimeZone(sharedPrefs.getString("digitalTimeZoneSelectedId", "default")));
        } else {
            digitalCalendar.setTimeZone(TimeZone.getDefault());
        }
    }

    /**
     * Removes every pending run of the refresh runnable, which stops the loop; start resumes it.
     */
    public void endWatchRefresh() {
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshWatchRunnable);
        }
    }

    /**
     * Posts the refresh runnable after one updateTime delay. Each run reposts itself, so calling
     * start while a loop is active adds a second chain; call endWatchRefresh first. The loop
     * started by onPostExecute counts as active.
     */
    public void start() {
        if (mHandler != null) {
            mHandler.postDelayed(refreshWatchRunnable, sharedPrefs.getInt("updateTime", 20));
        }
    }


    /**
     * Recycles the bitmap if it is not null. The field still points at the recycled bitmap, so it
     * must be reassigned before drawing again.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles the background, lines, frame and icon bitmaps. resetEverything and the
     * live-wallpaper OutOfMemoryError path rebuild them right after.
     */
    public void recycleAllBitmaps() {
        Log.d(TAG, "recycleAllBitmaps()");
        recycleBitmap(backgroundImageBitmap);
        recycleBitmap(linesBitmap);
        recycleBitmap(emptyWatch);
        recycleBitmap(watchIconBitmap);
        recycleBitmap(phoneIconBitmap);
        recycleBitmap(weatherIconBitmap);
        recycleBitmap(stepCounterBitmap);
    }

    /**
     * Returns the lesser value; on a tie it returns a.
     */
    private int smaller(int a, int b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }

    }



    /**
     * Counts 0, 1, 2, 3, 4 and then back to 0, a five-step cycle.
     */
    private int updateLongTextRefresh(int longTextRefresh) {
        if (longTextRefresh <= 3) {
            longTextRefresh++;
            return longTextRefresh;
        }
        return 0;

    }

    private int dateStartValue = 0;
    private int dateLongTextRefresh = 0;
    private int watchStartValue = 0;
    private int watchLongTextRefresh = 0;
    private int phoneStartValue = 0;
    private int phoneLongTextRefresh = 0;
    private int weatherStartValue = 0;
    private int weatherLongTextRefresh = 0;
    private int stepStartValue = 0;
    private int stepLongTextRefresh = 0;

    /**
     * Last step count read by the built-in step slot.
     */
    private int stepsTotal = 0;
    /**
     * isAbrev and dateLines are passed unchanged to DateFormatter on every setDateStrings call.
     */
    private boolean isAbrev = true;
    private int dateLines = 2;
    private boolean isWatchfaceReady = false;

    // BG Colors
    private int backgroundColor,background2Color;
    // Highlight Colors
    private int highlight1Color, highlight2Color;
    /**
     * setThemeColors fills these theme color fields, and setThemeOptions reads them.
     */
    private int secondsColor, minutesColor, hoursColor;
    private int textColor;
    private int text2Color;
    private int ambientColor;
    private int numbersColor;

    /**
     * Hand shadow offsets in pixels, set from scale at the end of scaleAllImages.
     */
    private float hourShadowX, hourShadowY, minuteShadowX, minuteShadowY,
            secondShadowX, secondShadowY;
    /**
     * Caches of the last fitted date lines and step text. Unchanged text skips refitting, and
     * resetEverything clears the caches.
     */
    private String tempDate1 = "", tempDate2 = "";
    private String tempSteps = "";
    /**
     * Values compared with the screenMode preference. 0 is also that preference's default, so an
     * unset preference means outline mode while ambient.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;



}
