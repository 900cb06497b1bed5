/*
 * A full-size overlay that inflates layout_local_empty, which nests a change-location action block
 * and an empty-message block. The constructor checks every required child in both blocks and
 * throws on the first one missing, but the binding it keeps holds only the root and the
 * change-location sub-binding. Callers call attachTo on a parent, then setChangeLocationListener
 * to fill in the action's icon and label and route its clicks to a callback.
 */
package app.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.telrenia.android.dailynews.R
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.ActionChangeLocationBinding
import com.telrenia.android.dailynews.databinding.LayoutLocalEmptyBinding

class LocalEmptyView(context: Context) : FrameLayout(context, null, 0) {

    var binding: LayoutLocalEmptyBinding

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_local_empty, this, false)
        addView(root)
        // Children of the action block are looked up inside actionChangeLocation rather than root,
        // so their ids are resolved within that block.
        val actionChangeLocation = ViewBindings.findChildViewById<View>(root, R.id.action_change_location)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
                R.id.action_change_location)}")
        val changeName = ViewBindings.findChildViewById<TextView>(actionChangeLocation, R.id.change_name)
            ?: throw NullPointerException("Missing required view with ID: ${actionChangeLocation.resources.getResourceName(
                R.id.change_name)}")
        val iconLocation = ViewBindings.findChildViewById<AppCompatImageView>(actionChangeLocation, R.id.icon_location)
            ?: throw NullPointerException("Missing required view with ID: ${actionChangeLocation.resources.getResourceName(
                R.id.icon_location)}")
        // The nested binding requires the action block's root to be a ConstraintLayout, and the
        // cast throws otherwise.
        val actionLocalBinding =
            ActionChangeLocationBinding(actionChangeLocation as ConstraintLayout,
                changeName,
                iconLocation)
        // The empty-message block's four children are required as well; each lookup throws a
        // NullPointerException naming the missing id.
        val empty = ViewBindings.findChildViewById<View>(root, R.id.empty_main)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
                R.id.empty_main)}")
        val emptyContent = ViewBindings.findChildViewById<TextView>(empty, R.id.empty_content)
            ?: throw NullPointerException("Missing required view with ID: ${empty.resources.getResourceName(
                R.id.empty_content)}")
        val emptyIcon = ViewBindings.findChildViewById<AppCompatImageView>(empty, R.id.empty_icon)
            ?: throw NullPointerException("Missing required view with ID: ${empty.resources.getResourceName(
                R.id.empty_icon)}")
        val emptyViceContent = ViewBindings.findChildViewById<TextView>(empty, R.id.empty_vice_content)
            ?: throw NullPointerException("Missing required view with ID: ${empty.resources.getResourceName(
                R.id.empty_vice_content)}")
        val emptyViceIcon = ViewBindings.findChildViewById<AppCompatImageView>(empty, R.id.empty_vice_icon)
            ?: throw NullPointerException("Missing required view with ID: ${empty.resources.getResourceName(
                R.id.empty_vice_icon)}")
        // the empty layout root must be a ConstraintLayout
        empty as ConstraintLayout

        // The outer layout root must also be a ConstraintLayout for this cast to succeed.
        this.binding = LayoutLocalEmptyBinding(root as ConstraintLayout, actionLocalBinding)
    }

    fun attachTo(parent: ViewGroup?) {
        // The view is inserted at index 0 and then brought to front so it covers the parent's
        // other children; with a null parent only bringToFront runs.
        parent?.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bringToFront()
    }

    /**
     * Sets the location icon and the App_Manage_City label on every call. It then replaces any
     * earlier click handler with a debounced one that wraps onClickLister.
     */
    fun setChangeLocationListener(onClickLister: () -> Unit) {
        binding.actionChangeLocation.iconLocation.setImageResource(R.drawable.icon_location)
        binding.actionChangeLocation.changeName.text =
            context.getString(R.string.App_Manage_City)
        binding.actionChangeLocation.root.setDebouncedClickListener(LocationClickListener(
            onClickLister))
    }
}
