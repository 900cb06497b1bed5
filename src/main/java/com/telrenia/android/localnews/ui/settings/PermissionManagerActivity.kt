/*
 * Shows a settings screen of permission rows (notifications, auto-start, location, albums,
 * full-screen notice) and keeps each row's switch in step with the real system state. init
 * registers the result launchers, and the switch listeners wired in setupViews fire them to open
 * system settings or request permissions. Each launcher callback re-reads its own row, and
 * onResume re-reads every row after the user comes back from elsewhere. Auto-start handling
 * branches on the phone brand and stores that brand in AutoStartHelper for analytics. A fragment
 * result under a fixed key refreshes the auto-start switch.
 */
package com.telrenia.android.localnews.ui.settings

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.newslist.BaseBindingActivity
import com.blankj.utilcode.util.NotificationUtils
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AllPermissionOpenEvent
import com.telrenia.android.localnews.ui.settings.guide.autostart.HWAutoStartGuideActivity
import com.telrenia.android.localnews.ui.settings.guide.autostart.OppoAutoStartGuideActivity
import com.telrenia.android.localnews.widget.PermissionMenuItemView
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityPermissionManagerBinding
import dialog.AutoStartCheckDialog
import kotlinx.coroutines.Dispatchers
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import kotlinx.coroutines.launch
import location.LocationTracker
import permission.PermissionRequest
import app.news.util.Analytics as AnalyticsHelper
import util.AutoStartHelper
import util.MiAutoStartCheckJob
import com.blankj.utilcode.util.RomUtils as MiuiHelper
import com.blankj.utilcode.util.RomUtils as RomHelper
import util.VivoAutoStartCheckJob

class PermissionManagerActivity : BaseBindingActivity<ActivityPermissionManagerBinding>() {

    companion object

    /**
     * Launchers stay null until init registers them. The listeners call them through safe calls,
     * so while a launcher is null a tap on its switch opens nothing.
     */
    var notificationSettingsLauncher: ActivityResultLauncher<Intent>? = null
    var autoStartLauncher: ActivityResultLauncher<Intent>? = null
    var locationPermissionLauncher: ActivityResultLauncher<String>? = null
    var mediaSettingsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Runs as the location permission result callback. The all-permissions event and the analytics
     * only happen when location access is now held. The tracker start and the row hiding run
     * whatever the user chose.
     */
    private fun handlePermissionCheck() {
        if (AutoStartHelper.hasLocationPermission(this)) {
            if (AutoStartHelper.isAllPermissionOpen(this)) {
                val event = AllPermissionOpenEvent()
                // If no EventBusViewModel is held, the all-permissions event is dropped rather
                // than queued.
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                if (eventBus != null) {
                    // The sticky event is keyed by the event class's fully qualified name, so a
                    // later subscriber looking up that name still receives it.
                    val name = AllPermissionOpenEvent::class.java.name
                    eventBus.postSticky(false, name, event)
                }
            }
            AnalyticsHelper.logEvent("Location_Permission_Opened", "location", "PermissionManage")
        }

        val locationTracker = LocationTracker
        // Checking isStarted first means returning here repeatedly does not start the tracker a
        // second time.
        if (!locationTracker.isStarted()) {
            locationTracker.start(this)
        }

        hideLocationState()
    }

    /**
     * The albums switch mirrors whether READ_MEDIA_IMAGES is currently held, so a denied request
     * leaves it unchecked on the next refresh.
     */
    private fun updateAlbumsState() {
        val isGranted = PermissionRequest.hasPermissions(
            this, Manifest.permission.READ_MEDIA_IMAGES
        )
        binding.permissionAlbums.setSwitchChecked(isGranted)
    }

