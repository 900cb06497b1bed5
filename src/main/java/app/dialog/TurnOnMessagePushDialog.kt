/*
 * Asks the user to turn on notifications and opens the system notification settings if they agree.
 * Callers go through show, which returns early if notifications are already enabled or if the
 * stored MMKV timestamp falls on the same day. Otherwise show logs the show events, passes the
 * source in arguments, shows the dialog and stores the current time. initViews reads the source
 * back, and initListeners builds the styled text and wires the taps, reporting 1 or 0 through
 * onResultCallback. settingsOpened links the settings tap to onDismiss, and
 * AppLifecycleCallbacks.isGoingToSystemSettings marks the trip to settings.
 */
package app.dialog

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.databinding.TurnOnMessagePushBinding

class TurnOnMessagePushDialog : BaseBottomDialogFragment<TurnOnMessagePushBinding>() {

    /**
     * Set only by the settings tap. onDismiss reads it to tell that tap apart from every other way
     * of closing.
     */
    var settingsOpened = false
    var debounceMillis = 2000L
    /**
     * Filled from the "ex_key_from" argument in initViews. It stays empty if that argument is
     * missing.
     */
    var fromSource = ""
    /**
     * Receives 1 when the user picks the settings path, and 0 from the close icon or a tap on the
     * root.
     */
    var onResultCallback: ((result: Int) -> Unit)? = null

    /**
     * Logs a close event for any dismissal that did not come from the settings tap, including the
     * close icon, a root tap and a system dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (!settingsOpened) {
            Analytics.logEventWithParam("TurnOn_MessagePush_Close_Click", "From", fromSource)
        }
    }

    override fun createBinding(): TurnOnMessagePushBinding {
        return TurnOnMessagePushBinding.inflate(LayoutInflater.from(context))
    }

    override fun initListeners() {
        binding?.apply {
            val tip1 = getString(R.string.App_TurnOn_MessagePush3)
            val tip2 = getString(R.string.App_TurnOn_MessagePush2)
            // The underline and colour span the whole second string, from 0 to its length.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge unstyled, so after the
            // append only tip2 is styled and tip1 and the space stay plain.
            val styledTip2 = SpannableString(tip2)
            styledTip2.setSpan(UnderlineSpan(), 0, styledTip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            styledTip2.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.c5)),
                0,
                styledTip2.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val tip = SpannableStringBuilder().apply {
                append(tip1)
                append(" ")
                append(styledTip2)
            }
            tvDes.text = tip

            clContent.setDebouncedClickListener {
                Analytics.logEventWithParam("TurnOn_MessagePush_Open_Click", "From", fromSource)
                Analytics.logEventWithParam("AllowNotice_Permission_Click", "location", fromSource)
                // This must be set before the dismissal so that onDismiss skips the close event.
                settingsOpened = true
                onResultCallback?.invoke(1)
                dismissAllowingStateLoss()

                try {
                    val intent: Intent
                    val context = requireContext()
                    // Marks that the app is leaving for the system notification settings
                    AppLifecycleCallbacks.isGoingToSystemSettings = true
                    // On Android O and later the package goes in the standard APP_PACKAGE extra.
                    // Older versions get the "app_package" and "app_uid" extras instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = Intent()
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                        startActivity(intent)
                    } else {
                        intent = Intent()
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                        intent.putExtra("app_package", context.packageName)
                        intent.putExtra("app_uid", context.applicationInfo.uid)
                        startActivity(intent)
                    }
                } catch (e: Throwable) {
                    // If the context lookup or the launch throws, for example when no activity
                    // handles the intent, the flag is reset so it does not stay set when settings
                    // never opened.
                    AppLifecycleCallbacks.isGoingToSystemSettings = false
                    e.message
                }
            }
            ivClose.setDebouncedClickListener {
                onResultCallback?.invoke(0)
                dismissAllowingStateLoss()
            }
            root.setDebouncedClickListener {
                // The result 0 is reported before the dismissal check below.
                onResultCallback?.invoke(0)
                val now = System.currentTimeMillis()
                if (now - 0 < debounceMillis) {
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun initViews() {
        fromSource = arguments?.getString("ex_key_from") ?: ""
    }

    companion object {
        // Shown at most once a day, and only while notifications are disabled
        fun show(
            fragmentManager: FragmentManager,
            from: String,
            onResultCallback: ((result: Int) -> Unit)?
        ) {
            // The check uses the application context, so it runs before any dialog instance
            // exists.
            val enabled = (NewsApplication.INSTANCE
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .areNotificationsEnabled()
            if (enabled) return

            // This stays 0 if the MMKV read throws, and that value is then compared as the last
            // show time.
            var lastShowTurnOnMessagePushDialogTime: Long = 0
            try {
                lastShowTurnOnMessagePushDialogTime =
                    MMKV.defaultMMKV().decodeLong("key_last_show_turn_on_message_push_dialog_time")
            } catch (e: Exception) {
                e.toString()
            }

            if (DateUtils.isSameDay(
                    lastShowTurnOnMessagePushDialogTime,
                    System.currentTimeMillis()
                )
            ) {
                return
            }
            Analytics.logEventWithParam("TurnOn_MessagePush_Show", "From", from)
            Analytics.logEventWithParam("AllowNotice_Permission_Show", "location", from)

            // The callback and arguments are attached before showInternal, so they are in place
            // when initViews and initListeners run.
            TurnOnMessagePushDialog().apply {
                this.onResultCallback = onResultCallback
                arguments = Bundle().apply { putString("ex_key_from", from) }
                showInternal(fragmentManager)
            }

            // The time is stored after the show is requested. If the write throws, the error is
            // swallowed and nothing records this show, so the same-day check will not stop it from
            // appearing again.
            val time = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("key_last_show_turn_on_message_push_dialog_time", time)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }
}
