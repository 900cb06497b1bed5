/*
 * Runs the settings screen. Each menu row either opens another screen, starts an action on
 * MeViewModel, or flips a flag kept in the default MMKV store. MMKV flags decide the red badges,
 * the day/night switch, and whether the logout row shows. init fills in the labels and collects
 * the cache-size text. setupViews wires the clicks and observes the view model's LiveData for
 * sign-out and cache-clean results. It also listens on the shared event bus for location and user
 * changes. When a badge is cleared, a MeFragmentRefreshTabBadge event is posted so the Me tab can
 * update its own badge.
 */
package com.telrenia.android.localnews.ui.settings

import android.content.Intent
import android.text.format.Formatter
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.MeFragmentRefreshTabBadge
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.telrenia.android.localnews.ui.settings.discovery.DiscoveryMediaActivity
import com.tencent.mmkv.MMKV
import app.meltevan.AppStartManager
import api.UserSession
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.news.util.Analytics
import app.news.util.CheckUpdateAppHelper
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import app.news.util.showToastRes
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.ui.common.DayNightSwitchListener
import app.newslist.BaseBindingActivity
import location.CityLocator
import app.dialog.CleanCacheDialogFragment
import app.dialog.ContactUsDialog
import app.dialog.LoadingDialog
import com.telrenia.android.dailynews.databinding.ActivityAppSettingBinding
import app.home.MeViewModel

class AppSettingActivity : BaseBindingActivity<ActivityAppSettingBinding>() {

    /**
     * Scoped to this activity through the viewModels delegate, so the same instance serves init,
     * setupViews and every observer below.
     */
    private val mViewModel by viewModels<MeViewModel>()
    /**
     * Created on the first contact tap and then reused; the isInitialized check in setupViews
     * guards against reading it before then.
     */
    private lateinit var mContactUsDialog: ContactUsDialog
    /**
     * Created on the first logout tap and reused after that; the googleAuthLive observer dismisses
     * it whichever way sign-out ends.
     */
    private var mLogoutDialog: LoadingDialog? = null

    /**
     * Reused across cache-clean taps; the thirdAuthLive observer reaches into its binding to
     * switch it to the finished state.
     */
    var mCleanCacheDialog: CleanCacheDialogFragment? = null

    /**
     * Holds the Job returned by the most recent cleanCache call; each tap replaces it.
     */
    private var mCleanCacheJob: Job? = null

    /**
     * Built lazily, so the helper is only created on the first update tap or activity result.
     */
    private val updateManager by lazy { CheckUpdateAppHelper(this, true, null) }

