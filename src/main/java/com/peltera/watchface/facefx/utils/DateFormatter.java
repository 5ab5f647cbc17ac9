package com.peltera.watchface.facefx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as the two lines of the date plate, in the default locale. The weekday stands on
 * the first line, day and month on the second: {"Mon", "Jan 5"} with dateFormat 1 and isAbrev,
 * {"Monday", "5 January"} with dateFormat 0 and full names. With dateLines 1 both stand on the
 * first line ("Mon Jan 5") and the second is empty.
 */
public class DateFormatter {

    private final int dateLines;
    private final int dateFormat;
    private final boolean isAbrev;

    public DateFormatter(int dateLines, int dateFormat, boolean isAbrev) {
        this.dateLines = dateLines;
        this.dateFormat = dateFormat;
        this.isAbrev = isAbrev;
    }

    public String[] getDateStringArray() {
        Date today = new Date();
        String month = isAbrev ? "MMM" : "MMMM";
        String weekday = new SimpleDateFormat(isAbrev ? "EEE" : "EEEE", Locale.getDefault()).format(today);
        // dateFormat 0 puts the day first, any other value the month first.
        String dayMonth = new SimpleDateFormat(dateFormat == 0 ? "d " + month : month + " d", Locale.getDefault()).format(today);
        if (dateLines == 1) {
            return new String[]{weekday + " " + dayMonth, ""};
        }
        return new String[]{weekday, dayMonth};
    }
}
