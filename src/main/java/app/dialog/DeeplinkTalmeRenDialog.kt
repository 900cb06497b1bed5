/*
 * Shows a full-screen bottom dialog that summarizes crime report counts for the user's city.
 * loadData fetches a report for the current city on an IO coroutine, stores it in report, then
 * hands control back to popupQueue. initViews later reads report and fills the text views with two
 * counts and a percentage change. If report is still null, initViews dismisses the dialog and
 * advances the queue instead. Clicking the content opens a map or report screen, and both the
 * content and the close button dismiss the dialog.
 */
package app.dialog

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.QueryCityReportResp
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.maps.SafetyReportActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.DeeplinkCrimeMapBinding
import location.CityLocator
import app.news.util.Analytics
import app.news.util.DeviceUtils
import app.news.util.NewsCoroutines
import app.news.util.PopupQueue
import app.news.util.setDebouncedClickListener

class DeeplinkTalmeRenDialog : BaseBottomDialogFragment<DeeplinkCrimeMapBinding>() {
    /**
     * Set only by loadData's success callback, so loadData must finish before initViews runs or
     * the dialog closes itself.
     */
    var report: QueryCityReportResp? = null

    override fun createBinding() =
        DeeplinkCrimeMapBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        isFullscreen = true

        try {
            // Writes false under this key in the default MMKV store each time the dialog is shown.
            MMKV.defaultMMKV().encode("deep_link_crime_map", false)
        } catch (e: Exception) {
            e.toString()
        }
        Analytics.logEvent("Deeplink_TalmeRenPop_Show")

        // preset city
        binding?.apply {
            tvLocation.text = CityLocator.getCityName()
        }

        report?.let {
            binding?.llContentInfo?.visibility = View.VISIBLE
            binding?.apply {
                var cityName = it.cityName
                // Falls back to the administrative-area name when the report's city name is empty.
                if (cityName.isEmpty()) {
                    cityName = it.adminName
                }
                tvLocation.text = cityName
                val today = buildString {
                    append(getString(R.string.App_Map_Report_Sum))
                    append(": ")
                    append(it.count1)
                }
                tvTotal.text = today
                val compareRadio: Int
                var range: String
                if (it.count2 > 0) {
                    if (it.count1 >= it.count2) {
                        // Integer percentage change relative to count2, truncated toward zero. For
                        // example, count1 15 and count2 10 give 50 with the increase label, and
                        // count1 11 and count2 3 give 266.
                        compareRadio = ((it.count1 - it.count2) * 100) / it.count2
                        range = getString(R.string.App_Map_Report_increase)
                    } else {
                        // For example, count1 7 and count2 10 give 30 with the decrease label.
                        compareRadio = ((it.count2 - it.count1) * 100) / it.count2
                        range = getString(R.string.App_Map_Report_decrease)
                    }
                } else {
                    // With a zero earlier count there is nothing to divide by, so the change is 0%
                    // when both counts are zero and a flat 100% increase otherwise.
                    if (it.count1 == 0) {
                        range = getString(R.string.App_Map_Report_increase)
                        compareRadio = 0
                    } else {
                        range = getString(R.string.App_Map_Report_increase)
                        compareRadio = 100
                    }
                }
                val textDetail1 = getString(
                    R.string.App_Map_Report_Detail1,
                    getString(R.string.App_Map_Day2),
                    cityName,
                    " ${it.count1} "
                )
                val textDetail2 = getString(
                    R.string.App_Map_Report_Detail2,
                    getString(R.string.App_Map_Day2),
                    " ${it.count2} ",
                    range,
                    "$compareRadio%"
                )
                // The padded " count " strings match the arguments given to getString above, so
                // buildHighlightedText can find them verbatim in the formatted messages.
                tvDetail1.text = buildHighlightedText(textDetail1, " ${it.count1} ")
                tvDetail2.text = buildHighlightedText(textDetail2, " ${it.count2} ", "$compareRadio%")
            }
        } ?: run {
            // no report or no view: close and let the queue show the next popup
            dismissAllowingStateLoss()
            // Removes this dialog from the queue's pending list before reporting that the current
            // popup is gone.
            popupQueue?.pending?.remove(this@DeeplinkTalmeRenDialog)
            popupQueue?.onCurrentDismissed()
        }
    }

    override fun initListeners() {
        binding?.apply {
            llContent.setDebouncedClickListener {
                requireActivity().let {
                    // The isGooglePlay check picks the destination: the map screen, or the report
                    // screen for the current city's coordinates.
                    if (DeviceUtils.isGooglePlay()) {
                        val intent = Intent(it, SafetyMapActivity::class.java)
                        intent.putExtra("from", "Deeplink")
                        it.startActivity(intent)
                    } else {
                        val city = CityLocator.getCurrentCity()
                        SafetyReportActivity.start(
                            it,
                            city,
                            city.lat,
                            city.lng,
                            1,
                            1,
                            "Deeplink"
                        )
                    }
                }
                // Runs after either activity launch, so the dialog closes once the next screen has
                // been requested.
                dismissAllowingStateLoss()
            }
            actionClose.setDebouncedClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    var popupQueue: PopupQueue? = null

    /**
     * Makes only the first occurrence of each span text in message bold and 22dp; texts that are
     * not found are skipped. Offsets are taken from message, the same string the builder starts
     * from, so they line up.
     */
    fun buildHighlightedText(message: String, vararg spanTexts: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(message)
        spanTexts.forEach { span ->
            val start = message.indexOf(span)
            if (start != -1) {
                spannable.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, start + span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(AbsoluteSizeSpan(22, true), start, start + span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    fun loadData(count: Int) {
        // The request carries the current city's service id, coordinates, country code and ASCII
        // state and city names.
        lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val city = CityLocator.getCurrentCity()
            val flow = UserApiHolder.flowResp {
                val params = HashMap<String, Any>()
                params["city_id"] = city.serviceCityId
                params["lat"] = city.lat
                params["lon"] = city.lng
                params["country"] = city.iso
                params["admin_name"] = city.stateNameAscii
                params["city_name"] = city.cityNameAscii
                params["report_type"] = 3
                fetchCityOrAdminReportRx(params)
            }
            // Both outcomes clear isFullscreen on the main thread and call onCurrentDismissed.
            // Only success stores the response in report; failure leaves report unchanged.
            UserApiHolder.sendFlow(
                flow,
                onFailure = {
                    lifecycleScope.launch(Dispatchers.Main) {
                        isFullscreen = false
                        popupQueue?.onCurrentDismissed()
                    }
                },
                onSuccess = {
                    report = it
                    withContext(Dispatchers.Main) {
                        isFullscreen = false
                        popupQueue?.onCurrentDismissed()
                    }
                },
            )
        }
    }
}
