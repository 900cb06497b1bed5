/*
 * Turns one weather reading from the server into the numbers and strings the weather views show.
 * Temperatures are stored in Celsius and converted only when read: inUnit checks WeatherConst's
 * current unit on every call, so a unit change affects every later string without touching the
 * data, and showTemp rounds the converted value. The nested Weather, Main, Wind and AirComponents
 * hold the condition, temperatures, wind and pollutants. The outer getters reach into Weather and
 * Main and give an empty string or the clouds drawable when a part is missing. Epoch seconds
 * become Calendars in the device's default time zone before they are formatted.
 */
package com.telrenia.android.localnews.weather.data;

import android.content.Context;

import com.telrenia.android.dailynews.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * One weather reading (now, one hour or one day) as /api/weather/v2/detail sends it: times in epoch
 * seconds, temperatures in Celsius. The views read it through getters in the unit of WeatherConst
 * (numbers and text).
 */
public class WeatherInfo {
    /**
     * Epoch seconds of the reading; calendar multiplies it by 1000 for milliseconds.
     */
    private long dt;
    private long sunrise;
    private long sunset;
    private Weather weather;
    private Main main;
    private Wind wind;
    private AirComponents airComponents;
    /**
     * Multiplied by 100 in getRainProbability, so 0.35 reads as "35%".
     */
    private Double pop;
    private Double uvi;
    private Integer visibility;

    public long getDt() { return dt; }
    public void setDt(long dt) { this.dt = dt; }
    public long getSunrise() { return sunrise; }
    public void setSunrise(long sunrise) { this.sunrise = sunrise; }
    public long getSunset() { return sunset; }
    public void setSunset(long sunset) { this.sunset = sunset; }
    public Weather getWeather() { return weather; }
    public void setWeather(Weather weather) { this.weather = weather; }
    public Main getMain() { return main; }
    public void setMain(Main main) { this.main = main; }
    public Wind getWind() { return wind; }
    public void setWind(Wind wind) { this.wind = wind; }
    public AirComponents getAirComponents() { return airComponents; }
    public Double getPop() { return pop; }
    public Double getUvi() { return uvi; }
    public Integer getVisibility() { return visibility; }

    /** A temperature in Celsius in the unit WeatherConst holds. */
    public static double inUnit(double celsius) {
        // Fahrenheit is 9/5 of Celsius plus 32, so 16 °C gives 60.8; any unit string other than
        // the Fahrenheit one leaves the value in Celsius.
        return WeatherConst.UNIT_FAHRENHEIT.equals(WeatherConst.INSTANCE.getUnit()) ? celsius * 9 / 5 + 32 : celsius;
    }

    /** A temperature in Celsius, shown in the unit WeatherConst holds, rounded: "61". */
    public static String showTemp(double celsius) {
        // Math.round rounds halves upward, so 60.8 shows as "61" and -0.5 as "0".
        return String.valueOf(Math.round(inUnit(celsius)));
    }

    private Calendar calendar(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // getInstance uses the device's default time zone, so the same dt can show a different
        // hour on another device.
        calendar.setTimeInMillis(seconds * 1000);
        return calendar;
    }

