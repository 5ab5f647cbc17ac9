/*
 * Checks two OpenWeather helpers: the mapping from weather condition ids to icon codes, and the
 * capitalisation of words in a description.
 */
package com.peltera.watchface.facefx.weather;

import static org.junit.Assert.assertEquals;

import com.peltera.watchface.facefx.weather.OpenWeather.ConvertCondition;
import com.peltera.watchface.facefx.weather.OpenWeather.StringFormater;

import org.junit.Test;

public class OpenWeatherHelpersTest {

    @Test
    public void conditionRangesMapAtTheirEdgesAndTheRestIsNotAvailable() {
        // Each pair is a condition id and its expected code. The ids at both ends of each range
        // are listed, and ids just outside the ranges, along with −1 and 0, give 3200.
        int[][] idToIcon = {
                {200, 4}, {232, 4}, {300, 9}, {321, 9}, {500, 11}, {501, 11}, {502, 12}, {504, 12}, {511, 10},
                {520, 11}, {521, 11}, {522, 12}, {531, 12}, {600, 14}, {601, 16}, {602, 41}, {611, 8}, {612, 8},
                {615, 5}, {620, 5}, {621, 10}, {622, 10}, {701, 15}, {771, 15}, {781, 2}, {800, 32}, {801, 44},
                {804, 44}, {900, 2}, {902, 2}, {903, 25}, {904, 36}, {905, 24}, {906, 17}, {951, 44}, {952, 20},
                {955, 20}, {956, 24}, {957, 24}, {959, 24}, {960, 37}, {961, 2}, {962, 2},
                {-1, 3200}, {0, 3200}, {199, 3200}, {233, 3200}, {322, 3200}, {505, 3200}, {532, 3200},
                {772, 3200}, {805, 3200}, {907, 3200}, {963, 3200}};
        for (int[] pair : idToIcon) {
            // The id goes into the message, so a failing pair names itself.
            assertEquals("id " + pair[0], pair[1], ConvertCondition.ConvertConditionResult(pair[0]));
        }
    }

    @Test
    public void capitalizeUpperCasesEachWordAndLowerCasesTheRest() {
        assertEquals("Light Rain", StringFormater.capitalize("light RAIN"));
        assertEquals("Few  Clouds", StringFormater.capitalize("few  cLOUDS"));
        assertEquals("", StringFormater.capitalize(""));
        // A leading space gives an empty string, while the inner double space in the previous case
        // is kept.
        assertEquals("", StringFormater.capitalize(" clear sky"));
    }
}
