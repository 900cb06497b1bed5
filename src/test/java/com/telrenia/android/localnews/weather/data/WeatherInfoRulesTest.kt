/*
 * Checks what WeatherInfo parsed by Gson reports: temperatures in the unit set through
 * WeatherConst.changeUnit, an air quality index from the PM2.5 reading, and whether the night
 * background applies.
 */
package com.telrenia.android.localnews.weather.data

import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the weather screen shows of a reading the backend sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeatherInfoRulesTest {
    private fun reading(json: String) = Gson().fromJson(json, WeatherInfo::class.java)

    /**
     * Unit 1 is set again after each test, so a test that ends in unit 0 does not change what the
     * next one reads.
     */
    @After
    fun celsiusAgain() = WeatherConst.changeUnit(1)

    @Test
    fun temperaturesAreShownInTheChosenUnit() {
        val info = reading("""{"main":{"temp":20.0,"tempMin":-5.0,"tempMax":30.4}}""")
        WeatherConst.changeUnit(0)
        assertEquals("68", info.main.tempDes)
        // In unit 0 values are converted to Fahrenheit and rounded: -5 gives 23, and 30.4 gives
        // 86.72, shown as 87.
        assertEquals("23° / 87°", info.main.rangTempDes)
        assertEquals("87°F", info.main.maxTempWithUnit)
        WeatherConst.changeUnit(1)
        assertEquals("20", info.main.tempDes)
        assertEquals("-5° / 30°", info.main.rangTempDes)
    }

    @Test
    fun theAirQualityIndexFollowsThePm25Breakpoints() {
        fun aqi(pm: Double) = reading("""{"airComponents":{"pm2_5":$pm}}""").airComponents.changePmToAqi()
        assertEquals(0.0, aqi(0.0), 0.01)
        assertEquals(50.0, aqi(12.0), 0.01)
        assertEquals(100.0, aqi(35.4), 0.01)
        // 23.8 lies between the 12.0 and 35.4 breakpoints, so its index falls between 50 and 100,
        // and it is checked only within 0.5.
        assertEquals(75.5, aqi(23.8), 0.5)
        // A reading far above the top breakpoint gives 500.
        assertEquals(500.0, aqi(900.0), 0.01)
    }

    @Test
    fun nightIsTheIconsElseOutsideTheSunTimes() {
        // The "01n" icon makes it night although dt 100 is between sunrise 50 and sunset 200; with
        // no icon, dt inside the sun times is day and dt 300 is night.
        assertTrue(reading("""{"dt":100,"sunrise":50,"sunset":200,"weather":{"icon":"01n"}}""").isNightBackgroundFromNet)
        assertFalse(reading("""{"dt":100,"sunrise":50,"sunset":200}""").isNightBackgroundFromNet)
        assertTrue(reading("""{"dt":300,"sunrise":50,"sunset":200}""").isNightBackgroundFromNet)
    }
}
