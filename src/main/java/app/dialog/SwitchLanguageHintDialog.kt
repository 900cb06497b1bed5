/*
 * Shows a one-time bottom hint that invites the user to pick an app language when the system
 * language differs from the app's. attach decides whether to queue the hint and points the shared
 * PopupQueue at the screen it should use. show checks and sets a persisted flag before displaying.
 * initViews builds the partly underlined text, and initListeners either opens the language
 * settings screen or closes the hint.
 */
package app.dialog

import android.content.Intent
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.news.util.PopupQueue
import language.LanguageHelper
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.settings.SelectLanguageActivity
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.SwitchLanguageHintBinding

class SwitchLanguageHintDialog : BaseBottomDialogFragment<ViewBinding>() {

    companion object {
        /**
         * Hands the queue its screen (fragment manager, anchor and tag) and queues the hint when the
         * system's language is not the app's.
         */
        fun attach(queue: PopupQueue, fragmentManager: FragmentManager, anchor: View, tag: String) {
            // Only language codes are compared, so a system locale of en_GB against an app locale
            // of en_US counts as a match and queues nothing.
            val system = Resources.getSystem().configuration.locales.get(0)
            if (LanguageHelper.localeOf(LanguageHelper.getUserLanguage()).language != system.language) {
                queue.enqueue(SwitchLanguageHintDialog())
            }
            // These fields are assigned whether or not a dialog was queued.
            queue.fragmentManager = fragmentManager
            queue.anchorView = anchor
            queue.tag = tag
        }
    }

    // The hint is shown only once; the flag is kept in MMKV.
    override fun show(manager: FragmentManager, tag: String?) {
        // A failed read counts as not yet shown.
        val showed = try {
            MMKV.defaultMMKV().decodeBool("showed_hint_switch_language", false)
        } catch (e: Exception) {
            e.toString()
            false
        }

        if (showed) return

        // The flag is written before super.show, so a later show call returns early even if this
        // display never appears. A failed write is swallowed and leaves the hint showable again.
        try {
            MMKV
                .defaultMMKV()
                .encode("showed_hint_switch_language", true)
        } catch (e: Exception) {
            e.toString()
        }

        super.show(manager, tag)
    }

    override fun createBinding(): ViewBinding {
        return SwitchLanguageHintBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        Analytics.logEvent("Language_ChangePop_Show")
        (binding as SwitchLanguageHintBinding?)?.let { binding ->
            val locale = Resources.getSystem().configuration.locales.get(0)
            val prefix =
                getString(R.string.App_Hint_Switch_Language_Content, locale.getDisplayLanguage(locale)) + " "
            // The spans below start at prefix.length, so only the second string is underlined and
            // coloured; for example, a 20-character prefix and a 12-character tail give a span
            // over 20..32.
            val text = SpannableString(prefix + getString(R.string.App_Hint_Switch_Language_Content1))
            text.setSpan(
                UnderlineSpan(),
                prefix.length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.c5)),
                prefix.length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.hintContent.text = text
        }
    }

    override fun initListeners() {
        (binding as SwitchLanguageHintBinding?)?.let { binding ->
            binding.hintContent.setDebouncedClickListener {
                Analytics.logEvent("Language_ChangePop_Click")
                val intent = Intent(context, SelectLanguageActivity::class.java)
                startActivity(intent)

                // Dismissing right after starting the language screen means the hint does not stay
                // behind it.
                dismiss()
            }
            binding.actionClose.setDebouncedClickListener {
                dismiss()
            }
        }
    }
}
