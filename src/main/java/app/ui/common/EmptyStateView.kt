/*
 * A full-size empty-state overlay that inflates common_empty and shows either a message with an
 * optionally tinted icon or an action button. Callers construct it, call attachTo to place it over
 * a parent's content, then call showMessage or showActionButton. Both modes share the same icon
 * and swap the visibility of the text and the button.
 */
package app.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.telrenia.android.dailynews.R
import app.news.util.setImageTintRes
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.CommonEmptyBinding
import android.widget.TextView

class EmptyStateView(context: Context) :
        FrameLayout(context, null, 0) {

        var binding: CommonEmptyBinding

        init {
                val root = LayoutInflater.from(context).inflate(R.layout.common_empty, this, false)
                addView(root)
                // Each lookup throws a NullPointerException naming the missing id, so a mismatch
                // between layout and binding fails during construction.
                val actionTip =
                        ViewBindings.findChildViewById<MaterialButton>(root, R.id.action_tip)
                                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.action_tip)}")
                val emptyContent =
                        ViewBindings.findChildViewById<TextView>(root, R.id.empty_content)
                                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.empty_content)}")
                val emptyIcon =
                        ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.empty_icon)
                                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.empty_icon)}")
                // The cast requires the root element of common_empty to be a LinearLayout.
                this.binding =
                        CommonEmptyBinding(root as LinearLayout, actionTip, emptyContent, emptyIcon)
        }


        fun attachTo(parent: ViewGroup?) {
                // Index 0 puts it first in drawing order, so bringToFront is what lifts it above
                // the parent's other children; with a null parent only bringToFront runs.
                parent?.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                bringToFront()
        }

        /**
         * Hides the button and shows the text. A tintColor of NO_TIP leaves the icon's tint
         * unchanged, and any other value goes to setImageTintRes as a color resource.
         */
        fun showMessage(@StringRes messageRes: Int, icon: Int, tintColor: Int) {
           binding.actionTip.visibility = View.GONE
            binding.emptyIcon.setImageResource(icon)
            if (tintColor != NO_TIP) {
                binding.emptyIcon.setImageTintRes(tintColor)
            }
            binding.emptyContent.visibility = View.VISIBLE
            binding.emptyContent.text = context.getString(messageRes)

        }

        /**
         * The button icon is always icon_line_add, while iconRes only sets the large empty icon.
         * Clicks go through a debounced listener that wraps onclickListener.
         */
        fun showActionButton(@StringRes msgRes: Int, iconRes: Int, onclickListener: () -> Unit) {
            binding.actionTip.visibility = View.VISIBLE
            binding.emptyIcon.setImageResource(iconRes)
            binding.emptyContent.visibility = View.GONE
            binding.actionTip.setIconResource(R.drawable.icon_line_add)
            binding.actionTip.text = context.getString(msgRes)
            binding.actionTip.setDebouncedClickListener(EmptyActionClickListener(onclickListener))
        }

        /**
         * Only changes the text and does not make emptyContent visible, so after showActionButton
         * the new text stays hidden.
         */
        fun setTipTxt(@StringRes msgRes: Int) {
            binding.emptyContent.setText(msgRes)
        }

        companion object {
                /**
                 * Zero works as the "no tint" sentinel because Android resource ids are never 0.
                 */
                const val NO_TIP = 0
        }
}
