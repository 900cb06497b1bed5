/*
 * Returns a suspend block that the caller launches in a coroutine scope; the block logs the star
 * tap, reads the saved country and the remote threshold, and then reconfigures the rate dialog's
 * binding, reading and writing the dialog's ratingState so that each show event is logged once per
 * layout change.
 */
package app.dialog

import android.view.View
import app.news.util.Analytics
import app.session.RemoteConfigs
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.event.ReviewRateEvent
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.telrenia.android.dailynews.databinding.RateDialogBinding
import org.json.JSONObject
import java.util.Locale

/**
 * Block run after a rating star is tapped: waits briefly, stops the shake animation and
 * switches the rate dialog to the store-rating or the feedback layout, depending on
 * whether [star] reaches the per-country threshold from remote config (default 4).
 */
fun rateStarCoroutine(dialog: RateDialog, star: Int): suspend CoroutineScope.() -> Unit = {
    delay(400L)
    if (dialog.shakeAnimator.isRunning) {
        dialog.shakeAnimator.cancel()
    }
    Analytics.logEventWithParam("ScoreDialog_Star_Click", "From", dialog.fromSource)
    ReviewRateEvent.onReviewRateEvent(star)
    (dialog.binding as RateDialogBinding?)?.let { binding ->
        var country = try {
            // A missing country and an unreadable one both end as empty text, which the next check
            // replaces with "US".
            MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }
        if (country.isEmpty()) {
            country = "US"
        }
        var threshold = 4
        try {
            // The whole config is lowercased, so the "config" key and the country keys match
            // regardless of case; for example, {"Config":{"US":5}} with country "US" gives a
            // threshold of 5.
            val config = RemoteConfigs.getRemoteConfigString("Rate_StarNumber")?.lowercase(Locale.ENGLISH) ?: ""
            if (config.isNotEmpty()) {
                val countryConfig = JSONObject(config).optJSONObject("config")
                if (countryConfig != null) {
                    // A country missing from the map, a missing "config" object or a parse failure
                    // all leave the threshold at 4.
                    threshold = countryConfig.optInt(country.lowercase(Locale.ENGLISH), 4)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        if (star >= threshold) {
            // A ratingState of 0 marks the store-rating layout, so the show event is logged only
            // on entering it and not on repeated high-star taps.
            if (dialog.ratingState != 0) {
                dialog.ratingState = 0
                Analytics.logEventWithParam("ScoreDialog_FiveStar_Show", "From", dialog.fromSource)
            }
            binding.title.text = dialog.getString(R.string.App_Rate4)
            binding.desc.visibility = View.VISIBLE
            binding.desc.text = dialog.getString(R.string.App_Rate5)
            binding.tip.visibility = View.GONE
            binding.rateContent.visibility = View.GONE
            binding.actionRateGp.visibility = View.VISIBLE
        } else {
            // With a threshold of 4, a 3-star tap lands here and shows the feedback input instead
            // of the store button.
            val feedbackState = dialog.feedbackState
            if (dialog.ratingState != feedbackState) {
                dialog.ratingState = feedbackState
                Analytics.logEventWithParam("ScoreDialog_FeedBack_Show", "From", dialog.fromSource)
            }
            // The title joins two strings, and the second is formatted with the app name.
            binding.title.text = dialog.getString(R.string.App_Rate8) +
                dialog.getString(R.string.App_Rate9, dialog.getString(R.string.App_Name))
            binding.desc.visibility = View.GONE
            binding.tip.visibility = View.GONE
            binding.rateContent.visibility = View.VISIBLE
            binding.actionRateGp.visibility = View.GONE
        }
    }
}
