/*
 * Shows a bottom dialog that cannot be cancelled and walks the user through two permission pages
 * in a ViewPager2: posting notifications first, then full-screen intents. Each page shows either
 * its request content or a success state, depending on whether that permission is granted at bind
 * time. Each resume rebinds both pages, so the state is checked again when the user returns from a
 * system screen. The notification button requests the runtime permission, and the full-screen
 * button opens system settings. Both buttons store an MMKV flag first. Grant events reach the
 * caller only through notifyPermissionGranted, which invokes onPermissionGranted.
 */
package app.dialog

import android.Manifest
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.tencent.mmkv.MMKV
import app.news.util.Analytics
import app.news.util.FullScreenPermissionChecker
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import permission.PermissionCallback
import permission.PermissionRequest
import com.telrenia.android.dailynews.databinding.DialogPagerBinding
import com.telrenia.android.dailynews.databinding.LayoutPermissionAcceptAll1Binding
import com.telrenia.android.dailynews.databinding.LayoutPermissionAcceptAll0Binding

class NotificationPermissionDialog3 : BaseBottomDialogFragment<DialogPagerBinding>() {

    /**
     * Set by openFullScreenSettings after it launches settings. onResume reads it once and clears
     * it, so coming back from settings triggers notifyPermissionGranted a single time.
     */
    private var shouldRefreshOnResume = false
    /**
     * Registered in initViews. Its result callback calls notifyPermissionGranted whatever the
     * result, and logs the full-screen event only when that permission is granted.
     */
    var permissionLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Hook supplied by the caller. It is reached from the notification request result, the
     * launcher result and the resume after settings. The last two do not check the grant state
     * before calling it.
     */
    var onPermissionGranted: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }
    override fun onResume() {
        super.onResume()
        // Rebinding both pages makes onBindViewHolder query the grant states again. A permission
        // granted in a system screen therefore flips its page to the success view on return.
        binding?.viewPager?.adapter?.notifyDataSetChanged()

        // This runs on every resume while the full-screen permission is granted, so the event can
        // be logged repeatedly.
        if (FullScreenPermissionChecker.isGranted(requireContext())) {
            Analytics.logEventWithParams(
                "FullScreen_Permission_Opened",
                "location", "AllFullScreen"
            )
        }

        if (shouldRefreshOnResume) {
            // The flag is cleared before notifying, so a later resume with no trip to settings
            // does not notify again.
            shouldRefreshOnResume = false
            notifyPermissionGranted()
        }
    }

    override fun createBinding(): DialogPagerBinding = DialogPagerBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (FullScreenPermissionChecker.isGranted(requireContext())) {
                Analytics.logEventWithParams(
                    "FullScreen_Permission_Opened",
                    "location", "AllFullScreen"
                )
            }
            notifyPermissionGranted()
        }
        binding?.run {
            // Swiping is disabled, so pages change only through the tvNext and llPre buttons.
            viewPager.isUserInputEnabled = false;
            viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // There are two fixed pages and the view type equals the position. Type 0 inflates
                // the notification layout and type 1 the full-screen layout.
                override fun getItemCount(): Int = 2
                override fun getItemViewType(position: Int): Int = position
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val inflater = LayoutInflater.from(parent.context)
                    return if (viewType == 0) {
                        val view = inflater.inflate(R.layout.layout_permission_accept_all_0, parent, false)
                        val bind = LayoutPermissionAcceptAll0Binding.bind(view)
                        NotificationPageHolder(bind)
                    } else {
                        val view = inflater.inflate(R.layout.layout_permission_accept_all_1, parent, false)
                        val binds = LayoutPermissionAcceptAll1Binding.bind(view)
                        FullScreenPageHolder(binds)
                    }
                }
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    when (holder) {
                        is NotificationPageHolder -> {
                            val context: Context = requireContext()
                            val notManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // The check runs at bind time, so the page reflects the state at the
                            // moment of the last bind or notifyDataSetChanged.
                            val isEnabled = notManager.areNotificationsEnabled()
                            // When granted, the request content is hidden and the success view is
                            // shown with its animation. Otherwise the opposite applies, so
                            // rebinding after a revoke shows the request again.
                            if (isEnabled) {
                                holder.binding.clContent.visibility = View.GONE
                                holder.binding.clSuccess.visibility = View.VISIBLE
                                holder.binding.lottieView.playAnimation()
                            } else {
                                holder.binding.clContent.visibility = View.VISIBLE
                                holder.binding.clSuccess.visibility = View.GONE
                            }
                        }

                        is FullScreenPageHolder -> {
                            val context: Context = requireContext()
                            // The full-screen page uses the same visibility switch as the
                            // notification page, driven by FullScreenPermissionChecker instead of
                            // NotificationManager.
                            val isGrantedFull = FullScreenPermissionChecker.isGranted(context)
                            if (isGrantedFull) {
                                holder.binding.clContent.visibility = View.GONE
                                holder.binding.clSuccess.visibility = View.VISIBLE
                                holder.binding.lottieView.playAnimation()
                            } else {
                                holder.binding.clContent.visibility = View.VISIBLE
                                holder.binding.clSuccess.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The selected page's indicator gets c5 and the other gets c4. Any position
                    // other than 0 counts as the full-screen page, and each selection logs that
                    // page's show event.
                    when(position) {
                        0 -> {
                            ivIndex0.setBackgroundResource(R.color.c5)
                            ivIndex1.setBackgroundResource(R.color.c4)
                            Analytics.logEvent("AllNotification_Open_Show")
                        }
                        else -> {
                            ivIndex0.setBackgroundResource(R.color.c4)
                            ivIndex1.setBackgroundResource(R.color.c5)
                            Analytics.logEvent("AllFullScreen_Open_Show")
                        }
                    }
                }
            })
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        super.showInternal(fragmentManager)
        // This is set after super.showInternal, so the back button and outside touches cannot
        // cancel the dialog.
        isCancelable = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun initListeners() {

    }

    fun requestNotificationPermission() {
        try {
            // The flag is written before the request. A storage failure is caught and ignored, so
            // the permission request still proceeds.
            MMKV.defaultMMKV().encode("KEY_HAS_ACCEPT_PERMISSION", true)
        }catch (e: Exception) {
            e.toString()
        }

        PermissionRequest(activity).apply {
            addPermission(Manifest.permission.POST_NOTIFICATIONS)
            requestPermissions(object : PermissionCallback {
                override fun onPermissionGranted(result: Boolean) {
                    // Only a positive result notifies the caller. A denial leaves the dialog as it
                    // is, and the page keeps its request content until the next rebind.
                    if (result) {
                        notifyPermissionGranted()
                    }
                }
            })
        }
    }

    fun openFullScreenSettings() {
        try {
            MMKV.defaultMMKV().encode("KEY_HAS_ACCEPT_PERMISSION", true)
        }catch (e: Exception) {
            e.toString()
        }
        // The flag is set before control leaves the app for the settings screen.
        AppLifecycleCallbacks.skipPushTask = true;
        try {
            val intent = Intent().apply {
                // This first tries the dedicated full-screen intent settings screen, scoped to
                // this package through EXTRA_APP_PACKAGE.
                action = "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Fall back to the app's notification settings page
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
        // The flag is set after startActivity returns, so the resume that follows the user's
        // return from settings calls notifyPermissionGranted.
        shouldRefreshOnResume = true

    }

    /**
     * Notification Page Holder.
     */
    inner class NotificationPageHolder(val binding: LayoutPermissionAcceptAll0Binding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are attached once, when the holder is created, not on each bind. They
         * therefore rely on the qualified outer this rather than bind-time data.
         */
        init {
            binding.tvHow.setDebouncedClickListener {
                Analytics.logEvent("AllNotification_HowToOpen_Click")
                PermissionHowNoticeDialog().apply {
                    onConfirmCallback = HowToOpenAction(this@NotificationPermissionDialog3)
                    onDismissListener = HowToOpenDismissListener2()
                }.showInternal(parentFragmentManager)
            }
            binding.tvNext.setDebouncedClickListener {
                // The qualified this reaches the dialog's binding, because the holder's own
                // binding property shadows it. Position 1 is the full-screen page.
                this@NotificationPermissionDialog3.binding?.viewPager?.setCurrentItem(1)
            }
            binding.tvOpen.setDebouncedClickListener {
                Analytics.logEventWithParams("AllNotification_Open_Click", "From", "Open")
                requestNotificationPermission()
            }
            // Close does not dismiss this dialog directly. It opens PermissionNoticeDialog and
            // passes this dialog to both of its callbacks.
            binding.actionClose.setDebouncedClickListener {
                Analytics.logEvent("AllNotification_Reject_Click")
                PermissionNoticeDialog().apply {
                    this.onConfirm = RejectCancelClick(this@NotificationPermissionDialog3)
                    this.onCancel = RejectYesClickAction(this@NotificationPermissionDialog3)
                }.showInternal(parentFragmentManager)
            }
        }
    }

    /**
     * Full Screen Page Holder.
     */
    inner class FullScreenPageHolder(val binding: LayoutPermissionAcceptAll1Binding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.llPre.setDebouncedClickListener {
                // This returns to position 0, the notification page. The page-change callback then
                // restores the indicator colours and logs the notification show event.
                this@NotificationPermissionDialog3.binding?.viewPager?.setCurrentItem(0)
            }
            binding.tvHow.setDebouncedClickListener {
                Analytics.logEvent("AllFullScreen_HowToOpen_Click")
                // The help dialog gets this dialog through OpenFullScreenHelpAction, so its
                // confirm path can act on the full-screen flow.
                PermissionHowDialog().apply {
                    this.onConfirm = OpenFullScreenHelpAction(this@NotificationPermissionDialog3)
                    this.onDismissListener = FullScreenDismissListener()
                }.showInternal(
                    parentFragmentManager
                )
            }
            binding.tvOpen.setDebouncedClickListener {
                Analytics.logEventWithParams("AllFullScreen_Open_Click", "From", "Open")
                openFullScreenSettings()
            }
            // Like the notification page's close button, this opens a secondary dialog and wires
            // both of its callbacks to this dialog instead of dismissing it.
            binding.actionClose.setDebouncedClickListener {
                Analytics.logEvent("AllFullScreen_Reject_Click")
                PermissionFsiRetentionDialog().apply {
                    this.onConfirm = CancelClickAction(this@NotificationPermissionDialog3)
                    this.onCancel = RejectPopYesClick(this@NotificationPermissionDialog3)
                }.showInternal(
                    parentFragmentManager
                )
            }
        }
    }

    fun notifyPermissionGranted() {
        // This does nothing when no callback has been set, and it does not dismiss the dialog.
        onPermissionGranted?.invoke()
    }
    companion object {
        /**
         * Position 0 in the adapter is the notification page.
         */
        const val INITIAL_PAGE = 0
    }
}
