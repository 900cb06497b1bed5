/*
 * Handles clicks on several news and task views, choosing the action by the integer type and
 * casting owner and item to the types that branch needs. Types 0, 1 and 2 pass a News to a
 * view-holder or fragment callback. Type 3 opens the news in a MorningNightPaperActivity. Type 4
 * logs an event and starts a redeem coroutine, and any other type treats owner itself as the
 * callback. A wrong type and argument pair throws ClassCastException when the view is clicked.
 */
package app.feed.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.newsdetail.NewsViewHolder
import app.newslist.ListClickEvent
import app.task2.doRedeem
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.launch
import ui.home.news.ForyouTopNewsFragment

class NewsItemClickListener(
    private val owner: Any,
    private val item: Any,
    private val type: Int
) :
    View.OnClickListener {

    // Same listener with the news item passed first
    constructor(news: News, owner: Any, type: Int) : this(owner, news, type)

    override fun onClick(v: View) {
        when (type) {
            1 -> {
                val news = item as News
                (owner as NewsViewHolder).apply {
                    // The news is marked read and rebound before CLICK_NEW is reported.
                    news.isRead = 1
                    bindNews(news)
                    onClickLister.invoke(
                        v,
                        news,
                        ListClickEvent.CLICK_NEW
                    )
                }

            }
            // If itemClickListener is null, the click is dropped.
            2 -> {
                (owner as ForyouTopNewsFragment).itemClickListener?.invoke(
                    v,
                    item as News,
                    ListClickEvent.CLICK_FORYOU_TOP
                )
            }

            3 -> {
                (owner as MorningNightPaperActivity).openNews(item as News, false)
            }

            4 -> {
                // These bare casts smart-cast item and owner for the lines below, and a wrong type
                // throws here.
                item as TaskPointsGoodsListRsp
                owner as TaskActivity
                Analytics.onEvent("TaskCenter_ConfirmRedeemPop_Yes_Click")
                // The redeem runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed.
                owner.lifecycleScope.launch { doRedeem(owner, item) }
            }

            0 -> {
                (owner as NewsItemViewHolder).apply {
                    onClickListener.invoke(v, item as News, ListClickEvent.CLICK_NEW)
                }
            }

            else -> {
                (owner as (View, News, ListClickEvent) -> Unit).apply {
                    (item as News).isRead = 1
                    // The cast to a function type checks only the arity, because generic types are
                    // erased, so a lambda of the wrong shape fails only when it is invoked.
                    invoke(v, item, ListClickEvent.CLICK_NEW_LOCAL_TOP)
                }
            }
        }

    }
}
