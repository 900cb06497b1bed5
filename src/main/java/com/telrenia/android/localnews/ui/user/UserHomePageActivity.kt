/*
 * Shows a user's profile page, opened through Launcher.start, which passes the user id, name and
 * source label as intent extras that lazy properties read back. setupViews registers a
 * network-change observer, builds the block or report popup for the toolbar's more button, and
 * starts the first profile load. init logs the show event and hides that button on the signed-in
 * user's own profile. Every load goes through retryLoadInfo, which is shared by the first load,
 * the network observer and the retry listener of the no-network view.
 */
package com.telrenia.android.localnews.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.news.util.NewsFilter
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.bus.appEventBus
import userhome.loadUserInfo
import app.dialog.LoadingDialog
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import api.UserSession
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.network.rsp.UserHomePage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivityUserHomePageBinding
import ui.pop.DialogQueueManager
import menu.MenuType.MENU_BLOCK_USER
import menu.MenuType.MENU_REPORT_USER
import ui.pop.MenuPopup

class UserHomePageActivity : BaseBindingActivity<ActivityUserHomePageBinding>() {

    companion object Launcher {
        /**
         * Non-positive ids are ignored, so start(ctx, 0, ...) opens nothing. Android needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, so the flag is
         * added only in that case.
         */
        fun start(context: Context, userId: Long, userName: String, eventStr: String) {
            if (userId <= 0) {
                return
            }
            val intent = Intent(context, UserHomePageActivity::class.java)
            intent.putExtra("EX_KEY_USER_ID", userId)
            intent.putExtra("EX_KEY_USER_NAME", userName)
            intent.putExtra("EX_KEY_FROM_EVENT_STR", eventStr)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    val userId: Long by lazy {
        intent.getLongExtra("EX_KEY_USER_ID", 0L)
    }
    val viewModel: LoadingDialog by lazy {
        LoadingDialog()
    }
    /**
     * On first access it attaches itself to the root layout and calls retryLoadInfo when its retry
     * action fires.
     */
    val tabsHelper: NoNetworkView by lazy {
        NoNetworkView(this).apply {
            attachTo(this@UserHomePageActivity.binding.root)
            setRetryListener {
                retryLoadInfo()
            }
        }
    }
    val emptyView: EmptyStateView by lazy {
        EmptyStateView(this).apply {
            showMessage(R.string.App_NoData, R.drawable.no_news, EmptyStateView.NO_TIP)
            attachTo(this@UserHomePageActivity.binding.root)
        }
    }
    var homePage: UserHomePage? = null
    val userName by lazy { intent.getStringExtra("EX_KEY_USER_NAME") ?: "" }
    private val fromEventStr by lazy { intent.getStringExtra("EX_KEY_FROM_EVENT_STR") ?: "" }

    override fun createBinding(parent: ViewGroup?): ActivityUserHomePageBinding {
        return ActivityUserHomePageBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
        // The handler acts only while initialized is true and clears the flag first, so later
        // events are ignored until it is set again. An unavailable network still clears the flag
        // but does not start a reload.
        val onNetworkChange: (NetworkChangeEvent) -> Unit = onChange@{
            if (!initialized) {
                return@onChange
            }
            initialized = false
            if (it.isAvailable()) {
                retryLoadInfo()
            }
        }
        // Reload the profile once the network comes back
        appEventBus?.observeEvent(
            this,
            NetworkChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            onNetworkChange
        )
        // The popup is rebuilt on each click, so the first entry matches the current blocked
        // state: unblock text and icon for a blocked user, otherwise block. Both use
        // MENU_BLOCK_USER, and the report entry always comes second.
        mToolbarBinding.actionRightMainMenu.setDebouncedClickListener {
            val activity = this
            Analytics.tracker.logEvent("UserProfile_More_Click")
            val menus = mutableListOf<DialogQueueManager>()
            val name = homePage?.name ?: ""
            if (NewsFilter.isUserBlocked(userId)) {
                menus.add(
                    DialogQueueManager(
                        activity.getString(R.string.App_UnblockUser_User, name),
                        R.drawable.block_user_cancel,
                        MENU_BLOCK_USER
                    )
                )
            } else {
                menus.add(
                    DialogQueueManager(
                        activity.getString(R.string.App_BlockUser_User, name),
                        R.drawable.block_user,
                        MENU_BLOCK_USER
                    )
                )
            }
            menus.add(
                DialogQueueManager(
                    activity.getString(R.string.App_ReportUser, name),
                    R.drawable.false_me,
                    MENU_REPORT_USER
                )
            )
            MenuPopup(activity, menus, MenuClickListener(activity), true)
                .let {
                    // Returns from the click handler without showing the popup if the activity is
                    // finishing or destroyed.
                    if (isFinishing || isDestroyed) {
                        return@setDebouncedClickListener
                    }
                    it.show(mToolbarBinding.actionRightMainMenu)
                }
        }
        retryLoadInfo()
    }

    override fun init() {
        Analytics.tracker.logEventWithParam("UserProfile_Show", "From", fromEventStr)
        mToolbarBinding.toolbar.elevation = 0f
        mToolbarBinding.bgTitle.isVisible = false
        // With no signed-in user the comparison is false, so the more button is shown with its
        // icon.
        if (UserSession.getUser()?.id == userId) {
            mToolbarBinding.actionRightMainMenu.isVisible = false
        } else {
            mToolbarBinding.actionRightMainMenu.isVisible = true
            mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.icon_more)
        }
    }

    /**
     * The LoadingDialog held in viewModel is shown only if it is not already showing, so repeated
     * calls do not stack copies.
     */
    fun showBlockDialogIfNeeded() {
        if (viewModel.isDialogShowing()) {
            return
        }
        viewModel.showInternal(supportFragmentManager)
    }

    private fun retryLoadInfo() {
        // The coroutine is tied to the activity's lifecycle and is cancelled on destroy; each call
        // launches a new one without checking for a load already running.
        lifecycleScope.launch {
            loadUserInfo(this@UserHomePageActivity)
        }
    }
}
