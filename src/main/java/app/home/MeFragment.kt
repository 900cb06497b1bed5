/*
 * Drives the profile screen: it fills the header with the signed-in user's name, avatar, join date
 * and counts, and hosts a three-page pager whose page 1 holds reactions and page 2 holds the
 * user's posts. Most bus events that arrive while the screen is not in front only set
 * refreshReaction or hasOutEvent. onResume consumes those flags and reloads the matching child
 * list, but only once lastReactionTime or lastPostTime is no longer -1. Those two times come from
 * the child lists' auto-refresh events, and syncTabWithRefreshTimes uses them to open the tab
 * whose data is newer. A third-party login record stored in MMKV fills gaps in the user's name and
 * photo and decides whether tapping the header opens login.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.util.AvatarColors
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.FavorNewsEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent2
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.MeFragmentRefreshTabBadge
import com.telrenia.android.localnews.core.eventbus.NoticeBadgeEvent
import com.telrenia.android.localnews.core.eventbus.NoticeBadgeRefreshEvent
import com.telrenia.android.localnews.core.eventbus.OnUserPostAutoRefresh
import com.telrenia.android.localnews.core.eventbus.OnUserReactionAutoRefresh
import com.telrenia.android.localnews.core.eventbus.PostElectionContentEvent
import com.telrenia.android.localnews.core.eventbus.PostUserContentEvent
import com.telrenia.android.localnews.core.eventbus.ReceiveFcmEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.core.eventbus.UpLoadCommentLikeSuccess
import com.telrenia.android.localnews.core.eventbus.UpLoadNewsLikeSuccess
import com.telrenia.android.localnews.core.eventbus.UpLoadReplyLikeSuccess
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.login.LoginActivity
import com.telrenia.android.localnews.ui.me.favor.FavorActivity
import com.telrenia.android.localnews.ui.me.follow.FollowedMediaActivity
import com.telrenia.android.localnews.ui.me.notice.NoticeActivity
import com.telrenia.android.localnews.ui.me.read.ReadNewsActivity
import com.telrenia.android.localnews.ui.modifynickname.ModifyNickNameActivity
import com.telrenia.android.localnews.ui.settings.AppSettingActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.telrenia.android.localnews.widget.VipGuideView
import com.tencent.mmkv.MMKV
import app.ui.base.BaseViewBindingFragment
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import api.UserSession
import display.DensityUtils
import notification.NotificationFactory
import com.telrenia.android.dailynews.databinding.MeFragmentBinding
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment
import com.telrenia.android.localnews.ui.mycontent.MyContentPostFragment
import location.CityLocator
import location.isGray
import app.news.util.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import json.GsonProvider

class MeFragment : BaseViewBindingFragment<MeFragmentBinding>() {
    /** The binding under the name the tab's code reads it by. */
    val mBinding: MeFragmentBinding? get() = binding

    /**
     * Obtained with activityViewModels, so this is the MeViewModel scoped to the host activity,
     * shared with any other fragment of that activity that asks for it.
     */
    val viewModel by activityViewModels<MeViewModel>()

    companion object {
        // Page 0, titled Me_Feed_Reaction; it is the page shown whenever either refresh time is
        // still unknown.
        const val defaultIndex = 0
    }

    /**
     * Last count received from NoticeBadgeEvent, handed to MainActivity.updateMeBadge; it stays 0
     * until the first such event.
     */
    private var noticeNum = 0

    /**
     * True only between onResume and onPause; PostUserContentEvent reads it to choose between
     * switching to the post tab at once and deferring through hasOutEvent.
     */
    private var isOnResume = false
    /**
     * Set by the comment, reply and like events; onResume reloads the reactions list and clears
     * it, but only when lastReactionTime is not -1, otherwise it stays set for a later resume.
     */
    private var refreshReaction = false
    /**
     * Set by post-content events that could not be handled at once; cleared in onResume after
     * refreshUserPosts, and only when lastPostTime is not -1.
     */
    private var hasOutEvent = false
    /**
     * -1 means the post list has not reported a time yet; it is reset to -1 on RefreshUserEvent. A
     * value of 0 never selects the post tab in syncTabWithRefreshTimes.
     */
    var lastPostTime = -1L
    var lastReactionTime = -1L
    /**
     * The read count is requested and the header filled before the pager exists; refreshUserPosts
     * and refreshReactions look up the pager's children in childFragmentManager, so they do
     * nothing until the adapter has created those pages.
     */
    override fun initViews() {
        updateRedDot()
        viewModel.getRead()
        updateUserInfo()
        mBinding?.apply {
            val adapter = HomePagerAdapter(
                childFragmentManager,
                viewLifecycleOwner.lifecycle
            )
            pager.adapter = adapter
            tabLayout.addOnTabSelectedListener(TabSelectListener(this@MeFragment))
            // Position 0 is the default feed page, 1 the reactions page and 2 the posts page;
            // syncTabWithRefreshTimes and onResume rely on this mapping, and any position above 2
            // would get no title.
            val tabLayoutMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
                when (position) {
                    0 -> tab.text = getString(R.string.Me_Feed_Reaction)
                    1 -> tab.text = getString(R.string.Me_Reaction)
                    2 -> tab.text = getString(R.string.Me_MyPost)
                }
            }
            tabLayoutMediator.attach()
            // With three pages a limit of 2 puts both other pages inside the offscreen range from
            // any current page.
            pager.offscreenPageLimit = 2
            pager.setCurrentItem(defaultIndex, false)
        }
    }

    override fun initListeners() {

        // The observed value is written to readCount; a null value shows as 0.
        viewModel.noticeBadgeLive.observe(this) { readsNum ->
            mBinding?.apply {
                readCount.text = "${readsNum ?: 0}"
            }
        }

        mBinding?.apply {
            ivSetting.setDebouncedClickListener {
                val context: Context = requireActivity()
                val intent = Intent(context, AppSettingActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            // Tapping the name or the avatar opens login only when no third-party record is
            // stored; see openLoginIfNeeded.
            loginLabel.setDebouncedClickListener {
                openLoginIfNeeded()
            }
            ivEditNickName.setDebouncedClickListener {
                Analytics.logEvent("Me_EditNickname")
                val context: Context = requireActivity()
                val intent = Intent(context, ModifyNickNameActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            appIcon.setDebouncedClickListener {
                openLoginIfNeeded()
            }
            layoutRead.setDebouncedClickListener {
                Analytics.logEvent("Me_Read_Click")
                startActivity(Intent(requireContext(), ReadNewsActivity::class.java))
            }
            layoutFollow.setDebouncedClickListener {
                Analytics.logEvent("Me_Followed_Click")
                requireActivity().let {
                    val intent = Intent(it, FollowedMediaActivity::class.java)
                    intent.putExtra("intent_param_arg", "Me")
                    it.startActivity(intent)
                }
            }
            layoutFavor.setDebouncedClickListener {
                Analytics.logEvent("Me_Collection_Click")
                startActivity(Intent(requireContext(), FavorActivity::class.java))
            }
            layoutNotice.setDebouncedClickListener {
                Analytics.logEvent("Me_Notice_Click")
                // The news notice badge is cleared before NoticeActivity is opened, with
                // ext_open_type 0.
                viewModel.cleanNewsNoticeBadge()
                val context = requireContext()
                val intent = Intent(context, NoticeActivity::class.java)
                intent.putExtra("ext_open_type", 0)
                context.startActivity(intent)
            }
            cardVip.setDebouncedClickListener {
            }

            clTask.setDebouncedClickListener {
                // When the fragment is no longer attached to an activity the tap does nothing,
                // including the analytics event.
                activity?.let {
                    Analytics.logEvent("Me_EarnPointsBanner_Click")
                    TaskActivity.start(it, "Me_EarnPointsBanner")
                }
            }
        }

        // The bus may be null; every registration below uses ?. so without a bus no event handler
        // is installed and the screen only updates from its own lifecycle calls.
        val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
        val dispatcher = Dispatchers.Main.immediate
        // The observeEvent registrations are tied to Lifecycle.State.CREATED, while FollowEvent2,
        // RefreshPowerEvent and TaskCompleteEvent go through observeResumed.
        eventBus?.observeEvent<LocationEvent>(
            this,
            LocationEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            updatePointsText()
        }
        eventBus?.observeEvent<RefreshUserEvent>(
            this,
            RefreshUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            // Both refresh times go back to -1 so onResume skips the show analytics and the
            // deferred reloads until both lists report again; then the pager returns to page 0 and
            // both lists are reloaded.
            updateUserInfo()
            updatePointsText()
            // 刷新数据,清空
            lastPostTime = -1L
            lastReactionTime = -1L
            mBinding?.pager?.setCurrentItem(defaultIndex, false)
            refreshReactions()
            refreshUserPosts()
        }
        eventBus?.observeEvent<FavorNewsEvent>(
            this,
            FavorNewsEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            updateUserInfo()
        }
        // These events are posted on the plain bus and delivered while this fragment is resumed.
        eventBus?.observeResumed(
            this,
            FollowEvent2::class.java.name,
            dispatcher
        ) {
            updateUserInfo()
        }
        eventBus?.observeEvent<NoticeBadgeEvent>(
            this,
            NoticeBadgeEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            mBinding?.apply {

                // The qualifier is needed because inside apply the bare name noticeNum resolves to
                // the binding's TextView of that name.
                this@MeFragment.noticeNum = it.num
                noticeNum.text = "${it.num}"
                // Only a count of exactly 0 hides the badge; any other value, negative included,
                // shows it.
                if (it.num == 0) {
                    noticeBadge.visibility = View.GONE
                } else {
                    noticeBadge.visibility = View.VISIBLE
                }
                updateMainTabBadge()
            }
        }
        eventBus?.observeEvent<MeFragmentRefreshTabBadge>(
            this,
            MeFragmentRefreshTabBadge::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            updateMainTabBadge()
        }
        eventBus?.observeEvent<ReceiveFcmEvent>(
            this,
            ReceiveFcmEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            // This refresh is started on NewsCoroutines.ioScope, not on this fragment's
            // lifecycleScope as the NoticeBadgeRefreshEvent handler does.
            NewsCoroutines.ioScope.launch {
                viewModel.refreshNoticeBadge(false)
            }
        }
        eventBus?.observeEvent<OnUserReactionAutoRefresh>(
            this,
            OnUserReactionAutoRefresh::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            // Each list's auto-refresh stores its newest data time and re-runs the tab choice,
            // which only switches tabs once both times are known.
            lastReactionTime = it.lastDataTime
            syncTabWithRefreshTimes()
        }
        eventBus?.observeEvent<OnUserPostAutoRefresh>(
            this,
            OnUserPostAutoRefresh::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            lastPostTime = it.lastDataTime
            syncTabWithRefreshTimes()
        }
        eventBus?.observeEvent<AddCommentEvent>(
            this,
            AddCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            // All six comment, reply and like events below only mark the reactions list as stale;
            // the reload happens in the next onResume.
            refreshReaction = true
        }
        eventBus?.observeEvent<AddReplyEvent>(
            this,
            AddReplyEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            refreshReaction = true
        }
        eventBus?.observeEvent<DelCommentEvent>(
            this,
            DelCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            refreshReaction = true
        }
        eventBus?.observeEvent<UpLoadNewsLikeSuccess>(
            this,
            UpLoadNewsLikeSuccess::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            refreshReaction = true
        }
        eventBus?.observeEvent<UpLoadCommentLikeSuccess>(
            this,
            UpLoadCommentLikeSuccess::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            refreshReaction = true
        }
        eventBus?.observeEvent<UpLoadReplyLikeSuccess>(
            this,
            UpLoadReplyLikeSuccess::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            refreshReaction = true
        }
        eventBus?.observeEvent<PostElectionContentEvent>(
            this,
            PostElectionContentEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            // An election post always defers the posts reload to onResume, without switching tabs.
            hasOutEvent = true
        }
        eventBus?.observeEvent<PostUserContentEvent>(
            this,
            PostUserContentEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            // While resumed the posts page is opened and reloaded at once; otherwise the reload
            // waits for onResume and the tab is not switched.
            if (isOnResume) {
                mBinding?.apply {
                    pager.setCurrentItem(2, false)

                }
                refreshUserPosts()
            } else {
                hasOutEvent = true
            }
        }
        eventBus?.observeEvent<NoticeBadgeRefreshEvent>(
            this,
            NoticeBadgeRefreshEvent::class.java.name,
            Lifecycle.State.CREATED,
            dispatcher,
            false
        ) {
            lifecycleScope.launch {
                viewModel.refreshNoticeBadge(false)
            }
        }
        eventBus?.observeResumed(
            this,
            RefreshPowerEvent::class.java.name,
            dispatcher
        ) {
            // userCenterPower is called first and MeRefreshJob runs after it in the same
            // coroutine.
            lifecycleScope.launch {
                viewModel.userCenterPower()
                MeRefreshJob(this@MeFragment).run()
            }
        }
        eventBus?.observeResumed(
            this,
            TaskCompleteEvent::class.java.name,
            dispatcher
        ) {
            lifecycleScope.launch {
                userPointUI()
            }
        }
    }

    /**
     * Picks the tab from the two times. Example: reaction 1700 and post 1600 open page 1, and
     * Me_Reaction_Show is logged only if page 1 was already current; reaction 0 and post 5 open
     * page 2; equal non-zero times leave the page as it is; a -1 on either side returns to page 0.
     */
    private fun syncTabWithRefreshTimes() {
        mBinding?.let {
            if (lastReactionTime != -1L && lastPostTime != -1L) {
                if (lastReactionTime > lastPostTime && lastReactionTime != 0L) {//切到reaction
                    if (it.pager.currentItem == 1) {
                        Analytics.logEvent("Me_Reaction_Show")
                    }
                    it.pager.setCurrentItem(1, false)
                } else if (lastReactionTime < lastPostTime&& lastPostTime != 0L) {//切到post
                    if (it.pager.currentItem == 2) {
                        Analytics.logEvent("Me_Post_Show")
                    }
                    it.pager.setCurrentItem(2, false)
                }
            } else {
                it.pager.setCurrentItem(defaultIndex, false)
            }
        }

        // Both lists reporting 0 selects neither branch above, so the current page stays and the
        // top-news show event is logged.
        if(lastPostTime == 0L && lastReactionTime ==0L){
            trackTopNewsShow()
        }
    }


    private fun updateMainTabBadge() {
        // requireActivity throws when the fragment is detached; only a MainActivity host receives
        // the badge count.
        val mainActivity = requireActivity()
        if (mainActivity is MainActivity) {
            mainActivity.updateMeBadge(noticeNum)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared before anything else so PostUserContentEvent defers its work while the screen is
        // paused.
        isOnResume = false
        mBinding?.apply {
            lottieGift.pauseAnimation()
        }
    }

    /**
     * The page-show analytics run only when both times are known and no reload is pending; the
     * pending reloads are consumed afterwards, each guarded by its own time.
     */
    override fun onResume() {
        super.onResume()
        updateVipView()
        Analytics.logEvent("Me_EarnPointsBanner_Show")
        lifecycleScope.launch {
            userPointUI()
        }
        isOnResume = true
        if (lastPostTime != -1L && lastReactionTime != -1L && !refreshReaction && !hasOutEvent) {
            val index = mBinding?.pager?.currentItem
            // Page 1 logs Me_Reaction_Show and page 0 the top-news events; any other index logs
            // Me_Post_Show.
            if (index != 0 && index != 1) {
                Analytics.logEvent("Me_Post_Show")
            } else if (index == 1) {
                Analytics.logEvent("Me_Reaction_Show")
            } else {
                trackTopNewsShow()
            }
        }
        updateRedDot()
        updatePointsText()

        // The notice badge is refreshed on every resume, off the main thread scope.
        NewsCoroutines.ioScope.launch {
            viewModel.refreshNoticeBadge(false)
        }
        if (refreshReaction && lastReactionTime != -1L) {
            refreshReactions()
            refreshReaction = false
        }
        if (hasOutEvent && lastPostTime != -1L) {
            refreshUserPosts()
            hasOutEvent = false
        }
        // Restarts the gift animation that onPause paused.
        mBinding?.lottieGift?.playAnimation()
    }

    /** MainActivity selected the tab: the user's header and red dots are brought up to date. */
    fun onTabSelected() {
        updateUserInfo()
        updateRedDot()
        // The notice badge: the unread notices are asked of the backend.
        lifecycleScope.launch { MeNoticeNavigationJob(this@MeFragment)() }
    }

    /**
     * Logs the show event for page 0 under two event names, the second with From set to
     * Me_Topnews.
     */
    fun trackTopNewsShow() {
        Analytics.logEvent("Me_TopNews_Show")
        Analytics.logEventWithParam("TopNews_Show", "From", "Me_Topnews")
    }


    /**
     * Writes the located city's name into tvLocation; no points value is touched here.
     */
    fun updatePointsText() {
        mBinding?.apply {
            val city = CityLocator.getCityName()
            tvLocation.text = city
        }
    }

    /**
     * Reloads the first MyContentPostFragment child with loadData(true).
     */
    fun refreshUserPosts() {
        val fragmentList = childFragmentManager.fragments
        // The posts list. If that child fragment doesn't exist yet, this does nothing.
        fragmentList.firstOrNull { it is MyContentPostFragment }?.let { fragment ->
            val howeFragment = fragment as MyContentPostFragment
            // 调用目标Fragment的公开方法
            howeFragment.loadData(true)
        }

    }

    fun refreshReactions() {
        val fragmentList = childFragmentManager.fragments
        // Only the first MyContentFragment whose content type is 0 is refreshed; any other content
        // type is left alone, and nothing happens if none exists yet.
        fragmentList.firstOrNull { it is MyContentFragment && it.getContentType() == 0 }?.let { fragment ->
            val howeFragment = fragment as MyContentFragment
            // 调用目标Fragment的公开方法
            if (howeFragment.getContentType() == 0) {
                howeFragment.refresh(true,false)
            }
        }

    }

    fun updateUserInfo() {
        // With no signed-in user the method returns at once and the header keeps whatever it
        // showed before.
        val userInfo = UserSession.getUser() ?: return
        mBinding?.apply {
            val avatarId = AvatarColors.colorFor(userInfo.id)
            appIcon.setBackgroundResource(avatarId)
            // joinTime is multiplied by 1000 before building a Date, so it is read as seconds and
            // shown as yyyy/MM/dd.
            tvJoinTime.text = getString(R.string.App_Registration_Date, android.text.format.DateFormat.format("yyyy/MM/dd", Date(userInfo.joinTime * 1000)).toString())
            followNum.text = userInfo.followCount.toString()
            favorNum.text = userInfo.favorCount.toString()
            // Any failure reading or parsing the stored record yields null; an absent key decodes
            // as an empty string, for which Gson returns null.
            val thirdAuthModel = try {
                val mmkv = MMKV.defaultMMKV()
                val json = try {
                    mmkv.decodeString("third_auth_key") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                GsonProvider.getGson().fromJson(
                    json,
                    ThirdAuthModel::class.java
                )
            } catch (e: Exception) {
                e.toString()
                null
            }
            // The third-party name wins over the account name. The placeholder letter is the first
            // character of the trimmed name, so "  Sam" gives "S", and an empty name gives "U".
            val userName = thirdAuthModel?.name ?: userInfo.name
            val strName = userName.trim()
            val firstChar = strName.firstOrNull()
            val header = firstChar?.toString() ?: "U"
            // The account photo wins; an empty one falls back to the third-party avatar and then
            // to an empty URL.
            val photoUrl = if (userInfo.photo.isEmpty()) {
                thirdAuthModel?.avatar ?: ""
            } else userInfo.photo
            // 渲染头像
            NotificationFactory.loadBitmap(photoUrl, 200F, 200F) { bitmap ->
                lifecycleScope.launch(Dispatchers.Main) {
                    if (bitmap != null) {
                        appIcon.setImageBitmap(bitmap)
                        tvHeader.text = ""
                    } else {
                        appIcon.setImageResource(0)
                        tvHeader.text = header
                    }
                }
            }
            // With a third-party record the image is left to the bitmap callback; without one the
            // letter placeholder is shown at once and the provider icon hidden.
            if (thirdAuthModel != null) {
                thirdType.visibility = View.VISIBLE
                // Type 2 shows the Facebook icon and type 3 the Google icon; other types keep
                // whatever image thirdType already had.
                when (thirdAuthModel.type) {
                    2 -> thirdType.setImageResource(R.drawable.ic_facebook)
                    3 -> thirdType.setImageResource(R.drawable.ic_google)
                }

                // Writes the third-party name into the userInfo object from UserSession when the
                // account has no name, so the label below shows it.
                if (userInfo.name.isEmpty() && !TextUtils.isEmpty(thirdAuthModel.name)) {
                    userInfo.name = thirdAuthModel.name ?: ""
                }
            } else {
                tvHeader.text = header
                appIcon.setImageResource(0)
                thirdType.visibility = View.GONE
            }

            // An empty name shows the App_Nickname_No string instead.
            if (userInfo.name.isEmpty()) {
                val nameId = R.string.App_Nickname_No
                loginLabel.setText(nameId)
            } else {
                loginLabel.setText(userInfo.name)

            }
            // The label may use the screen width minus 140dp.
            val distance = DensityUtils.getScreenWidth() - 140.dipToPx()
            val maxWidthPx = distance.toInt()

            // 从20sp开始逐步缩小字号，直到昵称宽度不超过可用宽度或到达12sp
            val minTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f, loginLabel.resources.displayMetrics
            )
            // Shrinks in steps of 1 pixel, not 1sp. Example at density 2: 20sp is 40px and 12sp is
            // 24px, so at most 16 steps before the loop stops, even if the text still does not
            // fit.
            var textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 20f, loginLabel.resources.displayMetrics
            )
            loginLabel.paint.textSize = textSize
            var measureText = loginLabel.paint.measureText(loginLabel.text.toString())
            while (measureText > maxWidthPx && textSize > minTextSize) {
                textSize -= 1f
                loginLabel.paint.textSize = textSize
                measureText = loginLabel.paint.measureText(loginLabel.text.toString())
            }
            loginLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            val layoutParams = loginLabel.layoutParams
            // The label width is set to the measured text width, capped at the available width
            // when even the smallest size is too wide.
            layoutParams.width = if (measureText > maxWidthPx) maxWidthPx else measureText.toInt()
            loginLabel.layoutParams = layoutParams

        }
    }

    /**
     * VIP users get the 20dp VIP animation, others the 26dp not-opened one; the animation is
     * restarted and the guide view refreshed on each call.
     */
    fun updateVipView() {
        mBinding?.apply {
            val power = UserSession.getUserPower()
            if (power?.isVip() == true) {
                val lp = vipLottie.layoutParams
                lp.width = 20.dipToPx().toInt()
                lp.height = 20.dipToPx().toInt()
                vipLottie.setAnimation(R.raw.json_vip2)
            } else {
                val lp = vipLottie.layoutParams
                lp.width = 26.dipToPx().toInt()
                lp.height = 26.dipToPx().toInt()
                vipLottie.setAnimation(R.raw.json_vip_not_opened2)
            }

            vipLottie.playAnimation()
            VipGuideView.refresh(vipGuideView)
        }
    }

    /**
     * The dot is always shown unless isGray is true and the stored click flag is set; a failure
     * reading the flag also shows it.
     */
    fun updateRedDot() {
        mBinding?.apply {
            val isGray = CityLocator.isGray();
            var showRedDot = true
            if (isGray) {
                showRedDot = try {
                    val mmkv = MMKV.defaultMMKV()
                    !mmkv.decodeBool("preference_red_brade_click", false)
                } catch (e: Exception) {
                    e.toString()
                    true
                }
            }
            if (showRedDot) {
                ivSettingRed.visibility = View.VISIBLE
            } else {
                ivSettingRed.visibility = View.GONE
            }
        }
    }

    private fun openLoginIfNeeded() {
        // Returns early when isDebounced reports a recent call.
        if (isDebounced()) return

        // Same stored third-party record and same null-on-failure handling as in updateUserInfo.
        val thirdAuthModel = try {
            val mmkv = MMKV.defaultMMKV()
            val json = try {
                mmkv.decodeString("third_auth_key") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            GsonProvider.getGson().fromJson(
                json,
                ThirdAuthModel::class.java
            )
        } catch (e: Exception) {
            e.toString()
            null
        }
        // Login opens only when no third-party record exists; with a record, or with no attached
        // activity, the tap does nothing.
        if (thirdAuthModel == null) {
            val act = activity ?: return
            act.startActivity(LoginActivity.createIntent(act, false))
        }
    }


    /**
     * Inflated without a parent view, from the fragment's layoutInflater.
     */
    override fun createBinding(): MeFragmentBinding {
        return MeFragmentBinding.inflate(layoutInflater)
    }

}
