/*
 * Shows the weather push with the current city and a check-now button. The intent gives the push
 * id and the weather type, and the type sets the push source. onClickAction cancels the
 * notification, leaves the lock screen and opens MainActivity on the weather route.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.push2.CloseablePushActivity
import app.ui.holder.MultiClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import location.CityLocator
import notification.NotificationFactory

/**
 * The weather push over the lock screen (LockScreenHelper.buildLockIntent): the city and a "check
 * now" that opens the weather detail.
 */
class WeatherPushActivity : CloseablePushActivity() {
    private var pushId = ""
    /**
     * 1 stands for today's weather; any other value counts as future weather, both here and in the
     * route.
     */
    private var weatherType = 1

    override fun getLayoutId(): Int = R.layout.layout_weather_extreme_notification_77

    override fun handleIntent(intent: Intent?) {
        pushId = intent?.getStringExtra("intent_key_push_id") ?: ""
        weatherType = intent?.getIntExtra("intent_key_weather_type", 1) ?: 1
        source = if (weatherType == 1) "Weather_Today" else "Weather_Future"
    }

    override fun onLoaded(action: Function0<Unit>) {
        findViewById<TextView>(R.id.tv_city).text = CityLocator.getCurrentCity().cityName
        findViewById<TextView>(R.id.tv_weather_detail).apply {
            setText(R.string.App_Weather_CheckNow)
            setOnClickListener(MultiClickListener(this@WeatherPushActivity, 3))
        }
        // Hands control back to the caller once the views are filled.
        action()
    }

    /** Opens the weather detail through the weather push's route and closes the page. */
    fun onClickAction() {
        // The same id 10005 goes to the route, with "30" for today's weather and "31" otherwise.
        NotificationFactory.cancel(10005)
        dismissKeyguard()
        startActivity(
            MainActivity.createWeatherPushIntent(source, pushId, 10005, if (weatherType == 1) "30" else "31")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }
}
