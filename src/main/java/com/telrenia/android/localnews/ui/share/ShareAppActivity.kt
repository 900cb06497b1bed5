package com.telrenia.android.localnews.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.news.util.showToastRes
import app.repository.db.NewsRepository
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.req.GetShareUrlReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares a stored news (by its row id): asks /api/news/getShareUrl for its link, then hands the
 * title and link to the apps that take text. Without a link it says so and closes.
 */
class ShareAppActivity : AppCompatActivity() {

    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val newsAutoId = intent.getLongExtra(EXTRA_NEWS_AUTO_ID, 0L)
        lifecycleScope.launch {
            val news = withContext(Dispatchers.IO) { NewsRepository.instance.newsDb.newsDao().findNewsById(newsAutoId) }
            val shareUrl = news?.let {
                UserApiHolder.request { fetchShareUrl(GetShareUrlReq(it.objType + 1, it.newsId, "System")) }.data?.data?.shareUrl
            }
            if (news == null || shareUrl.isNullOrEmpty()) {
                showToastRes(R.string.App_NetWorkError)
                finish()
                return@launch
            }
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, getString(R.string.App_Share_ShareText, getString(R.string.App_Name_Real), news.title) + "\n" + shareUrl)
            }
            startActivity(Intent.createChooser(send, getString(R.string.App_Share)))
            GradeReviewShareCallback(this@ShareAppActivity)()
        }
    }

    companion object {
        private const val EXTRA_NEWS_AUTO_ID = "intent_news_auto_id"

        fun start(context: Context, newsAutoId: Long) {
            val intent = Intent(context, ShareAppActivity::class.java).putExtra(EXTRA_NEWS_AUTO_ID, newsAutoId)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
