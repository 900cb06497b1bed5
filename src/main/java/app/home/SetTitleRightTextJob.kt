/*
 * Sets up the toolbar's Follow button on the preference screen. It checks whether the category is
 * followed on the IO dispatcher. Then, on the main thread, it shows Following or Follow and routes
 * clicks to rightTextClick. If the category is not followed, it opens the guide dialog when the
 * MMKV flag is false.
 */
package app.home

import android.view.View
import app.dialog.PreferenceFollowGuideDialog
import com.telrenia.android.localnews.ui.home.PreferenceActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setTitleRightTextJob(activity: PreferenceActivity) {
    val isFollowed = withContext(Dispatchers.IO) {
        activity.viewModel.isCategoryFollowed(activity.category)
    }

    withContext(Dispatchers.Main) {
        val res = if (isFollowed) {
            com.telrenia.android.dailynews.R.string.App_Following
        } else {
            com.telrenia.android.dailynews.R.string.App_Common_Follow
        }
        // The listener is read once here, so a later change to rightTextClick does not reach this
        // button.
        val onClickListener = activity.rightTextClick
        activity.mToolbarBinding.actionRightTextMenu.visibility = View.VISIBLE
        activity.mToolbarBinding.actionRightTextMenu.setText(res)
        activity.mToolbarBinding.actionRightTextMenu.setOnClickListener { onClickListener(it) }
        if (!isFollowed) {
            // If the read fails, the guide counts as not yet shown.
            val hasShow = try {
                MMKV.defaultMMKV().decodeBool("has_show_preference_follow_dialog", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            // Show the follow guide only once
            if (!hasShow) {
                PreferenceFollowGuideDialog().showInternal(activity.supportFragmentManager)
            }
        }
    }
}
