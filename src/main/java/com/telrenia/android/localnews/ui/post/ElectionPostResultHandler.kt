/*
 * Handles the reply to an election-mode post inside PostActivity, after first closing the loading
 * indicator. A false flag or a null response shows a failure dialog. A nonzero remaining ban time
 * shows PostPopDialog with the response's ban fields. Otherwise it logs analytics, clears the
 * cached draft, calls uploadPost, finishes the activity and later shows a news popup.
 */
package com.telrenia.android.localnews.ui.post

import app.news.util.UserBanState
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.network.rsp.ElectionDetailInfoRsp
import com.telrenia.android.localnews.ui.dialog.PostPopDialog
import app.dialog.SingleButtonDialog
import app.election.PoliticalParty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.newslist.BaseBindingActivity
import ui.pop.NewsPopupWindow
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.showToastRes

suspend fun PostActivity.uploadElectionPostResult(pair: Pair<Boolean, ElectionDetailInfoRsp?>) =
    dismissLoading().let {
        val rsp = pair.second
        // A failed flag and a missing body both count as failure, so the later branches can use
        // rsp without null checks.
        if (!pair.first || rsp == null) {
            SingleButtonDialog(
                R.string.App_Comment_Failed,
                R.string.App_Comment_Failed_Network
            ).show(supportFragmentManager, "")
        } else if (UserBanState.remainingDays(rsp.blackType, rsp.blackEndTime) != 0) {
            // The user is currently blocked from posting
            PostPopDialog().apply {
                source = "Post_Pop"
                blackType = rsp.blackType
                blackEndTime = rsp.blackEndTime
            }.showInternal(supportFragmentManager)
        } else {
            // Maps the selected camp to the label sent with Post_Support_Click;
            // PoliticalParty.NULL is reported as none.
            when (electionCamp) {
                PoliticalParty.NULL -> Analytics.tracker.logEvent("Post_Support_Click", "from", "none")
                PoliticalParty.REPUBLIC -> Analytics.tracker.logEvent(
                    "Post_Support_Click",
                    "from",
                    "Republican"
                )
                PoliticalParty.DEMOCRAT -> Analytics.tracker.logEvent(
                    "Post_Support_Click",
                    "from",
                    "Democrat"
                )
                PoliticalParty.THIRD_PARTY -> Analytics.tracker.logEvent(
                    "Post_Support_Click",
                    "from",
                    "ThirdParty "
                )
            }
            Analytics.tracker.logEvent("Post_Post_Success", "from", from.label)
            showToastRes(R.string.App_Comment_Success)
            // The cache clear runs on the IO dispatcher and is awaited before uploadPost and
            // finish.
            withContext(Dispatchers.IO) {
                ClearPostCache(this@uploadElectionPostResult).run()
            }
            uploadPost()
            finish()
            // Runs in the app-wide main scope, so it outlives this finished activity. After one
            // second it shows a popup over whatever activity is then on top. Nothing is shown if
            // that activity is not a BaseBindingActivity or if lastNews is null.
            NewsCoroutines.mainScope.launch {
                delay(1000L)
                (AppLifecycleCallbacks.topActivity as? BaseBindingActivity<*>)?.let { activity ->
                    NewsPopupWindow.lastNews?.let { news ->
                        val newsPopWindow = NewsPopupWindow(activity, news)
                        newsPopWindow.showAsDropDown(activity.binding.root)
                    }
                }
            }
            // A response without news reports 0L as the id.
            updateTaskItem(TaskEvent.POST, rsp.news?.newsId ?: 0L)
        }
    }
