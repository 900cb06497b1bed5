/*
 * Marks a news item as not interesting. Apart from history-today items, the item is saved locally
 * and announced with a sticky NoInterestedEvent, and then the server is told from a separate IO
 * coroutine.
 */
package com.telrenia.android.localnews.widget

import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.db.NewsRepository
import app.news.util.NewsCoroutines

class MakeNewsNoInterested(val news: News) {
    /**
     * Returns once the local save and the event post are done. The server request is launched on a
     * fresh scope and never awaited, so its failures reach the shared exception handler rather
     * than the caller.
     */
    suspend fun run() {
        // History-today items are neither stored nor announced.
        if (news.type != "historyToday") {
            // local
            NewsRepository.instance.saveNotInterested(news)
            // notify
            NoInterestedEvent(news.newsId).also {
                ViewModelHolder.getViewModel<EventBusViewModel>()
                    ?.postSticky(false,
                        NoInterestedEvent::class.java.name,
                        it)
            }
        }
        // server
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            UserApiHolder.request {
                markNewsUninterested(HashMap<String, String>().apply {
                    put("obj_type",
                        when (news.objType) {
                            ObjTypeEnum.Post.type -> {
                                "1"
                            }
                            ObjTypeEnum.Discuss.type -> {
                                "2"
                            }
                            else -> {
                                "0"
                            }
                        })
                    put("news_id", news.newsId.toString())
                })
            }
        }
    }
}
