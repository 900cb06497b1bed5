/*
 * Opens a notice screen from an intent and can route it to one item or tab. The companion start
 * stores a news id and the open type's code as extras. init reads them back and finds the
 * NoticeFragment already in R.id.fragment_content, since this activity adds none itself. It logs
 * which source opened the screen, then posts the navigation call onto the fragment's root view.
 */
package com.telrenia.android.localnews.ui.me.notice

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.home.NoticeFragment
import com.telrenia.android.dailynews.databinding.ActivityNoticeBinding
import com.telrenia.android.dailynews.databinding.FragmentNoticeBinding
import notice.NoticeOpenType
import app.news.util.EventTracker

class NoticeActivity : BaseBindingActivity<ActivityNoticeBinding>() {

    override fun hasToolbar(): Boolean = false

    override fun createBinding(group: ViewGroup?): ActivityNoticeBinding {
        return ActivityNoticeBinding.inflate(layoutInflater)
    }

    override fun setupViews() {}

    override fun init() {
        // A missing extra or a null intent both give 0, which later stops the detail-opening
        // branches.
        val newsId = intent?.getLongExtra("ext_news_id", 0L) ?: 0L
        val openType = intent?.getIntExtra("ext_open_type", 0) ?: 0
        // If the container holds no NoticeFragment, nothing is logged and nothing opens.
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is NoticeFragment) {
            when (openType) {
                1 -> {
                    EventTracker.logEventWithParam("Notification_Show", "From", "New_Push")
                    // The event is already logged, but with no news id the screen stays on its
                    // default view, for example after a push that carried no id.
                    if (newsId == 0L) return
                    (fragment.binding as FragmentNoticeBinding?)?.root?.post {
                        fragment.openNewsDetail(newsId)
                    }
                }
                2 -> {
                    EventTracker.logEventWithParam("Notification_Show", "From", "Post_Push")
                    (fragment.binding as FragmentNoticeBinding?)?.root?.post {
                        fragment.switchTab(2)
                    }
                }
                3 -> {
                    EventTracker.logEventWithParam("Notification_Show", "From", "Reply_Push")
                    (fragment.binding as FragmentNoticeBinding?)?.root?.post {
                        fragment.switchTab(3)
                    }
                }
                4 -> {
                    EventTracker.logEventWithParam("Notification_Show", "From", "Video_Push")
                    // As in case 1, a zero id logs the event but opens no video.
                    if (newsId == 0L) return
                    (fragment.binding as FragmentNoticeBinding?)?.root?.post {
                        fragment.openVideoDetail(newsId)
                    }
                }
                else -> EventTracker.logEventWithParam("Notification_Show", "From", "Me")
            }
        }
    }

    companion object {
        /**
         * The code stored here is the integer that init branches on, so 1 to 4 pick a destination
         * and any other value is logged as "Me".
         */
        fun start(context: Context, newsId: Long, type: NoticeOpenType) {
            Intent(context, NoticeActivity::class.java).apply {
                putExtra("ext_news_id", newsId)
                putExtra("ext_open_type", type.code)
                context.startActivity(this)
            }
        }
    }
}