    private static String clock(Calendar calendar) {
        // A zero-padded 24-hour clock, with Locale.US keeping the digits ASCII in any device
        // language: 7:05 in the evening gives "19:05".
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** Night by the icon the server picked ("01n"), else by the sun times of the reading. */
    public boolean isNightBackgroundFromNet() {
        // An icon from the server wins over the sun times, even when the two disagree.
        if (weather != null && weather.getIcon() != null && !weather.getIcon().isEmpty()) {
            return weather.getIcon().endsWith("n");
        }
        // A sunrise of 0 means no sun times came, which counts as day; otherwise a dt before
        // sunrise or after sunset is night.
        return sunrise != 0 && (dt < sunrise || dt > sunset);
    }

    public int getResId() {
        // A missing weather or kind becomes the empty string, so the String switch never sees null
        // and falls through to the clouds drawable.
        String kind = weather == null || weather.getMain() == null ? "" : weather.getMain();
        switch (kind) {
            case "Clear": return R.drawable.weather_clear;
            case "Rain": case "Drizzle": case "Thunderstorm": return R.drawable.weather_rain;
            case "Snow": return R.drawable.weather_snow;
            default: return R.drawable.weather_clouds;
        }
    }

    /**
     * The big icon uses the same drawable as the small one.
     */
    public int getBigResId() { return getResId(); }

    public int getBgHeadResId() { return R.drawable.bg_realistic_weather_1; }

    public int getShowHour() { return calendar(dt).get(Calendar.HOUR_OF_DAY); }

    public String getCurrentTime() { return clock(calendar(dt)); }

    public String getCurrentDate() {
        Calendar calendar = calendar(dt);
        // Calendar months count from 0, hence the +1: March 5 gives "03/05".
        return String.format(Locale.US, "%02d/%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getShowWeekDayResId() {
        switch (calendar(dt).get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: return R.string.App_Date_Monday;
            case Calendar.TUESDAY: return R.string.App_Date_Tuesday;
            case Calendar.WEDNESDAY: return R.string.App_Date_Wednesday;
            case Calendar.THURSDAY: return R.string.App_Date_Thursday;
            case Calendar.FRIDAY: return R.string.App_Date_Friday;
            case Calendar.SATURDAY: return R.string.App_Date_Saturday;
            // Sunday and any value not matched above share this branch.
            default: return R.string.App_Date_Sunday;
        }
    }

    /** The current temperature with a degree sign: "61°". */
    public String getTempMelteVan() { return main == null ? "" : showTemp(main.temp) + "°"; }

    /**
     * Reads Main's Celsius field directly and converts once through showTemp; Main's getters
     * already convert, so passing them here would convert a Fahrenheit value twice.
     */
    public String getMaxTempStr() { return main == null ? "" : showTemp(main.tempMax) + "°"; }

    public String getMinTempStr() { return main == null ? "" : showTemp(main.tempMin) + "°"; }

    /** A day's range: "45° / 61°". */
    public String getTempStr() { return main == null ? "" : main.getRangTempDes(); }

    /**
     * The same default-time-zone clock as getCurrentTime, applied to the sun times.
     */
    public String getSunRiseTime() { return clock(calendar(sunrise)); }

    public String getSunSetTime() { return clock(calendar(sunset)); }

    /** Daylight between sunrise and sunset: "10h 0m". */
    public String getSunTime() {
        // A sunset before sunrise gives a span of 0, not a negative one; 06:00 to 16:00 is 36000
        // s, 600 minutes, shown as "10h 0m".
        long minutes = Math.max(0, sunset - sunrise) / 60;
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    /**
     * 0.346 times 100 rounds to "35%"; a missing value shows nothing.
     */
    public String getRainProbability() { return pop == null ? "" : Math.round(pop * 100) + "%"; }

    public String getShowUvi() { return uvi == null ? "" : String.valueOf(Math.round(uvi)); }

    private int uviLevel() {
        // A missing index counts as 0, which is level 0.
        long value = uvi == null ? 0 : Math.round(uvi);
        // Buckets of the rounded index: up to 2, 3 to 5, 6 to 7, 8 to 10, and above 10. So 5.4
        // rounds to 5 and gets level 1, while 5.5 rounds to 6 and gets level 2.
        return value <= 2 ? 0 : value <= 5 ? 1 : value <= 7 ? 2 : value <= 10 ? 3 : 4;
    }

    public String getUviUnit(Context context) {
        int[] names = {R.string.Weather_Level_Low, R.string.Weather_Level_Moderate, R.string.Weather_Level_High,
                R.string.Weather_Level_Very_High, R.string.Weather_Level_Extreme};
        // uviLevel only returns 0 to 4, so the index stays within the five names.
        return context.getString(names[uviLevel()]);
    }

    public int getUviUnitColorInt() {
        int[] colors = {0xFF4CAF50, 0xFFFFC107, 0xFFFF9800, 0xFFF44336, 0xFF9C27B0};
        // Uses the same level as getUviUnit, so the word and its colour stay paired.
        return colors[uviLevel()];
    }

    public String getVisibilityKm() {
        // Metres to kilometres with one decimal: 8500 gives "8.5 km".
        return visibility == null ? "" : String.format(Locale.US, "%.1f km", visibility / 1000.0);
    }

    public static class Weather {
        private String main;
        private String description;
        private String icon;

        public String getMain() { return main; }
        public void setMain(String main) { this.main = main; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }

        public boolean isRainDay() {
            // The same three kinds that getResId maps to the rain drawable.
            return "Rain".equals(main) || "Drizzle".equals(main) || "Thunderstorm".equals(main);
        }

        /** The description with a capital first letter, or the main kind without one. */
        public String getMainDesc(Context context) {
            // The fallback to the main kind is capitalised the same way, and "light rain" becomes
            // "Light rain".
            String text = description == null || description.isEmpty() ? main : description;
            if (text == null || text.isEmpty()) return "";
            return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
    }

    public static class Main {
        private double temp;
        private double tempMin;
        private double tempMax;
        private Double humidity;
        private Double pressure;
        private Double dewPoint;
        private Integer aqi;

        /** The temperatures in the unit WeatherConst holds, as the charts read them. */
        public double getTemp() { return inUnit(temp); }
        /**
         * Setters take Celsius; each getter converts on every call, so the charts follow a unit
         * change without new data.
         */
        public void setTemp(double temp) { this.temp = temp; }
        public double getTempMin() { return inUnit(tempMin); }
        public void setTempMin(double tempMin) { this.tempMin = tempMin; }
        public double getTempMax() { return inUnit(tempMax); }
        public void setTempMax(double tempMax) { this.tempMax = tempMax; }
        public Double getHumidity() { return humidity; }
        public Double getPressure() { return pressure; }
        public Double getDewPoint() { return dewPoint; }

        /**
         * Uses the raw field, so the value is converted exactly once.
         */
        public String getTempDes() { return showTemp(temp); }
        public String getMaxTempDes() { return showTemp(tempMax) + "°"; }
        public String getMinTempDes() { return showTemp(tempMin) + "°"; }

        /**
         * With 7.2 and 16 °C in Fahrenheit this gives "45° / 61°".
         */
        public String getRangTempDes() { return showTemp(tempMin) + "° / " + showTemp(tempMax) + "°"; }

        /** The range with the unit once: "45 ~ 61°F". */
        public String getRangTempDesOneUnit() { return showTemp(tempMin) + " ~ " + showTemp(tempMax) + WeatherConst.INSTANCE.getUnit(); }

        public String getMaxTempWithUnit() { return showTemp(tempMax) + WeatherConst.INSTANCE.getUnit(); }

        public String getMinTempWithUnit() { return showTemp(tempMin) + WeatherConst.INSTANCE.getUnit(); }

        public String getDewPointDes() { return dewPoint == null ? "" : showTemp(dewPoint); }

        /**
         * Gives null rather than an empty string when humidity is missing; 64.6 gives "65%".
         */
        public String getHumidityDes(Context context) { return humidity == null ? null : Math.round(humidity) + "%"; }

        /** The air quality index of the reading (1 good .. 5 very poor) in words. */
        public String getAqi(Context context) {
            if (aqi == null) return "";
            int[] names = {R.string.Weather_Aqi_Good, R.string.Weather_Aqi_Fair, R.string.Weather_Aqi_Moderate,
                    R.string.Weather_Aqi_Poor, R.string.Weather_Aqi_Very_Poor};
            // The index is clamped to 1 to 5 before the shift to 0 to 4, so 0 reads as the first
            // name and 7 as the last.
            return context.getString(names[Math.max(1, Math.min(5, aqi)) - 1]);
        }
    }

    public static class Wind {
        private double speed;
        private Integer deg;

        public double getSpeed() { return speed; }
        public Integer getDeg() { return deg; }

        /**
         * Locale.US keeps the decimal point a dot in every device language.
         */
        public String getWindDes(Context context) { return String.format(Locale.US, "%.1f m/s", speed); }
    }

    /** Pollutant concentrations in µg/m³. */
    public static class AirComponents {
        private double pm2_5;

        public double getPm2_5() { return pm2_5; }

        /** The US AQI of the PM2.5 concentration, by the EPA's breakpoints. */
        public double changePmToAqi() {
            double[] concentration = {0, 12.0, 35.4, 55.4, 150.4, 250.4, 350.4, 500.4};
            double[] index = {0, 50, 100, 150, 200, 300, 400, 500};
            // Finds the first band whose upper concentration is not below pm2_5, then interpolates
            // linearly between that band's index bounds.
            for (int i = 1; i < concentration.length; i++) {
                if (pm2_5 <= concentration[i]) {
                    // For 20 µg/m³ the band is 12.0 to 35.4 with index 50 to 100: 50 + 50 × 8 /
                    // 23.4 ≈ 67.1.
                    return index[i - 1] + (index[i] - index[i - 1]) * (pm2_5 - concentration[i - 1]) / (concentration[i] - concentration[i - 1]);
                }
            }
            // Concentrations above 500.4 are capped at 500.
            return 500;
        }
    }
}
