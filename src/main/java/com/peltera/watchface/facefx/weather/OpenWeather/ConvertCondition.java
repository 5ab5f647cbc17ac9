package com.peltera.watchface.facefx.weather.OpenWeather;

/**
 * Maps OpenWeather condition IDs to the icon codes declared at the bottom of this class.
 */
public class ConvertCondition {

    /**
     * Ranges are inclusive and also catch unlisted IDs inside them, so 205 returns 4 and 525
     * returns 12. No two ranges overlap, so reordering the checks changes no result.
     */
    public static int ConvertConditionResult(int conditionID) {

        //Thunderstorm
        //200	thunderstorm with light rain
        //201	thunderstorm with rain
        //202	thunderstorm with heavy rain
        //210	light thunderstorm
        //211	thunderstorm
        //212	heavy thunderstorm
        //221	ragged thunderstorm
        //230	thunderstorm with light drizzle
        //231	thunderstorm with drizzle
        //232	thunderstorm with heavy drizzle
        if (conditionID >= 200 && conditionID <= 232)
            return ID_THUNDER_STORM;

        //Drizzle
        //300	light intensity drizzle
        //301	drizzle
        //302	heavy intensity drizzle
        //310	light intensity drizzle rain
        //311	drizzle rain
        //312	heavy intensity drizzle rain
        //313	shower rain and drizzle
        //314	heavy shower rain and drizzle
        //321	shower drizzle
        if (conditionID >= 300 && conditionID <= 321)
            return ID_SHOWER_RAIN;


        //Rain
        //500	light rain
        //501	moderate rain
        if (conditionID >= 500 && conditionID <= 501)
            return ID_RAINY;

        //502	heavy intensity rain
        //503	very heavy rain
        //504	extreme rain
        if (conditionID >= 502 && conditionID <= 504)
            return ID_HEAVY_RAIN;

        //511	freezing rain
        if (conditionID == 511)
            return ID_FREEZING_RAIN;

        //520	light intensity shower rain
        //521	shower rain
        if (conditionID >= 520 && conditionID <= 521)
            return ID_RAINY;

        //522	heavy intensity shower rain
        //531	ragged shower rain
        if (conditionID >= 522 && conditionID <= 531)
            return ID_HEAVY_RAIN;

        //Snow
        //600	light snow
        if (conditionID == 600)
            return ID_SNOW;

        //601	snow
        if (conditionID == 601)
            return ID_HEAVY_SNOW;
        //602	heavy snow
        if (conditionID == 602)
            return ID_THUNDER_SNOW;

        //611	sleet
        //612	shower sleet
        if (conditionID >= 611 && conditionID <= 612)
            return ID_ICE;

        //615	light rain and snow
        //616	rain and snow
        //620	light intensity shower snow
        if (conditionID >= 615 && conditionID <= 620)
            return ID_RAIN_SNOW_MIX;

        //621	shower snow
        //622	heavy intensity shower snow
        if (conditionID >= 621 && conditionID <= 622)
            return ID_FREEZING_RAIN;

        //Atmosphere
        //701	mist
        //711	smoke
        //721	haze
        //731	sand,dust whirls
        //741	fog
        //751	sand
        //761	dust
        //762	volcanic ash
        //771	squalls
        //781	tornado
        if (conditionID >= 701 && conditionID <= 771)
            return ID_ATMOSPHERE;
        // 781 (tornado) sits just past the 701..771 range, so it gets the hurricane icon instead
        // of the atmosphere one.
        if (conditionID == 781)
            return ID_HURRICANE;

        //Clouds
        //800	sky is clear
        //801	few clouds
        //802	scattered clouds
        //803	broken clouds
        //804	overcast clouds
        if (conditionID == 800)
            return ID_CLEAR;
        // All four cloud levels share one icon. Only 800 counts as clear.
        if (conditionID >= 801 && conditionID <= 804)
            return ID_CLOUDY;

        //Extreme
        //900	tornado
        //901	tropical storm
        //902	hurricane
        //903	cold
        //904	hot
        //905	windy
        //906	hail
        if (conditionID >= 900 && conditionID <= 902)
            return ID_HURRICANE;
        if (conditionID == 903)
            return ID_COLD;
        if (conditionID == 904)
            return ID_HOT;
        if (conditionID == 905)
            return ID_BLOWING_WIND;
        if (conditionID == 906)
            return ID_MIXED_RAIN_AND_HAIL;

        //Additional
        //951	calm
        //952-955 light breeze - high wind, near gale
        //956	gale
        //957-959	severe gale - storm, violent storm
        //960	storm
        //961	violent storm
        //962	hurricane
        if (conditionID == 951)
            return ID_CLOUDY;
        // 952..955 get the breeze icon, while 956 through 959 all end on the blowing-wind icon.
        if (conditionID >= 952 && conditionID <= 955)
            return ID_BREEZE;
        if (conditionID == 956)
            return ID_BLOWING_WIND;
        if (conditionID >= 957 && conditionID <= 959)
            return ID_BLOWING_WIND;
        if (conditionID == 960)
            return ID_ISOLATED_THUNDERSTORMS;
        if (conditionID == 961 || conditionID == 962)
            return ID_HURRICANE;

        // Every ID not matched above yields 3200. That includes 0, negative IDs and gaps such as
        // 400, 532 or 805.
        return ID_NOT_AVAILABLE;
    }

    // Icon codes returned by ConvertConditionResult
    private static final int
        ID_HURRICANE=2,
        ID_THUNDER_STORM=4,
        ID_RAIN_SNOW_MIX=5,
        ID_ICE=8,
        ID_SHOWER_RAIN=9,
        ID_FREEZING_RAIN=10,
        ID_RAINY=11,
        ID_HEAVY_RAIN=12,
        ID_SNOW=14,
        ID_ATMOSPHERE=15,
        ID_HEAVY_SNOW=16,
        ID_MIXED_RAIN_AND_HAIL=17,
        ID_BREEZE=20,
        ID_BLOWING_WIND=24,
        ID_COLD=25,
        ID_CLEAR=32,
        ID_HOT=36,
        ID_ISOLATED_THUNDERSTORMS=37,
        ID_THUNDER_SNOW=41,
        ID_CLOUDY=44,
        ID_NOT_AVAILABLE=3200;

}
