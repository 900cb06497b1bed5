/*
 * Assembles the startup popup queue on MainActivity in a fixed order. It first decides whether a
 * rate dialog is needed and keeps it in receiver.rateDialog, and marks an upgrade for TipsDialog.
 * It then clears the pending queue and enqueues the shortcut, update, tips and deep-link popups.
 * finish() appends the rate or ad-block dialog and the language hint, launches
 * addDialogsCoroutine, and opens the current tab's guide when nothing is pending. State is shared
 * through fields on the receiver and one-shot flags on Analytics, which are reset once consumed;
 * once canShowHomeDialog passes, every path ends in exactly one finish() call.
 */
package com.telrenia.android.localnews.ui

import android.os.Build
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import app.ad.AdHelper
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV
import ui.pop.DeepLinkNewsPop
import app.dialog.AdBlockDialog
import dialog.AddShortcutDialog
import app.dialog.DeeplinkTalmeRenDialog
import app.dialog.FutureWeatherDialog
import app.dialog.RateDialog
import app.dialog.SwitchLanguageHintDialog
import dialog.TipsDialog
import app.home.HomeDailyFragment
import app.home.LocalFragment
import json.getGson
import app.ui.base.MainActivityBoolCallback
import app.ui.base.addDialogsCoroutine
import app.ui.base.MainActivityStartRunnable
import app.ui.base.MainActivityToggleOffCallback
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.PushPrefStore

/**
 * Builds the startup dialog queue on MainActivity. Nothing is queued once MainActivity.canShowHomeDialog
 * is off.
 */
