/*
 * Handles the reply to a regular user post the same way as the election handler. A failure shows
 * an error dialog, an active ban shows PostPopDialog, and success logs analytics, clears the
 * draft, uploads, finishes and later shows a popup. Only the success analytics differ: they count
 * the chosen topics and pictures instead of a camp.
 */
package com.telrenia.android.localnews.ui.post

import app.news.util.UserBanState
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.network.rsp.UgcDetailInfoRsp
import com.telrenia.android.localnews.ui.dialog.PostPopDialog
import app.dialog.SingleButtonDialog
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

suspend fun PostActivity.uploadUgcPostResult(pair: Pair<Boolean, UgcDetailInfoRsp?>) =
    dismissLoading().let {
        val rsp = pair.second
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
            // Topic and picture counts are read from the adapters here, before finish() closes the
            // activity.
            Analytics.tracker.logEvent("Post_Keytopic_Add_Success", "Number", subjectAdapter.itemCount.toString())

            Analytics.tracker.logEvent(
                "Post_AddPicture_Success",
                "Number",
                picAdapter.getUriList().size.toString()
            )
            Analytics.tracker.logEvent("Post_Post_Success", "from", from.label)
            showToastRes(R.string.App_Comment_Success)
            // The cache clear is awaited on the IO dispatcher, so it completes before uploadPost
            // and finish.
            withContext(Dispatchers.IO) {
                ClearPostCache(this@uploadUgcPostResult).run()
            }
            uploadPost()
            finish()
            // Runs in the app-wide scope so it survives finish(). After one second it shows a
            // popup over the top activity, if that is a BaseBindingActivity and lastNews is set.
            NewsCoroutines.mainScope.launch {
                delay(1000L)
                (AppLifecycleCallbacks.topActivity as? BaseBindingActivity<*>)?.let { activity ->
                    NewsPopupWindow.lastNews?.let { news ->
                        val newsPopWindow = NewsPopupWindow(activity, news)
                        newsPopWindow.showAsDropDown(activity.binding.root)
                    }
                }
            }
            // Passes 0L when the response carries no news.
            updateTaskItem(TaskEvent.POST, rsp.news?.newsId ?: 0L)
        }
    }
