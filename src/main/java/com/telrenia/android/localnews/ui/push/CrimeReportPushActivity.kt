/*
 * Shows a full-screen crime report popup built from a push payload that is stored in MMKV under a
 * fixed key. handleIntent sets the launch flags and reads a popup config from MMKV, and onLoaded
 * and onBackPressed later read those fields. onLoaded parses the report and fills the header texts
 * and the percentage change. It fills a three-column grid of per-category counts through the inner
 * adapter and wires the close and read actions. The read actions go through openMain, and every
 * exit goes through closeActivity, which cancels notification 10013 before finishing.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.talmeren.popup.TalmeRenLookup
import app.ui.common.GridSpacingDecoration
import json.GsonProvider
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.makeBoldSpans
import app.news.util.setDebouncedClickListener
import notification.NotificationFactory
import app.push2.CirmeReportPushTypeToken
import app.push2.CloseablePushActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.rsp.CirmeReportPush
import com.telrenia.android.localnews.network.rsp.SafetyCityReport
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivityCirmeReportPushBinding
import com.telrenia.android.dailynews.databinding.ItemSafetyReportPushBinding
import location.CityLocator

class CrimeReportPushActivity : CloseablePushActivity() {

    companion object {
        /**
         * Builds the follow-up intent from the activity's own fields. FCM launches pass the push
         * id, and local launches get a fixed notice-type intent. Either way the popup closes after
         * starting MainActivity.
         */
        private fun openMain(controller: CrimeReportPushActivity) {
            controller.dismissKeyguard()
            val intent = if (controller.fromFcm) {
                MainActivity.createSafetyPushIntent(
                    controller.source,
                    controller.pushId,
                    controller.reportType
                )

            } else {
                MainActivity.createNoticeTypeIntent(
                    10013,
                    30,
                    controller.reportType,
                    controller.source
                )
            }
            controller.startActivity(intent)
            controller.closeActivity()
        }

    }

    /**
     * These defaults remain when handleIntent receives a null intent. reportType is never
     * reassigned here and goes unchanged into both MainActivity intents.
     */
    private var fromFcm = false
    private var reportType = "22"
    /**
     * getStringExtra(...).toString() turns a missing extra into the text "null", not an empty
     * string.
     */
    private var pushId = ""
    /**
     * This is null when the config is absent or fails to parse. In that case the tap-to-close on
     * notificationRoot is not wired, and back presses do nothing.
     */
    private var pushConfig: PushConfig? = null

    /**
     * The view is inflated with a null parent, which is why onLoaded later gives the root explicit
     * screen-size layout params.
     */
    private val viewBinding: ActivityCirmeReportPushBinding by lazy {
        ActivityCirmeReportPushBinding.bind(
            layoutInflater.inflate(
                R.layout.activity_cirme_report_push,
                null,
                false
            )
        )
    }

    /**
     * The layout is supplied through getBinding, and this id is 0.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun getBinding(): ViewBinding {
        return viewBinding
    }

    override fun onLoaded(onFinished: () -> Unit) {
        lifecycleScope.launch {
            viewBinding.apply {
                // The two nested try blocks have separate jobs. The inner one turns an MMKV read
                // failure into an empty string, and the outer one turns any parse failure into
                // null. As a result, pushMessage is either a parsed report or null.
                val pushMessage = try {
                    val pushText = try {
                        MMKV.defaultMMKV()?.decodeString("INTENT_KEY_CRIME_REPORT_JSON") ?: ""
                    } catch (ex: Exception) {
                        ex.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(pushText)) {
                        GsonProvider.getGson().fromJson<CirmeReportPush>(
                            pushText,
                            CirmeReportPushTypeToken().type
                        )
                    } else {
                        null
                    }
                } catch (ex: Throwable) {
                    ex.toString()
                    null
                }


                if (pushMessage != null) {
                    root.layoutParams =
                        FrameLayout.LayoutParams(screenWidth, screenHeight)
                    // A tap on notificationRoot closes the screen only when the config's
                    // closePopWindow equals 1.
                    if (pushConfig != null && pushConfig!!.closePopWindow == 1) {
                        notificationRoot.setDebouncedClickListener {
                            closeActivity()
                        }
                    }

                    tvLocation.text = CityLocator.getCityAndState()
                    tvTotal.text = getString(R.string.App_Map_Report_Sum) + ": " + pushMessage.count1

                    var percent = 0

                    // percent is the change of count1 relative to count2, rounded down by integer
                    // division. For example, count1 150 and count2 120 give (30*100)/120 = 25 with
                    // the increase label, while count1 90 and count2 120 give 25 with the decrease
                    // label. When count2 is 0, percent stays 0 with the increase label, so nothing
                    // divides by zero.
                    val type = if (pushMessage.count2 > 0) {
                        if (pushMessage.count1 >= pushMessage.count2) {
                            percent = ((pushMessage.count1 - pushMessage.count2) * 100) / pushMessage.count2
                            getString(R.string.App_Map_Report_increase)
                        } else {
                            percent = ((pushMessage.count2 - pushMessage.count1) * 100) / pushMessage.count2
                            getString(R.string.App_Map_Report_decrease)
                        }
                    } else {
                        getString(R.string.App_Map_Report_increase)
                    }
                    // This falls back to adminName when cityName is null or empty. The counts are
                    // padded with spaces, and the same padded strings are passed to makeBoldSpans
                    // below.
                    val detail3 = getString(
                        R.string.App_Map_Report_Detail3,
                        if (pushMessage.cityName!=null&& pushMessage.cityName.isNotEmpty()) pushMessage.cityName else pushMessage.adminName,
                        " ${pushMessage.count1} "
                    )
                    val detail4 = getString(
                        R.string.App_Map_Report_Detail4,
                        " ${pushMessage.count2} ",
                        type,
                        "$percent%"
                    )
                    tvDetail1.text = makeBoldSpans(detail3, " ${pushMessage.count1} ")
                    tvDetail2.text = makeBoldSpans(detail4, " ${pushMessage.count2} ", "$percent%")

                    // The title is hidden for a null or empty list. orEmpty below lets the adapter
                    // take a null list as empty.
                    tvTypeTitle.visibility =
                        if (pushMessage.list != null && pushMessage.list.isNotEmpty()) View.VISIBLE else View.GONE
                    rvList.apply {
                        adapter = CrimeReportAdapter().also {
                            it.submitList(pushMessage.list.orEmpty())
                        }
                        // The grid decoration is given 3 columns and 8dp spacing converted to
                        // pixels.
                        addItemDecoration(GridSpacingDecoration(3, 8.dipToPx().toInt()))
                    }

                    // Closing logs two events; the second carries the launch source.
                    btnClose.setDebouncedClickListener {
                        Analytics.logEventWithParam(
                            "TalmeRen_AC_Close_Click",
                            "location", "Close"
                        )
                        Analytics.logEventWithParams(
                            "FullScreen_AC_Close_Click",
                            "location", "Close", "From", source
                        )
                        closeActivity()
                    }
                    // A tap on the content card and btnRead both log Sum_TalmeRen_ActivityClick
                    // and open MainActivity. btnRead also logs an event with the source.
                    llContent.setDebouncedClickListener {
                        Analytics.logEvent("Sum_TalmeRen_ActivityClick")
                        openMain(this@CrimeReportPushActivity)
                    }


                    btnRead.setDebouncedClickListener {
                        Analytics.logEvent("Sum_TalmeRen_ActivityClick")
                        Analytics.logEventWithParam(
                            "FullScreen_AC_ReadNews_Click",
                            "From", source
                        )
                        openMain(this@CrimeReportPushActivity)
                    }
                }
                // The screen closes when there is nothing to show. The show event below is still
                // logged in both cases.
                if (pushMessage == null) {
                    closeActivity()
                }
                Analytics.logEvent("Sum_TalmeRen_ActivityShow")
            }
        }

    }

    override fun handleIntent(intent: Intent?) {
        if (intent != null) {
            fromFcm = intent.getBooleanExtra("INTENT_KEY_FROM_FCM", false)
            pushId = intent.getStringExtra("INTENT_KEY_PUSH_ID").toString()
            pushConfig = try {
                // A missing config becomes an empty string, and Gson returns null for empty input,
                // so pushConfig becomes null without throwing.
                val json = MMKV.defaultMMKV()?.decodeString("key_daily_paper_config") ?: ""
                GsonProvider.getGson().fromJson(json, PushConfig::class.java)
            } catch (ex: Exception) {
                ex.toString()
                null
            }.also { it.toString() }
            // source feeds the analytics events and both MainActivity intents in openMain.
            source = if (fromFcm) "TalmeRen" else "TalmeRen_Local"
        }
    }

    /**
     * Every exit path, whether close button, back press, outside tap or missing payload, comes
     * through here, so the notification is always cancelled along with the screen.
     */
    override fun closeActivity() {
        NotificationFactory.cancelNotification(10013)
        finish()
    }

    /**
     * super.onBackPressed is never called, so back closes the popup only when maskReturnKey is 0.
     * With any other value, or with no config, the key press is swallowed.
     */
    override fun onBackPressed() {
        if (pushConfig?.maskReturnKey == 0) {
            closeActivity()
            Analytics.logEventWithParam(
                "TalmeRen_AC_Close_Click",
                "location", "Back"
            )
            Analytics.logEventWithParams(
                "FullScreen_AC_Close_Click",
                "location", "Back", "From", source
            )
        }
    }


    /**
     * This adapter keeps its own copy of the report list, and it reads layoutInflater and string
     * resources from the enclosing activity.
     */
    inner class CrimeReportAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<CrimeReportViewHolder>() {
        val reports = mutableListOf<SafetyCityReport>()

        /**
         * The stored list is replaced wholesale and every row is redrawn; repeated calls do not
         * append.
         */
        fun submitList(data: List<SafetyCityReport>) {
            this.reports.clear()
            this.reports.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrimeReportViewHolder {
            val binding = ItemSafetyReportPushBinding.inflate(
                layoutInflater,
                parent,
                false
            )
            return CrimeReportViewHolder(
                binding
            )
        }

        override fun onBindViewHolder(holder: CrimeReportViewHolder, position: Int) {
            val report = reports[position]
            holder.binding.apply {
                // The colors are set on every bind, so recycled rows always show the same colors.
                tvCount.setTextColor(getColor(R.color.white_day))
                tvName.setTextColor(getColor(R.color.white_day2))

                tvCount.text = report.count.toString()
                // crimeTypeNames maps topCategory to a string resource id. A missing entry or an
                // id of 0 falls back to showing the raw topCategory text.
                tvName.text =
                    TalmeRenLookup.crimeTypeNames[report.topCategory]?.takeIf { it != 0 }?.let {
                        getString(
                            it
                        )
                    } ?: report.topCategory
                // A changeFlag of -1 shows decline and 1 shows rise, and any other value,
                // including 0, shows no_change.
                when (report.changeFlag) {
                    -1-> {
                        holder.binding.iv.setImageResource(R.drawable.decline)
                    }
                    1-> {
                        holder.binding.iv.setImageResource(R.drawable.rise)
                    }
                    else-> {
                        holder.binding.iv.setImageResource(R.drawable.no_change)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return reports.size
        }
    }

    /**
     * The holder only carries the row binding so that onBindViewHolder can reach the views.
     */
    inner class CrimeReportViewHolder(val binding: ItemSafetyReportPushBinding) : RecyclerView.ViewHolder(binding.root)
}