class InitDialogsFunction(
    private val receiver: MainActivity
) : () -> Unit {

    override fun invoke() {
        if (MainActivity.canShowHomeDialog) {
            receiver.popupQueue.pendingCount()
            receiver.popupQueue.pendingCount()
            // There is no rate dialog once grading is done, or when the stored dismiss time falls
            // on today's date. Both timestamps go through formatDateDash, so a dismissal earlier
            // today gives the same string and suppresses the dialog, while one from yesterday, or
            // the default 0L, does not.
            if (PushPrefStore.getBoolean("grade_done", false)) {
                receiver.rateDialog = null
            } else if (DateUtils.formatDateDash(
                    PushPrefStore.getLong(
                        "grade_review_dismiss_time",
                        0L
                    )
                ) == DateUtils.formatDateDash(System.currentTimeMillis())
            ) {
                receiver.rateDialog = null
            } else {
                // A missing share-done key counts as true here, so only the from-share-action flag
                // decides this branch.
                val shareDone = PushPrefStore.getBoolean("grade_review_share_DONE", true)
                if (shareDone && (PushPrefStore.getBoolean("grade_review_from_share_action", false))) {
                    val from =
                        if (PushPrefStore.getBoolean("grade_review_closeD_action", false)) {
                            "Add"
                        } else {
                            "Share"
                        }
                    // An existing RateDialog is reused and only its fromSource is updated; a new
                    // one is also bound to the popup queue.
                    if (receiver.rateDialog == null) {
                        receiver.rateDialog =
                            RateDialog().apply { this.fromSource = from }
                            .apply {
                                setDialogQueue(receiver.popupQueue)
                            }
                    } else {
                        receiver.rateDialog?.fromSource = from
                    }
                } else if ((!PushPrefStore.contains("grade_view")) && PushPrefStore.contains(
                        "show_guide_review"
                    )
                ) {
                    // Second trigger: grade_view was never stored while show_guide_review exists;
                    // only key presence is tested, not the stored values.
                    val from =
                        if (PushPrefStore.getBoolean("grade_review_closeD_action", false)) {
                            "Add"
                        } else {
                            "Second"
                        }
                    if (receiver.rateDialog == null) {
                        receiver.rateDialog =
                            RateDialog().apply { this.fromSource = from }
                            .apply {
                                setDialogQueue(receiver.popupQueue)
                            }
                    } else {
                        receiver.rateDialog?.fromSource = from
                    }
                } else {
                    receiver.rateDialog = null
                }
            }
            receiver.popupQueue.pendingCount()
            // UPGRADE
            var versionLatest = 0
            try {
                versionLatest =
                    MMKV.defaultMMKV().decodeInt("upgraded_version_latest")
            } catch (e: Exception) {
                e.toString()
            }
            // A stored version below 10202000 counts as an upgrade only if a nonzero version was
            // stored before, so a stored 10201000 gives true and 0 gives false. The new value is
            // then written, so the tips show only once.
            if (10202000 > versionLatest) {
                TipsDialog.isUpgraded = versionLatest != 0
                try {
                    MMKV.defaultMMKV()
                        .encode(
                            "upgraded_version_latest",
                            10202000
                        )
                } catch (e: Exception) {
                    e.toString()
                }
            } else {
                TipsDialog.isUpgraded = false
            }
            // tipsDialog is only set here and never cleared, so an instance from an earlier call
            // is still enqueued further down.
            if (TipsDialog.isUpgraded) {
                receiver.tipsDialog =
                    TipsDialog().apply { popupQueue = receiver.popupQueue }
            }
            receiver.popupQueue.pendingCount()
            // Everything queued before this point is dropped. The grade review is re-added in
            // finish() from receiver.rateDialog.
            receiver.popupQueue.pending.clear()
            // isFirstFocus is consumed on this call, so the shortcut prompt is considered at most
            // once until the flag is set again.
            if (receiver.isFirstFocus) {
                receiver.isFirstFocus = false
                receiver.popupQueue.pendingCount()
                if (receiver.popupQueue.pendingCount() == 0) {
                    // Starts true, so below API 26 the shortcut dialog is never queued; on API 26
                    // and up, a failed read counts as not tried.
                    var tried = true
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            tried =
                                MMKV.defaultMMKV()
                                    .decodeBool("key_has_try_add_app_short_cut", false)
                        } catch (e: Exception) {
                            e.toString()
                            tried = false
                        }
                    }
                    if (!tried) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                MMKV.defaultMMKV()
                                    .decodeBool("key_has_try_add_app_short_cut", false)
                            } catch (e: Exception) {
                                e.toString()
                            }
                        }
                        receiver.popupQueue.enqueue(AddShortcutDialog())
                    }
                }
            }
            receiver.notifier.updateDialog?.also {
                receiver.popupQueue.enqueue(it)
            }
            receiver.tipsDialog?.also {
                receiver.popupQueue.enqueue(it)
            }
            // ---------------------------------- Deep Link News ------------------------- //
            val isPreDraw = Analytics.isPreDraw
            val isFutureWeather = Analytics.isFutureWeather
            val isShowCrimePrediction = Analytics.isShowCrimePrediction
            val isNeedShowPreDrawStartDialog = Analytics.isNeedShowPreDrawStartDialog
            // With isPreDraw set, only the first true flag is handled, in this priority: future
            // weather, crime prediction, pre-draw start runnable, then deep-link news. Each flag
            // is cleared after use.
            if (isPreDraw) {
                if (isFutureWeather) {
                    receiver.popupQueue.enqueue(FutureWeatherDialog())
                    Analytics.isFutureWeather = false
                } else if (isShowCrimePrediction) { // CrimePrediction Map
                    receiver.popupQueue.enqueue(DeeplinkTalmeRenDialog().apply {
                        popupQueue = receiver.popupQueue
                        loadData(0)
                    })
                    Analytics.isShowCrimePrediction = false
                } else if (isNeedShowPreDrawStartDialog) {
                    // This is not queued; the runnable runs once before the root view's next draw.
                    receiver.binding.root.doOnPreDraw { MainActivityStartRunnable(it, receiver).run() }
                    Analytics.isNeedShowPreDrawStartDialog = false
                } else {
                    // A fresh DeepLinkNewsPop is made and enqueued even if neither pendingNews nor
                    // batchId is available; pendingNews takes precedence over loading by batchId.
                    receiver.apply {
                        deepLinkPop = DeepLinkNewsPop(receiver)
                        val batchId = Analytics.batchId
                        val detailType = Analytics.detailType
                        val news = receiver.pendingNews
                        if (news != null) {
                            receiver.deepLinkPop?.setNews(
                                news,
                                MainActivityToggleOffCallback(receiver)
                            )
                        } else if (batchId != null) {
                            receiver.loadDeepLinkNews()
                        }
                        popupQueue.enqueue(deepLinkPop)
                    }
                }
            } else {
                // Without isPreDraw, news comes from JSON stored under deep_link_news. A missing
                // value or failed read becomes an empty string, which Gson parses to null, and a
                // parse failure also yields null, so no popup is queued.
                val news = try {
                    val json = try {
                        MMKV.defaultMMKV().decodeString("deep_link_news") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    getGson().fromJson(json, News::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }
                if (news != null) {
                    // Skips the popup when this batch was already shown; the return keeps finish()
                    // from running a second time below.
                    if (receiver.shownBatchId != null) {
                        if (receiver.shownBatchId == Analytics.batchId) {
                            finish()
                            return
                        }
                    }
                    receiver.deepLinkPop = DeepLinkNewsPop(receiver)
                    receiver.deepLinkPop?.setNews(news,
                        MainActivityBoolCallback(receiver)
                    )
                    receiver.deepLinkPop?.let {
                        receiver.popupQueue.enqueue(it)
                    }
                }
            }
            // ---------------------------------- Deep Link News ------------------------- //
            finish()
        }
    }

    private fun finish() {
        receiver.rateDialog?.let {
            receiver.popupQueue.enqueue(it)
        }
        // The ad-block guide is queued only under all of these conditions: there is no rate
        // dialog, the first load is past, and the first open was not today (a failed read gives
        // 0L, which is not today). Ads must also not be blocked, and the guide must not have been
        // shown yet.
        if ((receiver.rateDialog == null) && !receiver.isFirstLoad && !DateUtils.isToday(
                try {
                    MMKV.defaultMMKV().decodeLong("first_open_app_time")
                } catch (e: Exception) {
                    e.toString()
                    0L
                }
            ) && !AdHelper.isAdBlocked() && !AdBlockDialog.isAdBlockGuideShown()
        ) {
            val adBlockDialog = AdBlockDialog.AdBlockDialogHelper
            val dialog = adBlockDialog.created()
            receiver.popupQueue.enqueue(dialog)
        }
        // Cleared so the next call reads stored deep-link news instead of the pre-draw flags.
        Analytics.isPreDraw = false
        SwitchLanguageHintDialog.attach(
            receiver.popupQueue,
            receiver.supportFragmentManager,
            receiver.binding.root,
            "Main"
        )
        // addDialogsCoroutine runs only once the lifecycle is at least STARTED and is suspended
        // while it drops below that.
        receiver.lifecycleScope.launchWhenStarted { addDialogsCoroutine(receiver) }
        receiver.popupQueue.pendingCount()
        // With nothing pending, the current tab's guide is shown directly: checkGuide on the daily
        // tab, or the location guide on the local tab.
        if (receiver.popupQueue.pending.isEmpty()) {
            if (MainActivity.currentTag == HomeDailyFragment::class.java.name) {
                receiver.homeDailyFragment.checkGuide()
            } else if ((MainActivity.currentTag == LocalFragment::class.java.name)) {
                if (receiver.isFirstLoad) {
                    receiver.showLocationGuideIfNeeded()
                } else {
                    receiver.showLocationGuideIfNeeded()
                }
            }
        } else {
            receiver.popupQueue.pending.first::class.java
        }
    }

}
