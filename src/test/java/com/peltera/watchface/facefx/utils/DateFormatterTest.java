package com.peltera.watchface.facefx.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

public class DateFormatterTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void ordersAndAbbreviatesTheDateLines() {
        Locale.setDefault(Locale.US);
        Calendar today = Calendar.getInstance();
        String day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
        String weekday = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
        String month = today.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
        String fullWeekday = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        String fullMonth = today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);

        assertArrayEquals(new String[]{weekday, month + " " + day}, new DateFormatter(2, 1, true).getDateStringArray());
        assertArrayEquals(new String[]{weekday, day + " " + month}, new DateFormatter(2, 0, true).getDateStringArray());
        assertArrayEquals(new String[]{fullWeekday, fullMonth + " " + day}, new DateFormatter(2, 1, false).getDateStringArray());
        assertArrayEquals(new String[]{weekday + " " + month + " " + day, ""}, new DateFormatter(1, 1, true).getDateStringArray());
    }
}