    /**
     * Goes through the shared EventBusViewModel; if ViewModelHolder gives null, the safe call
     * skips posting.
     */
    private fun postRefreshTabBadge() {
        val event = MeFragmentRefreshTabBadge()
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, MeFragmentRefreshTabBadge::class.java.name, event)
    }

    /**
     * The location badge shows while no service city id is stored. The preference badge shows
     * until its click flag is true. If MMKV throws, the flag counts as false, so the badge stays
     * visible.
     */
    private fun updatePreferenceBadge() {
        with(binding) {
            menuLocation.setBadgeVisible(CityLocator.getServiceCityId().isEmpty())

            val isClicked = try {
                MMKV.defaultMMKV().decodeBool("preference_red_brade_click", false)
            } catch (e: Exception) {
                e.toString()
                false
            }

            menuPreference.setBadgeVisible(!isClicked)
        }
    }

    /**
     * Does nothing when no user is signed in, so the logout row keeps whatever visibility it
     * already had.
     */
    private fun updateLogoutVisibility() {
        if (UserSession.getUser() != null) {
            with(binding) {
                val thirdAuthModel = try {
                    // Starts empty, so a missing key or a failed read hands Gson an empty string,
                    // which it turns into null; the row is then hidden.
                    var json = ""
                    try {
                        val value = MMKV.defaultMMKV().decodeString("third_auth_key")
                        if (value != null) {
                            json = value
                        }
                    } catch (e: Exception) {
                        e.toString()
                    }
                    // A malformed stored JSON throws here; the outer catch turns that into null as
                    // well.
                    GsonProvider.get().fromJson(json, ThirdAuthModel::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }

                //没有第三方授权登录，隐藏注销按钮
                if (null == thirdAuthModel) {
                    menuLogout.isVisible = false
                    // Marks the contact row as the last item whenever the logout row below it is
                    // hidden, and clears that mark when logout shows.
                    menuContact.setLastItem(true)
                } else {
                    menuLogout.isVisible = true
                    menuContact.setLastItem(false)
                }
            }
        }
    }

    override fun init() {
        setToolbarTitle(getString(R.string.App_Menu_Offline_Setting))
        mToolbarBinding.actionRightMainMenu.isVisible = false
        updatePreferenceBadge()

        with(binding) {
            menuLocation.setRightText(CityLocator.getCityName())
        }

        // Asks the view model to reload before the cache flows below are collected.
        mViewModel.refresh()

        updateLogoutVisibility()

        // Shows the current cache size on the clear cache item
        lifecycleScope.launchWhenCreated {
            val newsCacheFlow = mViewModel.newsCacheFlow()
            val googleAuthFlow = mViewModel.googleAuthFlow()
            val cacheSizeFlow = mViewModel.cacheSizeFlow()
            combine(
                cacheSizeFlow,
                combine(googleAuthFlow, newsCacheFlow) { _, cacheStr -> cacheStr }
            ) { _, cacheStr ->
                cacheStr
            }.flowOn(Dispatchers.Default).distinctUntilChanged().collect {
                binding.menuClearCache.setRightText(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the request and result codes to the update helper so it can handle the outcome of
        // an install it started.
        updateManager.onInstallResult(requestCode, resultCode)
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume because the badge flags and the day/night mode can change
        // while this screen is in the background.
        updatePreferenceBadge()

        val dayNightView = binding.menuDayNight
        val isDayNight = try {
            MMKV.defaultMMKV().decodeBool("DAY_NIGHT_MODE", false)
        } catch (e: Exception) {
            e.toString()
            false
        }

        // CompoundButton calls its change listener only when the checked state actually differs,
        // so resuming with the same stored mode does not fire DayNightSwitchListener.
        dayNightView.binding.switchView.isChecked = isDayNight
    }

    override fun createBinding(root: ViewGroup?) =
        ActivityAppSettingBinding.inflate(layoutInflater, root, false)

    override fun setupViews() {
        with(binding) {
            menuLocation.setDebouncedClickListener {
                LocationActivity.start(this@AppSettingActivity, 2)
            }

            // Only the first tap writes the flag, hides the badge and notifies the Me tab; later
            // taps just open the preference screen.
            menuPreference.setDebouncedClickListener {
                val isClicked = try {
                    MMKV.defaultMMKV().decodeBool("preference_red_brade_click", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }
                if (!isClicked) {
                    try {
                        MMKV.defaultMMKV().encode("preference_red_brade_click", true)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    menuPreference.setBadgeVisible(false)
                    postRefreshTabBadge()
                }

                PreferenceSettingsActivity.start(this@AppSettingActivity, "Me")
            }

            menuBlack.setDebouncedClickListener {
                Analytics.tracker.log("Me_Setup_BlockList_Click")
                BlackListActivity.start(this@AppSettingActivity)
            }
            menuTopics.setDebouncedClickListener {
                Analytics.tracker.log("Me_FollowingTopics_Click")
                TopicsManagerActivity.start(this@AppSettingActivity)
            }

            menuFind.setDebouncedClickListener {
                Analytics.tracker.log("Me_FollowingMedia_Click")
                DiscoveryMediaActivity.start(this@AppSettingActivity)
            }
            menuWidget.setDebouncedClickListener {
                AppStartManager.melteVan.open(
                    this@AppSettingActivity,
                    AppStartManager.MelteVanSource.Me
                )
            }

            menuNotificationSettings.setDebouncedClickListener {
                Analytics.tracker.log("Me_NotificaionSetting_Click")
                NewsNotificationSettingsActivity.start(this@AppSettingActivity, "Me")
            }

            // Same first-tap badge pattern as the preference row, but with its own MMKV key; the
            // language badge is only cleared here and never set in this class.
            menuLanguage.setDebouncedClickListener {
                val isClicked = try {
                    MMKV.defaultMMKV().decodeBool("languag_red_brade_click", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }
                if (!isClicked) {
                    try {
                        MMKV.defaultMMKV().encode("languag_red_brade_click", true)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    menuLanguage.setBadgeVisible(false)
                    postRefreshTabBadge()
                }

                startActivity(Intent(this@AppSettingActivity, SelectLanguageActivity::class.java))
            }

            menuBrowser.setDebouncedClickListener {
                Analytics.tracker.log("Me_ReadMode_Click")
                startActivity(Intent(this@AppSettingActivity, BrowserModeActivity::class.java))
            }
            // The icon and label are chosen only once, when the views are set up; onResume updates
            // the switch state but not these. The listener receives this menu view.
            menuDayNight.apply {
                val isDayNight = try {
                    MMKV.defaultMMKV().decodeBool("DAY_NIGHT_MODE", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }

                if (isDayNight) {
                    binding.icon.setImageResource(R.drawable.icon_sleep)
                    binding.label.text = context?.getString(R.string.App_Menu_DayNight) ?: ""
                } else {
                    binding.icon.setImageResource(R.drawable.icon_day)
                    binding.label.text = context?.getString(R.string.App_Menu_Day) ?: ""
                }

                binding.switchView.isChecked = isDayNight
                binding.switchView.setOnCheckedChangeListener(DayNightSwitchListener(this))
            }

            menuOfflineNews.setDebouncedClickListener {
                Analytics.tracker.log("Me_OffLine_Click")
                OfflineNewsActivity.start(this@AppSettingActivity)
            }

            menuUpdate.setDebouncedClickListener {
                Analytics.tracker.log("Me_Update_Click")
                updateManager.checkUpdate()
            }

            // Shows the dialog first, then starts cleaning. Every tap starts a new cleanCache job,
            // even if the dialog is already open.
            menuClearCache.setDebouncedClickListener {
                Analytics.tracker.log("Me_CleanData_Click")
                if (mCleanCacheDialog == null) {
                    mCleanCacheDialog = CleanCacheDialogFragment()
                }
                mCleanCacheDialog?.showInternal(this@AppSettingActivity.supportFragmentManager)
                mCleanCacheJob = mViewModel.cleanCache()
            }

            menuAbout.setDebouncedClickListener {
                startActivity(Intent(this@AppSettingActivity, AboutActivity::class.java))
            }

            menuContact.setDebouncedClickListener {
                if (!::mContactUsDialog.isInitialized) {
                    mContactUsDialog = ContactUsDialog()
                }
                mContactUsDialog.showInternal(this@AppSettingActivity.supportFragmentManager)
            }

            // Shows the loading dialog before calling signOutThirdAuth; the result comes back
            // through googleAuthLive.
            menuLogout.setDebouncedClickListener {
                if (mLogoutDialog == null) {
                    mLogoutDialog = LoadingDialog()
                }
                mLogoutDialog?.showInternal(this@AppSettingActivity.supportFragmentManager)
                mViewModel.signOutThirdAuth(this@AppSettingActivity, false)
            }

            // Handles a three-state value: null is ignored, true means sign-out succeeded and
            // false means it failed. Resetting it to null stops LiveData from replaying the same
            // toast when the observer becomes active again. postValue applies that reset
            // asynchronously.
            mViewModel.googleAuthLive.observe(this@AppSettingActivity) {
                if (null != it) {
                    if (it) {
                        // After a successful sign-out the logout row's visibility is recomputed,
                        // using the stored auth JSON, while a user is still present.
                        updateLogoutVisibility()
                        mLogoutDialog?.dismiss()
                        showToastRes(R.string.App_OutNow)
                    } else {
                        mLogoutDialog?.dismiss()
                        showToast(getString(R.string.App_Login_Sign_Out_Fail))
                    }
                    mViewModel.googleAuthLive.postValue(null)
                }
            }

            // Any non-null value moves the clean-cache dialog to its done state and hard-sets the
            // row text to the formatted size of 0 bytes, before the real value is reloaded.
            mViewModel.thirdAuthLive.observe(this@AppSettingActivity) {
                it?.let {
                    mCleanCacheDialog?.apply {
                        binding?.icon?.isVisible = false
                        binding?.doneText?.text = getString(R.string.App_Clean_Cache_Done)
                        binding?.animation?.isVisible = true
                        binding?.animation?.playAnimation()
                    }
                    binding.menuClearCache.setRightText(
                        Formatter.formatFileSize(NewsApplication.INSTANCE, 0L)
                    )

                    // Runs on Dispatchers.Default, so refresh and
                    // AppSettingRefreshCoroutine.refresh run off the main thread, one after the
                    // other.
                    lifecycleScope.launch(Dispatchers.Default) {
                        mViewModel.refresh()
                        AppSettingRefreshCoroutine(this@AppSettingActivity).refresh()
                    }
                }
            }

            (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observe<LocationEvent>(
                this@AppSettingActivity,
                LocationEvent::class.java.name,
                Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                // The event's payload is ignored; the city name is read again from CityLocator.
                binding.menuLocation.setRightText(CityLocator.getCityName())
            }

            (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observe<RefreshUserEvent>(
                this@AppSettingActivity,
                RefreshUserEvent::class.java.name,
                Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                // A user refresh can change whether someone is signed in, so the logout row is
                // recomputed; with no user, that call leaves the row unchanged.
                updateLogoutVisibility()
                binding.menuLocation.setRightText(CityLocator.getCityName())
            }
        }
    }

    companion object
}
