/*
 * Shows a bottom dialog that asks for the notification permission, at most once per day and only
 * while the permission is missing. The companion show() checks and records the last-request time
 * in MMKV. It then attaches an AfterShowAction, so that complete() both dismisses the dialog and
 * runs the caller's continuation. Tapping any allow view calls tryAllow(). On API 33+ without the
 * grant, that requests the permission at runtime; otherwise it opens the app's notification
 * settings through settingsLauncher. The resolved flag is set on the first complete() that has an
 * action, and it blocks any further taps.
 */
package app.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import com.tencent.mmkv.MMKV
import app.ui.base.BaseBottomDialogFragment
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.setDebouncedClickListener as debouncedClickListener
import permission.PermissionHelper
import app.task2.TaskEvent
import app.task2.updateTaskItem
import permission.PermissionCallback
import permission.PermissionRequest
import notification.NotificationFactory
import com.telrenia.android.dailynews.databinding.NoticePermissionBinding

class NotificationPermissionDialog2 : BaseBottomDialogFragment<ViewBinding>() {

    companion object {
        fun show(activity: AppCompatActivity, after: () -> Unit) {
            // A failed read falls back to 0L, so the daily check still runs instead of throwing.
            val t = try {
                MMKV.defaultMMKV().decodeLong("key_last_app_request_notice_permission_time")
            } catch (e: Exception) {
                e.toString()
                0L
            }
            // Shown at most once a day, and only while the permission is missing
            val needShow = !DateUtils.isToday(t) && !PermissionRequest.hasPermission(
                activity, Manifest.permission.POST_NOTIFICATIONS
            )
            // When the permission is already held, or a request was recorded today, the
            // continuation runs directly and no dialog is created.
            if (!needShow) {
                after.invoke()
                return
            }

            // The time is recorded before the dialog is shown, so dismissing or denying still
            // counts as today's single showing. A failed write is swallowed and only means the
            // dialog may appear again today.
            val curTime = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("key_last_app_request_notice_permission_time", curTime)
            } catch (e: Exception) {
                e.toString()
            }

            NotificationPermissionDialog2().apply {
                afterShow = AfterShowAction(this, after)
            }.showInternal(activity.supportFragmentManager)
        }
    }

    /**
     * show() stores this as afterShow. Invoking it closes the dialog first and then hands control
     * back to the caller.
     */
    private class AfterShowAction(
        private val dialog: NotificationPermissionDialog2,
        private val after: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            dialog.dismiss()
            after.invoke()
        }
    }

    var afterShow: (() -> Unit)? = null

    /**
     * This replaces whatever afterShow held, including an AfterShowAction set by show().
     * complete() then runs only this listener and does not dismiss the dialog by itself.
     */
    fun setOnAgreeListener(listener: () -> Unit) {
        afterShow = listener
    }

    /**
     * With no action, the dialog is just dismissed and resolved stays false. Otherwise resolved is
     * set before the action runs, so a later tap is ignored by tryAllow() and by the close view.
     */
    fun complete() {
        val action = afterShow
        if (action == null) {
            dismiss()
        } else {
            resolved = true
            action.invoke()
        }
    }

    /**
     * Selects the analytics location in getLocation(): 0 gives FullScreen, 1 NewUserGuide and 2
     * ElectionAlarm. Any other value, say 7, falls back to FullScreen.
     */
    var guideType = 0

    var resolved = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Key events on the dialog are passed to a DialogKeyListener that holds this fragment.
        dialog.setOnKeyListener(DialogKeyListener(this))
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        return NoticePermissionBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        // The launcher is registered during view setup, so it exists before jumpToSetting() needs
        // it. The result callback is empty, so returning from settings neither completes nor
        // dismisses the dialog.
        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            }
    }

    override fun initListeners() {
        binding<NoticePermissionBinding> {
            tvNotificationAllow.debouncedClickListener { tryAllow() }
            lottie.debouncedClickListener { tryAllow() }
            actionOpen.debouncedClickListener { tryAllow() }
            // Close completes only while unresolved; after a resolution this view does nothing.
            actionClose.debouncedClickListener { if (!resolved) complete() }
        }
    }

    private var settingsLauncher: ActivityResultLauncher<Intent>? = null

    private fun tryAllow() {
        if (resolved) return

        Analytics.logEvent("AllowNotice_Permission_Click", "location", getLocation())
        // Exceptions from the request are caught and printed, so a failing tap leaves the dialog
        // open instead of crashing.
        try {
            requestNotificationPermission()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        // Each show stores the current date, formatted by DateUtils.formatDateDash, under its own
        // key. It also logs a show event before the base class displays the fragment.
        val id = System.currentTimeMillis()
        val formatid = DateUtils.formatDateDash(id)
        try {
            MMKV.defaultMMKV().encode("full_srreen_permission_guide_notice_show", formatid)
        } catch (e: Exception) {
            e.toString()
        }
        Analytics.logEvent("AllowNotice_Permission_Show", "location", getLocation())
        super.showInternal(fragmentManager)
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A failing check counts as not granted, which leads to the runtime request rather
            // than to settings.
            val hasPermission =
                runCatching { PermissionHelper.hasPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) }.getOrDefault(
                    false
                )
            if (!hasPermission) {
                val request = PermissionRequest(activity)
                request.add(Manifest.permission.POST_NOTIFICATIONS)
                request.request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, isAll: Boolean) {
                        // With one requested permission, isAll means POST_NOTIFICATIONS itself was
                        // granted. A partial grant returns without completing.
                        if (!isAll) return
                        NewsApplication.INSTANCE.run {
                            Analytics.refresh()
                            FCMService.fetchFcmToken()
                            NotificationFactory.createChannels(this)
                            updateTaskItem(TaskEvent.NOTICE_PERMISSION, 0L)
                            Analytics.logEvent(
                                "AllowNotice_Permission_Opened",
                                "location", getLocation()
                            )

                            // The dialog completes on grant as well as on denial, so the caller's
                            // continuation runs either way.
                            complete()
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        complete()
                    }
                })
            } else {
                // If the permission is already granted on API 33+, or on any older version where
                // no runtime request exists, the system notification settings for this package
                // open instead.
                jumpToSetting()
            }
        } else {
            jumpToSetting()
        }
    }

    private fun jumpToSetting() {
        // Before initViews() has registered the launcher, this returns silently and nothing opens.
        val launcher = settingsLauncher ?: return
        NewsApplication.INSTANCE.run {
            // The flag is set before the settings screen is launched.
            AppLifecycleCallbacks.skipPushTask = true
            launcher.launch(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    }
                } else {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra("app_package", packageName)
                        putExtra("app_uid", applicationInfo.uid)
                    }
                }
            )
        }
    }

    private fun getLocation(): String {
        return when (guideType) {
            0 -> "FullScreen"
            1 -> "NewUserGuide"
            2 -> "ElectionAlarm"
            else -> "FullScreen"
        }
    }
}
