/*
 * Action that shows the "Weather_BottomDialoge" interstitial, with a fresh once-only flag for each
 * call.
 */
package app.weather

import app.ad.AdHelper
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import kotlin.jvm.internal.Ref

internal class ShowBottomDialogAction(private val activity: WeatherDetailActivity) : () -> Unit {
    override fun invoke() {
        val adFlag = Ref.BooleanRef()
        AdHelper.showInsertAdWithStrategy(activity, "Weather_BottomDialoge", BottomDialogAdListener(adFlag, activity))
    }
}
