/*
 * Lets the user pick one of two resident notification styles, saved as 1 or 2 under
 * key_resident_notify_style in MMKV. setupViews reads the saved style once and wires both cards.
 * Each click saves its style, posts a NotificationModeEvent only when the style changes, redraws
 * the check icons and refreshes the notification. The refresh resets the last show time, sends a
 * refresh broadcast and rebuilds the preview, but only while notifications are enabled. init
 * separately starts initNotifyStyle in the lifecycle scope.
 */
package com.telrenia.android.localnews.ui.settings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.NotificationModeEvent
import com.telrenia.android.localnews.db.NewsDb
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityResidentNotifySettingsBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import kotlinx.coroutines.launch
import notifysettings.initNotifyStyle
import notifysettings.refreshNotifyPreview
import app.repository.db.NewsRepository
import app.news.util.Tracker
import app.news.util.setDebouncedClickListener

class NotifySettingsActivity : BaseBindingActivity<ActivityResidentNotifySettingsBinding>() {

    val repository =
        NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE))

    /**
     * Reads the stored value again instead of using the copy in setupViews. A failed read keeps 1,
     * and any value other than 1 checks the second option, e.g. 2 checks ivCheck2.
     */
    fun updateStyleIcons() {
        var style = 1
        try {
            style = MMKV.defaultMMKV().decodeInt("key_resident_notify_style", 1)
        } catch (e: Exception) {
            e.toString()
        }
        if (style == 1) {
            binding.ivCheck1.setImageResource(R.drawable.check_adopt)
            binding.ivCheck2.setImageResource(R.drawable.check_adopt_normal)
        } else {
            binding.ivCheck2.setImageResource(R.drawable.check_adopt)
            binding.ivCheck1.setImageResource(R.drawable.check_adopt_normal)
        }
    }

    /**
     * Does nothing while the app's notifications are disabled, so neither the broadcast nor the
     * preview refresh happens then.
     */
    fun refreshResidentNotification() {
        val notificationManager = NewsApplication.INSTANCE
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.areNotificationsEnabled()) {
            try {
                // Stores 0 as the last resident show time before broadcasting; a write error is
                // ignored and the broadcast still goes out.
                MMKV.defaultMMKV().encode("last_resident_push_show_time", 0L)
            } catch (e: Exception) {
                e.toString()
            }
            NewsApplication.INSTANCE
                .sendBroadcast(Intent("com.telrenia.android.dailynews.resident.refresh"))
            // Launched in the activity's lifecycle scope, so the preview refresh is cancelled if
            // the activity is destroyed.
            lifecycleScope.launch {
                refreshNotifyPreview(this@NotifySettingsActivity)
            }
        }
    }

    /**
     * Uses no enter animation for the screen shown next and translate_out_activity for this one
     * leaving.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.translate_out_activity)
    }

    override fun createBinding(group: ViewGroup?): ActivityResidentNotifySettingsBinding {
        // attachToParent is false, so group only supplies layout parameters to the inflated root.
        return ActivityResidentNotifySettingsBinding.inflate(layoutInflater, group, false)
    }

    override fun setupViews() {
        setToolbarTitle(getString(R.string.App_Notificaiton))
        with(mToolbarBinding) {
            actionRightMainMenu.visibility = View.GONE
        }
        // Both click lambdas capture and update this value, so it tracks the style across clicks
        // for the rest of the activity.
        var style = 1
        try {
            style = MMKV.defaultMMKV().decodeInt("key_resident_notify_style", 1)
        } catch (e: Exception) {
            e.toString()
        }
        // The style is saved before updateStyleIcons runs, because that method reads it back from
        // MMKV to pick the checked icon.
        binding.cardNewsStyle.setDebouncedClickListener {
            Tracker.logEvent("Me_Notification_ChangeSuccess", "Style", "NEWS")
            try {
                MMKV.defaultMMKV().encode("key_resident_notify_style", 1)
            } catch (e: Exception) {
                e.toString()
            }
            // The event is posted only on change. For example, if 1 is stored, tapping this card
            // posts nothing but still redraws the icons and refreshes the notification.
            if (style != 1) {
                style = 1
                NotificationModeEvent().apply {
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.post(false, NotificationModeEvent::class.java.name, this)
                }
            }
            updateStyleIcons()
            refreshResidentNotification()
        }
        // Mirror of the news card for style 2; the same save-then-redraw order applies.
        binding.cardFunctionStyle.setDebouncedClickListener {
            Tracker.logEvent("Me_Notification_ChangeSuccess", "Style", "Function")
            try {
                MMKV.defaultMMKV().encode("key_resident_notify_style", 2)
            } catch (e: Exception) {
                e.toString()
            }
            // With style 1, the first tap here sets 2 and posts one NotificationModeEvent; a
            // second tap posts none.
            if (style != 2) {
                style = 2
                NotificationModeEvent().apply {
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.post(false, NotificationModeEvent::class.java.name, this)
                }
            }
            updateStyleIcons()
            refreshResidentNotification()
        }
    }

    /**
     * Runs initNotifyStyle in the lifecycle scope, so it is cancelled if the activity is
     * destroyed.
     */
    override fun init() {
        lifecycleScope.launch {
            initNotifyStyle(this@NotifySettingsActivity)
        }
    }
}
