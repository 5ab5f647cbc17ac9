package com.peltera.watchface.facefx.watchface;

public class ConverterUtil {

    /**
     * Rounded to the nearest degree: 68 gives 20, 33 gives 1 (0.56) and 0 gives -18 (-17.8).
     */
    public static int convertFahrenheitToCelsius(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }
}
