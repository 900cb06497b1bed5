/*
 * Shows the offline-news settings screen: a Wi-Fi auto-download switch, an auto-delete-after-read
 * switch and a download count choice, each read from the default MMKV store in init. Changes go to
 * shared listener objects, and the download button starts OfflineSettingFinish on a main-thread
 * scope. An OfflineEvent with state 2 shows the bottom view again, which init hides when
 * FeatureFlags.hideBottom is set.
 */
package com.telrenia.android.localnews.ui.news.offline

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.OfflineEvent
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivityOfflineSettingBinding
import app.newslist.BaseBindingActivity
import app.ui.offlinenews.AutoDeleteSwitchListener
import app.ui.offlinenews.DownloadCountListener
import app.ui.offlinenews.WifiDownloadSwitchListener
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener

class OfflineSettingActivity : BaseBindingActivity<ActivityOfflineSettingBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun init() {
        setToolbarTitle(getString(R.string.App_Menu_Offline_Setting))
        Analytics.tracker.logEvent("Sum_OffLineNews_SettingDetail_Show")
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        if (FeatureFlags.hideBottom) {
            binding.viewBottom.visibility = View.GONE
        }
        // If a read throws, each catch returns the same default the decode call uses, so the
        // control always gets a value.
        binding.swWifi.isChecked = try {
            MMKV.defaultMMKV().decodeBool("auto_down_load_wifi_key", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        binding.swRead.isChecked = try {
            MMKV.defaultMMKV().decodeBool("auto_del_after_read_key", true)
        } catch (e: Exception) {
            e.toString()
            true
        }
        val value = try {
            MMKV.defaultMMKV().decodeInt("count_download_key", 60)
        } catch (e: Exception) {
            e.toString()
            60
        }
        // Only 20, 40 and 80 have their own buttons; 60 and any other stored number, such as 100,
        // select rb_60.
        when (value) {
            20 -> binding.radioGroup.check(R.id.rb_20)
            40 -> binding.radioGroup.check(R.id.rb_40)
            80 -> binding.radioGroup.check(R.id.rb_80)
            else -> binding.radioGroup.check(R.id.rb_60)
        }
    }

    override fun createBinding(root: ViewGroup?): ActivityOfflineSettingBinding =
        ActivityOfflineSettingBinding.inflate(layoutInflater, root, false)

    override fun setupViews() {
        binding.swWifi.setOnCheckedChangeListener(WifiDownloadSwitchListener)
        binding.swRead.setOnCheckedChangeListener(AutoDeleteSwitchListener)
        binding.radioGroup.setOnCheckedChangeListener(DownloadCountListener)
        binding.btnDownload.setDebouncedClickListener {
            Analytics.tracker.logEvent("Sum_OffLineNews_Download_Click")
            // This MainScope is created per click and never cancelled here, so the run is not tied
            // to the activity's lifecycle.
            MainScope().launch {
                OfflineSettingFinish(this@OfflineSettingActivity).run()
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            OfflineEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: OfflineEvent ->
            if (event.state == 2) {
                // Only state 2 changes the bottom view; other states leave it as it is.
                binding.viewBottom.visibility = View.VISIBLE
            }
        }
    }
}
