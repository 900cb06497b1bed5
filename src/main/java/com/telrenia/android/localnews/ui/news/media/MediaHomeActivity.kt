/*
 * Shows a news outlet's home page, with a header (icon, name, home URL, about and contact, follow
 * button), a more menu and a tabbed pager. `launch` passes a media id and an open-video flag as
 * intent extras. `init` closes the screen when the id is 0; otherwise it asks
 * `MediaDetailViewModel` to load the outlet. The `mediaLiveData` observer in `setupViews` fills
 * the header and builds the pager. The loaded item is kept in `media`, which the follow-result
 * observer and both event-bus listeners change and redraw.
 */
package com.telrenia.android.localnews.ui.news.media

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import app.newslist.BaseBindingActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.HistoryTodaySubscriptionEvent
import com.telrenia.android.localnews.model.NewsMedia
import app.dialog.LoadingDialog
import eventbus.observeEvent
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.LlHeaderBinding
import com.telrenia.android.dailynews.databinding.MediaHomeBinding
import listener.MediaClickListener
import media.ui.FollowClickListener as FollowClickAction
import media.ui.MediaDetailViewModel
import media.ui.MediaPagerAdapter
import media.ui.TabSelectedListener as MediaTabSelectedListener
import menu.MenuType
import menu.NewsPopupMenu as PopMenu
import menu.MenuItem as PopMenuItem
import strategy.TabTitleStrategy
import app.news.util.NewsFilter as BlockedMediaHelper
import app.news.util.EventTracker
import com.telrenia.android.localnews.NewsApplication as ThemeHelper
import app.news.util.setDebouncedClickListener as clickWithTrigger
import app.news.util.setImageTintRes

class MediaHomeActivity : BaseBindingActivity<MediaHomeBinding>() {

    companion object {
        /**
         * The extra keys must match the ones read by `mediaId` and by the open-video check. A
         * `mediaId` of 0 makes `init` close the screen at once.
         */
        fun launch(context: Context, mediaId: Int, openVideo: Boolean) {
            context.startActivity(
                    Intent(context, MediaHomeActivity::class.java).apply {
                        putExtra("intent_media", mediaId)
                        putExtra("intent_open_video", openVideo)
                    }
            )
        }
    }

    val viewModel by viewModels<MediaDetailViewModel>()
    var media: NewsMedia? = null
    /**
     * Falls back to 0 when the intent or the extra is missing. `init` treats 0 as "no media".
     */
    val mediaId: Int by lazy { intent?.getIntExtra("intent_media", 0) ?: 0 }
    val settingsStore: LoadingDialog by lazy { LoadingDialog() }

    /**
     * If `mediaType` is not 2, the secondary action is hidden and its listener is removed. If it
     * is 2, the icon and tint are chosen by day-night mode. This runs on every non-null load and
     * on every `HistoryTodaySubscriptionEvent`.
     */
    private fun updateRightMenu(media: NewsMedia) {
        if (media.mediaType != 2) {
            binding.actionRightMainMenu2.isVisible = false
            binding.actionRightMainMenu2.setOnClickListener(null)
            return
        }
        binding.actionRightMainMenu2.clickWithTrigger {
            showPrivacyDialogIfNeeded()
        }
        binding.actionRightMainMenu2.isVisible = true
        if (ThemeHelper.isDayNightMode()) {
            binding.actionRightMainMenu2.setImageResource(R.drawable.authority_notify2)
            binding.actionRightMainMenu2.setImageTintRes(R.color.c5)
        } else {
            binding.actionRightMainMenu2.setImageResource(R.drawable.authority_notify)
            binding.actionRightMainMenu2.setImageTintRes(R.color.i1)
        }
        // The entry is prepared but stays hidden without a click action.
        binding.actionRightMainMenu2.isVisible = false
        binding.actionRightMainMenu2.setOnClickListener(null)
    }

    /**
     * Checking `isShowing` first stops repeated clicks from showing the same dialog instance again
     * while it is already up.
     */
    fun showPrivacyDialogIfNeeded() {
        if (settingsStore.isShowing().not()) {
            settingsStore.show(supportFragmentManager)
        }
    }

    /**
     * Only `follow == 1` counts as following; any other value is drawn as not following. The
     * container and the icon also get the selected state, so selector drawables switch together
     * with the text.
     */
    private fun updateFollowState(media: NewsMedia, layoutHeaderBinding: LlHeaderBinding) {
        if (media.follow == 1) {
            layoutHeaderBinding.llyFollow.isSelected = true
            layoutHeaderBinding.ivFollow.isSelected = true
            layoutHeaderBinding.tvFollow.text = layoutHeaderBinding.tvFollow.context.getString(R.string.App_Following)
        } else {
            layoutHeaderBinding.llyFollow.isSelected = false
            layoutHeaderBinding.ivFollow.isSelected = false
            layoutHeaderBinding.tvFollow.text = layoutHeaderBinding.tvFollow.context.getString(R.string.App_Common_Follow)
        }
    }

    override fun createBinding(parent: ViewGroup?): MediaHomeBinding {
        return MediaHomeBinding.inflate(layoutInflater)
    }

