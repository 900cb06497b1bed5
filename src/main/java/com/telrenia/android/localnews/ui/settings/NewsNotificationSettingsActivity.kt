/*
 * Shows and edits the user's notification preferences, which are held on one User object taken
 * from UserSession, or on a new default User when none is stored. init sets the frequency gear and
 * the seven switches from that object and hands the same instance to every switch listener, so the
 * gear callback and the listeners all work on one shared state. Each time the activity stops, the
 * eight preference fields are copied into a map and sent to the server on an IO coroutine.
 * UserSession is given the edited user only after that request succeeds. setupViews links the rows
 * that open the related settings screens.
 */
package com.telrenia.android.localnews.ui.settings

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import api.UserApiHolder
import api.UserSession
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.ui.home.NoticeSettingActivity
import app.ui.common.FontGearListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.NewsNotificationSettingsBinding
import app.api.FlowOptions
import app.settings.TalmeRenListener
import app.settings.DndModeCheckListener
import app.settings.EveningPaperListener
import app.settings.HistoryTodayListener
import app.settings.MorningPaperListener
import app.settings.SoundVibrationListener
import app.settings.WeatherSwitchListener
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener

/**
 * 通知设置
 *
 */
class NewsNotificationSettingsActivity :
    BaseBindingActivity<NewsNotificationSettingsBinding>() {

    companion object {
        /**
         * 启动通知设置界面
         * @param from 来源
         */
        fun start(context: Context, from: String) {
            // Stores the caller's source under the "from" key, which init reads back for the show
            // event.
            val intent = Intent(context, NewsNotificationSettingsActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    /**
     * Holds no value only until init runs, because init puts in a default User when the session
     * has none.
     */
    private var user: User? = null

    override fun init() {
        setToolbarTitle(getString(R.string.App_NotificaionSetting))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        // If the extra is missing, an empty string is logged as the source.
        val from = intent?.getStringExtra("from") ?: ""
        Analytics.logEventParam("NotificaionSetting_Show", "From", from)
        user = UserSession.getUser()
        // With no stored user, edits go to a new User, and onStop still sends them.
        if (user == null) {
            user = User()
        }
        // doOnPreDraw puts off the gear selection until the view has been laid out and is about to
        // draw.
        user?.let { user ->
            binding.notificationNumber.doOnPreDraw {
                // 记录上次选中的档位，只在变化时上报
                var lastSelect = -1
                // noticeFreq counts from 1 but gear steps count from 0, so noticeFreq 3 selects
                // step 2, and picking step 0 stores noticeFreq 1.
                binding.notificationNumber.selectFont(user.noticeFreq - 1, object : FontGearListener {
                    override fun onStepSelected(select: Int) {
                        user.noticeFreq = select + 1
                        // lastSelect starts at -1, so the first callback always logs, and a
                        // repeated callback for the same step logs only once.
                        if (lastSelect != select) {
                            lastSelect = select
                            // Steps above 2 are logged with an empty label.
                            val from = when (select) {
                                0 -> "Low"
                                1 -> "Normal"
                                2 -> "High"
                                else -> ""
                            }
                            Analytics.logEventParam(
                                "NotificaionSetting_NumberClick",
                                "from",
                                from
                            )
                        }
                    }
                })
            }
            // Each flag is an Int where 1 means on and any other value shows the switch as off.
            // Setting isChecked before the listener is attached means the initial state does not
            // fire the listener.
            binding.switchSound.isChecked = user.soundVibration == 1
            binding.switchSound.setOnCheckedChangeListener(SoundVibrationListener(this, user))
            binding.switchDisturb.isChecked = user.dndMode == 1
            binding.switchDisturb.setOnCheckedChangeListener(DndModeCheckListener(this, user))
            binding.switchHistory.isChecked = user.historyNewsNotice == 1
            // This listener and the four below it also receive the binding.
            binding.switchHistory.setOnCheckedChangeListener(HistoryTodayListener(this, binding, user))
            binding.switchWeather.isChecked = user.weatherNotice == 1
            binding.switchWeather.setOnCheckedChangeListener(WeatherSwitchListener(this, binding, user))
            binding.switchMorning.isChecked = user.morningPaperNotice == 1
            binding.switchMorning.setOnCheckedChangeListener(MorningPaperListener(this, binding, user))
            binding.switchNight.isChecked = user.eveningPaperNotice == 1
            binding.switchNight.setOnCheckedChangeListener(EveningPaperListener(this, binding, user))
            binding.switchSafe.isChecked = user.safeMapNotice == 1
            binding.switchSafe.setOnCheckedChangeListener(TalmeRenListener(this, binding, user))
        }
    }

    override fun onStop() {
        super.onStop()
        // Nothing is sent when there is no user.
        val user = user ?: return
        val params = HashMap<String, Any>()
        params["notice_freq"] = user.noticeFreq
        params["sound_vibration"] = user.soundVibration
        params["dnd_mode"] = user.dndMode
        params["history_news_notice"] = user.historyNewsNotice
        params["weather_notice"] = user.weatherNotice
        params["morning_paper_notice"] = user.morningPaperNotice
        params["evening_paper_notice"] = user.eveningPaperNotice
        params["safe_map_notice"] = user.safeMapNotice
        // The scope is created here and not tied to the activity, so the request keeps running
        // after the screen is destroyed. Only the onSuccess branch writes the user back to
        // UserSession, so a failed request leaves the session unchanged while the activity still
        // holds the edits.
        CoroutineScope(Dispatchers.IO).launch {
            UserApiHolder.sendFlow(UserApiHolder.flowResp {
                updateNoticeConfigRx(params)
            }, FlowOptions(throwError = true,
                cancelPredicate = { it is CancellationException }),
                onFailure = { it.toString() },
                onSuccess = {
                    UserSession.updateUser(user)
                })
        }
    }

    /**
     * The view is inflated with attachToParent set to false, so the base class decides where it is
     * added.
     */
    override fun createBinding(container: ViewGroup?): NewsNotificationSettingsBinding =
        NewsNotificationSettingsBinding.inflate(layoutInflater, container, false)

    override fun setupViews() {
        // Logs the interest-click event and then opens the category settings screen.
        binding.clCategoryNotification.setDebouncedClickListener {
            Analytics.logEvent("NotificaionSetting_Interest_Click")
            NewsNotificationCategorySettingsActivity.start(this)
        }
        // The notification bar's style, the inbox's notice switches and the permissions open from here.
        binding.clNotifyStyle.setDebouncedClickListener { startActivity(Intent(this, NotifySettingsActivity::class.java)) }
        binding.clNoticeSetting.setDebouncedClickListener { startActivity(Intent(this, NoticeSettingActivity::class.java)) }
        binding.clPermissionManager.setDebouncedClickListener { startActivity(Intent(this, PermissionManagerActivity::class.java)) }
    }
}
