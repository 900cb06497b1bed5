package com.telrenia.android.localnews.ui.home

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.home.NoticeLoadTask
import app.home.NoticeTabSwitchTask
import app.home.notice.NoticeFragment2
import app.home.notice.PushNewsFragment
import app.home.notice.PushNoticeVideoFragment
import app.ui.base.BaseViewBindingFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FragmentNoticeBinding
import com.telrenia.android.localnews.ui.video.VideoDetailActivity

/**
 * The notification inbox: pushed news, pushed videos, notices on the user's posts and notices of
 * replies, mentions and likes, one tab each.
 */
class NoticeFragment : BaseViewBindingFragment<FragmentNoticeBinding>() {

    // The pager's pages, tagged "f" + position by FragmentStateAdapter; a new one stands in
    // before the page is made.
    val pushNewsFragment: PushNewsFragment
        get() = childFragmentManager.findFragmentByTag("f0") as? PushNewsFragment ?: PushNewsFragment()
    val newsFragment: PushNewsFragment get() = pushNewsFragment
    val noticeVideoFragment: PushNoticeVideoFragment
        get() = childFragmentManager.findFragmentByTag("f1") as? PushNoticeVideoFragment ?: PushNoticeVideoFragment()

    /** The tab shown. */
    var tabIndex = 0

    private fun noticeList(contentType: Int) =
        NoticeFragment2().apply { arguments = Bundle().apply { putInt("KEY_IS_CONTENT", contentType) } }

    override fun createBinding() = FragmentNoticeBinding.inflate(layoutInflater)

    override fun initViews() {
        val pages = listOf<() -> Fragment>(::PushNewsFragment, ::PushNoticeVideoFragment, { noticeList(1) }, { noticeList(0) })
        val titles = listOf(R.string.App_Tab_News, R.string.App_Video, R.string.App_Profile_Posts, R.string.App_Comment)
        binding?.apply {
            tabs.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount() = pages.size
                override fun createFragment(position: Int) = pages[position]()
            }
            tabs.offscreenPageLimit = 1
            TabLayoutMediator(tabLayout, tabs) { tab, position ->
                tab.customView = layoutInflater.inflate(R.layout.fragment_notice_custom_tab, null).apply {
                    findViewById<TextView>(R.id.tab)?.setText(titles[position])
                }
            }.attach()
        }
    }

    override fun initListeners() {
        binding?.tabs?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabIndex = position
            }
        })
    }

    fun switchTab(index: Int) {
        binding?.root?.post(NoticeTabSwitchTask(this, index))
    }

    /** Shows the pushed news and scrolls to the one with this id. */
    fun openNewsDetail(newsId: Long) {
        binding?.root?.post(NoticeLoadTask(this, newsId))
    }

    /** Shows the pushed videos and opens the one with this id. */
    fun openVideoDetail(newsId: Long) {
        switchTab(1)
        VideoDetailActivity.Launcher.launch(requireActivity(), newsId, "Notify")
    }
}
