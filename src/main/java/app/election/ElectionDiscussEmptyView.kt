/*
 * Provides an empty-state view for the election discussion screen. It inflates the layout, checks
 * that the required child views exist, and wraps two of them in a binding. The icon is chosen from
 * an AuthModel that is stored as JSON in MMKV. The binding is assigned during init, so
 * setActionView can be called any time after construction.
 */
package app.election

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import json.GsonProvider
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.AuthModel
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ElectionDiscussEmptyBinding
import app.news.util.setDebouncedClickListener

class ElectionDiscussEmptyView(context: Context) : FrameLayout(context, null, 0) {

    var binding: ElectionDiscussEmptyBinding

    init {
        // The layout is inflated with attachToRoot false and then added by hand. Its root is cast
        // to LinearLayout further down, so a different root type throws ClassCastException.
        val view = LayoutInflater.from(context).inflate(R.layout.election_discuss_empty, this, false)
        addView(view)
        // Each lookup throws NullPointerException with the resource name of the missing id, so a
        // layout without any of these five views fails here.
        val actionTip = view.findViewById<LinearLayoutCompat>(R.id.action_tip)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.action_tip)}")
        val changeName = view.findViewById<TextView>(R.id.change_name)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.change_name)}")
        val emptyContent = view.findViewById<TextView>(R.id.empty_content)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.empty_content)}")
        val emptyIcon = view.findViewById<AppCompatImageView>(R.id.empty_icon)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.empty_icon)}")
        val iconAction = view.findViewById<AppCompatImageView>(R.id.icon_action)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.icon_action)}")

        binding = ElectionDiscussEmptyBinding(
            view as LinearLayout,
            actionTip,
            emptyIcon
        )
        // If the MMKV key is missing or the read throws, parsing goes ahead on the initial value.
        // Any parse exception is caught by the outer try, which then yields null.
        val authModelString: AuthModel? = try {
            var variations = ""
            try {
                val mmkvData = "key_auth_model"
                val decodeString = MMKV.defaultMMKV().decodeString(mmkvData)
                if (decodeString != null) {
                    variations = decodeString
                }
            } catch (e: Exception) {
                e.toString()
            }

            val electionFlag = GsonProvider.getGson().fromJson(variations, AuthModel::class.java)
            electionFlag
        } catch (e: Exception) {
            e.toString()
            null
        }
        // The vote_notify icon is shown only when electionFlag equals "US". A null model or any
        // other flag passes resource 0, which leaves the icon with no image.
        emptyIcon.setImageResource(if (authModelString?.electionFlag == "US") R.drawable.vote_notify else 0)
    }

    /**
     * The listener is attached to actionTip through the debounced helper. A second call replaces
     * the earlier listener instead of adding another.
     */
    fun setActionView(onclickListener: () -> Unit) {
        binding.actionTip.setDebouncedClickListener { _ ->
            onclickListener()
        }
    }

}
