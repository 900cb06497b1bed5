/*
 * Shows a lock-screen card for an election the user subscribed to, built from data stored in MMKV
 * rather than from the intent. loadFromIntent decodes the stored schedule into electionSchedule,
 * and setupViews reads that field, so the card is filled only when loadFromIntent ran first.
 * setupViews logs the show event, sizes the root, picks the icon from the stored auth model, fills
 * date, title and description, and then calls the callback. Taps on the root, the open button and
 * the notice area all go through openNewsSplash. The close button and back simply finish, and
 * showOnScreen decides whether pausing also finishes.
 */
package com.telrenia.android.localnews.ui.push

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import json.GsonProvider

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppConfig
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.model.election.ElectionSchedule
import com.telrenia.android.localnews.ui.NotifySplashActivity
import com.tencent.mmkv.MMKV

import lockscreen.BaseLockActivity

import notification.NotificationFactory as NotificationHelper

import screen.ScreenUtils

import app.news.util.DateUtils
import app.news.util.EventReporter

class ElectionSubscriptionLockActivity : BaseLockActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Null when the intent is null, the stored JSON is missing, or parsing fails (Gson yields null
     * for an empty string); the card then keeps its layout defaults for time, title and content.
     */
    var electionSchedule: ElectionSchedule? = null
    /**
     * Refreshed from the intent by isShowOnScreen with a default of true; when false, onPause
     * closes the activity instead of leaving it behind.
     */
    var showOnScreen = true

    override fun onPause() {
        super.onPause()
        if (!showOnScreen) {
            finish()
        }
    }

    override fun loadFromIntent(intent: Intent?) {
        intent?.let {
            // Two catch levels: an MMKV read failure becomes an empty string, and a parse failure
            // becomes null.
            electionSchedule = try {
                val electionSchedule = try {
                    MMKV.defaultMMKV().decodeString("election_subscription_info") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                GsonProvider.getGson().fromJson(electionSchedule, ElectionSchedule::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
        }
    }

    override fun setupViews(callback: () -> Unit) {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The "State" parameter is "LockScreen" or "Home" depending on what isKeyguardLocked returns for the
        // keyguard manager.
        if (keyguardManager.isKeyguardLocked) {
            EventReporter.logEventParam("Election_Calerdar_AlertAC_Show", "State", "LockScreen")
        } else {
            EventReporter.logEventParam("Election_Calerdar_AlertAC_Show", "State", "Home")
        }
        AppConfig.isLockActivityShowing = true
        // The root fills rootWidth by rootHeight, and a tap anywhere on it opens the app just like
        // the open button.
        findViewById<FrameLayout>(R.id.notification_root).run {
            layoutParams = FrameLayout.LayoutParams(rootWidth, rootHeight)
            setOnClickListener { openNewsSplash() }
        }
        findViewById<ImageView>(R.id.iv_icon).run {
            val authModel = try {
                GsonProvider.getGson().fromJson(
                    MMKV.defaultMMKV().decodeString("key_auth_model") ?: "",
                    AuthModel::class.java
                )
            } catch (e: Exception) {
                e.toString()
                null
            }
            // Only the flag "US" selects vote_notify. Any other flag, a missing flag or a failed
            // parse sets resource id 0 instead.
            setImageResource(
                when (authModel?.electionFlag) {
                    "US" -> R.drawable.vote_notify
                    else -> 0
                }
            )
        }

        findViewById<TextView>(R.id.tv_close).apply {
            setOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_open).apply {
            setOnClickListener { openNewsSplash() }
        }
        // Looked up with a null-tolerant call, so a layout without notice_root still works.
        findViewById<LinearLayout>(R.id.notice_root)?.apply {
            setOnClickListener { openNewsSplash() }
        }
        cardBody = findViewById(R.id.lly_body)
        cardBody?.let {
            try {
                val layoutParams = it.layoutParams
                // Card width is the screen width minus 18dp; for example, a 1080px screen at
                // density 3 gives 1080 - 54 = 1026px.
                layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(18f).toInt()
                it.layoutParams = layoutParams

                findViewById<TextView>(R.id.tv_push_title)?.apply {
                    setText(R.string.App_Election_Alert_Title)
                }
                electionSchedule?.let { model ->
                    val electionTime =
                        getString(DateUtils.getMonthRes(model.startTime * 1000L)) + " " + DateUtils.formatDayOfMonth(model.startTime * 1000L)
                    findViewById<TextView>(R.id.tv_time)?.apply { text = electionTime }
                    findViewById<TextView>(R.id.tv_news_title)?.apply { text = model.title }
                    // An empty description hides the content view and removes its space; otherwise
                    // the view is shown again and given the text.
                    if (model.desc.isEmpty()) {
                        findViewById<TextView>(R.id.tv_content)?.apply {
                            isGone = true
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_content)?.apply {
                            isVisible = true
                            text = model.desc
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        callback()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_election_subscription_ac_notification
    }

    override fun isShowOnScreen(): Boolean {
        // Read on every call and cached in showOnScreen, which onPause uses later.
        showOnScreen = intent.getBooleanExtra("key_show_on_screen", true)
        return showOnScreen
    }

    /**
     * Logs the click, cancels notification 10009 and runs beforeOpen. It then starts
     * NotifySplashActivity with source code 26 and the is_ac flag, and finishes this card.
     */
    fun openNewsSplash() {
        EventReporter.logEvent("Sum_ElectionSubscription_ActivityClick")
        NotificationHelper.cancelNotification(10009)
        beforeOpen()
        startActivity(Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java).apply {
            putExtra("intent_param_from", 26)
            putExtra("is_ac", true)
        })
        finish()
    }

    /**
     * Back always closes the card directly, without calling the superclass.
     */
    override fun onBackPressed() {
        finish()
    }
}