    override fun setupViews() {
        binding.ivBack.clickWithTrigger {
            finish()
        }
        binding.actionRightMainMenu.clickWithTrigger {
            // Block and unblock use the same menu type. Only the label and icon differ, and
            // `isMediaBlocked` picks between them each time the menu is opened.
            val blockMenuType = MenuType.MENU_BLOCK_USER
            EventTracker.logEvent("UserProfile_More_Click")
            val menus = arrayListOf<PopMenuItem>()
            // The name is empty until the outlet has loaded, so the labels still format before
            // data arrives.
            val nickname = viewModel.mediaLiveData.value?.mediaName.orEmpty()
            if (BlockedMediaHelper.isMediaBlocked(mediaId)) {
                menus.add(
                        PopMenuItem(
                                getString(R.string.App_UnblockUser_User, nickname),
                                R.drawable.block_user_cancel,
                                blockMenuType
                        )
                )
            } else {
                menus.add(
                        PopMenuItem(
                                getString(R.string.App_BlockUser_User, nickname),
                                R.drawable.block_user,
                                blockMenuType
                        )
                )
            }
            val reportMenuType = MenuType.MENU_REPORT_USER
            menus.add(
                    PopMenuItem(
                            getString(R.string.App_ReportUser, nickname),
                            R.drawable.false_news,
                            reportMenuType
                    )
            )
            val popMenu = PopMenu(
                    this,
                    menus,
                    MediaMenuListener(this),
                    true
            )
            // Skips attaching a popup window to an activity that is finishing or already
            // destroyed.
            if (!isFinishing && !isDestroyed) {
                popMenu.show(binding.actionRightMainMenu)
            }
        }
        viewModel.mediaLiveData.observe(this) {
            // A null emission is ignored, and `media` keeps its previous value.
            if (it != null) {
                media = it
                EventTracker.logEventParam("Discover_MediaHome_Show", "NewsName", it.mediaName)
                // Status 2 shows the outlet as offline: the body and the follow icon are hidden,
                // and the follow text becomes the offline label. `updateFollowState` is not
                // called, and no follow click action is attached here.
                if (it.status == 2) {
                    binding.llHeader.apply {
                        llyBody.isVisible = false
                        Glide.with(ivMediaIcon).load(it.iconUrl).centerCrop().into(ivMediaIcon)
                        tvMediaName.text = it.mediaName
                        tvHomeUrl.text = it.homeUrl
                        llyFollow.setBackgroundResource(R.drawable.bg_radius17_i1_5)
                        ivFollow.isVisible = false
                        tvFollow.text = getString(R.string.App_Media_Offline)
                    }
                } else {
                    binding.llHeader.apply {
                        llyBody.isVisible = true
                        Glide.with(ivMediaIcon).load(it.iconUrl).centerCrop().into(ivMediaIcon)
                        tvMediaName.text = it.mediaName
                        tvHomeUrl.text = it.homeUrl
                        tvAboutUs.text = it.about
                        tvContact.text = it.contact
                        // Both flags count null as empty. For example, about "x" with a null
                        // contact shows the body, the about title and the about text, and hides
                        // the divider and the contact views. If both are empty, the whole body is
                        // gone.
                        val hasAbout = it.about?.isNotEmpty() ?: false
                        val hasContact = it.contact?.isNotEmpty() ?: false
                        llyBody.visibility = if (!hasAbout && !hasContact) View.GONE else View.VISIBLE
                        tvAboutUsTitle.visibility = if (hasAbout) View.VISIBLE else View.GONE
                        tvAboutUs.visibility = if (hasAbout) View.VISIBLE else View.GONE
                        viewBodyLine.visibility = if (hasAbout && hasContact) View.VISIBLE else View.GONE
                        tvContactTitle.visibility = if (hasContact) View.VISIBLE else View.GONE
                        tvContact.visibility = if (hasContact) View.VISIBLE else View.GONE
                        updateFollowState(it, this)
                        ivFollow.isVisible = true
                        // The follow and home-URL listeners hold this particular `NewsMedia`
                        // instance from the emission.
                        llyFollow.clickWithTrigger(FollowClickAction(this@MediaHomeActivity, it))
                        tvHomeUrl.setOnClickListener(MediaClickListener(this@MediaHomeActivity, it, 2))
                    }
                }
                updateRightMenu(it)
                // The pager and the tabs are built only after a non-null outlet arrives. This
                // block runs again on each later non-null emission.
                binding.tabLayout.addOnTabSelectedListener(MediaTabSelectedListener())
                binding.pager.adapter = MediaPagerAdapter(
                        this,
                        supportFragmentManager,
                        lifecycle
                )
                binding.pager.offscreenPageLimit = 1
                TabLayoutMediator(
                        binding.tabLayout,
                        binding.pager,
                        TabTitleStrategy(this, 4)
                ).attach()
                // When the flag is set, page index 1 is selected without animation, after the
                // mediator has been attached.
                if (intent?.getBooleanExtra("intent_open_video", false) == true) {
                    binding.pager.setCurrentItem(1, false)
                }
            }
        }
        // The emitted value is not read; each emission just flips `follow` locally. For example, 0
        // becomes 1 and the button shows the following label. Any non-zero value becomes 0.
        viewModel.followResult.observe(this) {
            media?.let { current ->
                current.follow = if (current.follow == 0) 1 else 0
                updateFollowState(current, binding.llHeader)
            }
        }
        // Unlike the toggle above, this sets `follow` straight from `isFollow`. Repeated events
        // with the same flag therefore leave the same state.
        observeEvent<FollowEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) { event ->
            media?.let {
                it.follow = if (event.isFollow) 1 else 0
                updateFollowState(it, binding.llHeader)
            }
        }
        // Re-runs the secondary-action logic so that its visibility follows the subscription
        // change.
        observeEvent<HistoryTodaySubscriptionEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            media?.let {
                updateRightMenu(it)
            }
        }
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun init() {
        // 0 is the fallback value of `mediaId`, so the screen closes without requesting any data.
        if (mediaId == 0) {
            finish()
            return
        }
        // The more button is shown before loading; until the outlet arrives, its menu labels use
        // an empty name.
        binding.actionRightMainMenu.isVisible = true
        binding.actionRightMainMenu.setImageResource(R.drawable.icon_more)
        viewModel.loadMediaInfo(mediaId)
    }
}