    /**
     * The row is shown only on Xiaomi, Vivo, Oppo or Huawei ROMs; on any other ROM it is GONE and
     * its switch is not touched.
     */
    private fun updateAutoStartState() {
        val isMiui = MiuiHelper.isXiaomi()
        val isShow by lazy {
            (isMiui ||
                    RomHelper.isVivo() ||
                    RomHelper.isOppo() ||
                    RomHelper.isHuawei())
        }
        if (isShow) {
            binding.permissionAutoStart.visibility = View.VISIBLE
            // The switch reflects the persisted "auto_start_switch" flag rather than a system
            // query, so it reads false until something stores true. If MMKV throws, it also reads
            // false.
            val isOpen by lazy {
                try {
                    MMKV.defaultMMKV().decodeBool("auto_start_switch", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }
            }

            binding.permissionAutoStart.setSwitchChecked(true == isOpen)
        } else {
            binding.permissionAutoStart.visibility = View.GONE
        }
    }

    /**
     * Nothing in this class makes the location row visible again, so after each onResume or
     * location result it stays hidden.
     */
    private fun hideLocationState() {
        binding.permissionLocation.visibility = View.GONE
    }

    private fun updateNotificationState() {
        val isEnabled = NotificationUtils.areNotificationsEnabled()
        binding.permissionNotification.setSwitchChecked(isEnabled)
    }

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so init has to
     * run during creation for these launchers to be usable.
     */
    override fun init() {
        notificationSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            updateNotificationState()
        }

        // The auto-start result is ignored here; that switch is refreshed by onResume and by the
        // fragment result listener instead.
        autoStartLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

        locationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                handlePermissionCheck()
            }

        mediaSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            updateAlbumsState()
        }
    }

    /**
     * The user may change permissions in system settings while away, so every visible row is
     * re-read each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        updateNotificationState()
        hideLocationState()
        updateAutoStartState()
        updateAlbumsState()
    }

    /**
     * Builds the binding by hand and requires all five rows. id always holds the last looked-up
     * id, so the exception names the first missing view. For example, if permission_location is
     * absent, the message reports permission_location's resource name.
     */
    override fun createBinding(container: ViewGroup?): ActivityPermissionManagerBinding {
        val view = layoutInflater.inflate(R.layout.activity_permission_manager, container, false)
        var id = R.id.permission_albums
        val permissionAlbums = ViewBindings.findChildViewById<PermissionMenuItemView>(view, id)
        if (permissionAlbums != null) {
            id = R.id.permission_auto_start
            val permissionAutoStart = ViewBindings.findChildViewById<PermissionMenuItemView>(view, id)
            if (permissionAutoStart != null) {
                id = R.id.permission_full_screen_notice
                val permissionFullScreenNotice = ViewBindings.findChildViewById<PermissionMenuItemView>(view, id)
                if (permissionFullScreenNotice != null) {
                    id = R.id.permission_location
                    val permissionLocation = ViewBindings.findChildViewById<PermissionMenuItemView>(view, id)
                    if (permissionLocation != null) {
                        id = R.id.permission_notification
                        val permissionNotification = ViewBindings.findChildViewById<PermissionMenuItemView>(view, id)
                        if (permissionNotification != null) {
                            return ActivityPermissionManagerBinding(
                                view as ConstraintLayout,
                                permissionAlbums,
                                permissionAutoStart,
                                permissionFullScreenNotice,
                                permissionLocation,
                                permissionNotification
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        setToolbarTitle(getString(R.string.App_PermissionManagement_Necessary))
        // The shared toolbar's right menu action is hidden on this screen.
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        // Any fragment result posted under this key re-reads the auto-start flag, which lets a
        // dialog update the switch without the activity resuming.
        supportFragmentManager.setFragmentResultListener("permission_user_check_request_key", this) { _, _ ->
            updateAutoStartState()
        }

        // Only turning the switch on opens notification settings. Turning it off does nothing
        // here, and the next refresh puts it back to the real state.
        binding.permissionNotification.setOnSwitchChangeListener { _, isChecked ->
            if (isChecked) {
                AnalyticsHelper.logEvent("AllowNotice_Permission_Click", "location", "PermissionManage")
                notificationSettingsLauncher?.let { launcher ->
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent().apply {
                            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        }
                    } else {
                        Intent().apply {
                            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            putExtra("app_package", packageName)
                            putExtra("app_uid", applicationInfo.uid)
                        }
                    }
                    launcher.launch(intent)
                }
            }
        }

        // Requests fine location only when the switch is turned on; the result goes to
        // handlePermissionCheck.
        binding.permissionLocation.setOnSwitchChangeListener { _, isChecked ->
            if (isChecked) {
                AnalyticsHelper.logEvent("Location_Permission_Click", "location", "PermissionManage")
                locationPermissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        // Runs on every change, on or off. It opens the brand-specific auto-start screen, then
        // always logs analytics and shows the check dialog, even on ROMs that match none of the
        // branches.
        binding.permissionAutoStart.setOnSwitchChangeListener { _, _ ->
            val activity = this@PermissionManagerActivity
            val launcher = activity.autoStartLauncher
            if (MiuiHelper.isXiaomi()) {
                // If launching the Xiaomi auto-start intent throws, the app details screen opens
                // instead. The check job is started either way.
                try {
                    AutoStartHelper.brand = "MI"
                    launcher?.launch(
                        AutoStartHelper.getMiAutoStartIntent()
                    )
                } catch (e: Exception) {
                    launcher?.launch(
                        AutoStartHelper.getAppDetailsIntent(activity)
                    )
                }
                // MiAutoStartCheckJob is the coroutine body and runs on the main dispatcher within
                // the activity's lifecycle scope, so it is cancelled when the activity is
                // destroyed.
                activity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = MiAutoStartCheckJob(activity, "PermissionManage", null)
                )
            } else if (RomHelper.isHuawei()) {
                // Huawei opens an in-app guide screen rather than a system intent. The source and
                // brand are passed as extras.
                AutoStartHelper.brand = "HUAWEI"
                val brand = AutoStartHelper.brand
                val intent = Intent(activity, HWAutoStartGuideActivity::class.java).apply {
                    putExtra("intent_from", "PermissionManage")
                    putExtra("intent_brand", brand)
                }
                activity.startActivity(intent)
            } else if (RomHelper.isVivo()) {
                AutoStartHelper.brand = "VIVO"
                // Unlike the Xiaomi branch, the Vivo branch tries no launch at all while the
                // launcher is null, but it still starts the check job.
                if (launcher != null) {
                    try {
                        launcher.launch(AutoStartHelper.getVivoAutoStartIntent(activity))
                    } catch (e: Exception) {
                        launcher.launch(AutoStartHelper.getAppDetailsIntent(activity))
                    }
                }
                activity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = VivoAutoStartCheckJob(activity, "PermissionManage", null)
                )
            } else if (RomHelper.isOppo()) {
                // Oppo opens its guide screen without extras.
                AutoStartHelper.brand = "OPPO"
                val intent = Intent(activity, OppoAutoStartGuideActivity::class.java)
                activity.startActivity(intent)
            }
            // When no branch matched, AutoStartHelper.brand keeps whatever value it last held, and
            // that value is what these analytics events report.
            val sysVersion = Build.VERSION.RELEASE
            AnalyticsHelper.logEventWithParams(
                "AutoStart_Permission_Click",
                "location", "PermissionManage", "Brand", AutoStartHelper.brand, "SysVersion", sysVersion
            )
            // The dialog is shown under the tag "check" on every tap, whichever brand branch ran.
            AutoStartCheckDialog()
                .showDialog(activity.supportFragmentManager, "check")
            AnalyticsHelper.logEventWithParams(
                "AutoStart_Permission_Confirm_Show",
                "location", "PermissionManage", "Brand", AutoStartHelper.brand, "SysVersion", sysVersion
            )
        }


        // Any change, on or off, starts a READ_MEDIA_IMAGES request. The outcome is handled by
        // AlbumsPermissionCallback bound to this activity.
        binding.permissionAlbums.setOnSwitchChangeListener { _, _ ->
            val activity = this@PermissionManagerActivity
            val deniedPermissionGuideUtil =
                PermissionRequest(activity)
            deniedPermissionGuideUtil.add(Manifest.permission.READ_MEDIA_IMAGES)
            deniedPermissionGuideUtil.request(AlbumsPermissionCallback(this@PermissionManagerActivity))
        }

        // The full-screen notice switch has no action attached, so toggling it changes only its
        // own visual state.
        binding.permissionFullScreenNotice.setOnSwitchChangeListener { _, isChecked ->

        }
    }
}
