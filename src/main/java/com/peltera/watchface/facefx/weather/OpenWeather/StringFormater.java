/*
 * Turns a space-separated phrase into title case, upper-casing each word's first character and
 * lower-casing the rest; for example "light RAIN" becomes "Light Rain".
 */
package com.peltera.watchface.facefx.weather.OpenWeather;

public class StringFormater {

    public static String capitalize(String line) {
        String[] parts = line.split(" ");
        StringBuilder capitalized = new StringBuilder();

        // An empty first part, from an empty input or a leading space, skips everything and
        // returns "".
        if (parts[0].length() > 0) {
            capitalized.append(Character.toUpperCase(parts[0].charAt(0)));
            capitalized.append(parts[0].subSequence(1, parts[0].length()).toString().toLowerCase());

            for (int i = 1; i < parts.length; i++) {
                // The space goes in before the part is checked, so runs of spaces survive.
                capitalized.append(" ");
                // consecutive spaces produce empty parts
                if (parts[i].length() > 0) {
                    capitalized.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].subSequence(1,
                        parts[i].length()).toString().toLowerCase());
                }
            }
        }
        return capitalized.toString();
    }
}
