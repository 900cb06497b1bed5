/*
 * Removes a blocked media's news from a detail fragment's list by rebuilding the adapter's current
 * items and submitting the result. News inside related-news groups is filtered one by one. A
 * single recommendation is dropped if it comes from that media. Every other paragraph is kept in
 * its original order.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class BlockMediaFilter(
    val fragment: NewsDetailFragment<ViewBinding>,
    val event: BlockMediaEvent
) {

    suspend fun invokeSuspend() {
        val newMessageList = ArrayList<ParagraphModel>()
        val messageRecyclerAdapter = fragment.adapter
        // If the adapter exists but has no current list, an empty list is still submitted at the
        // end.
        if (messageRecyclerAdapter != null) {
            val currentList = messageRecyclerAdapter.currentList
            if (currentList != null) {
                // Rebuild the list without the blocked media's news
                currentList.mapIndexed { _, paragraphModel ->
                    if (paragraphModel is ParagraphModel.RelatedNewsItem) {
                        val relatedNewsItem = paragraphModel
                        val arrayList2 = ArrayList<News>()
                        for (news in relatedNewsItem.list) {
                            if (!(event.mediaId == news.mediaId)) {
                                arrayList2.add(news)
                            }
                        }
                        // A group whose news all came from the blocked media is dropped instead of
                        // being kept empty. A group that keeps some news keeps its AI-news flag.
                        if (!arrayList2.isEmpty()) {
                            newMessageList.add(
                                ParagraphModel.RelatedNewsItem(
                                    arrayList2,
                                    relatedNewsItem.isAiNews
                                )
                            )
                        } else {
                            Unit
                        }
                    } else if (paragraphModel is ParagraphModel.RecommendCommonNews) {
                        if (!(event.mediaId == paragraphModel.news.mediaId)) {
                            newMessageList.add(paragraphModel)
                        } else {
                            Unit
                        }
                    } else {
                        newMessageList.add(paragraphModel)
                    }
                }
            }
        }
        // For example, three paragraphs that include one blocked recommendation are submitted as
        // two.
        val messageRecyclerAdapter2 = fragment.adapter
        messageRecyclerAdapter2?.submitList(newMessageList)
    }
}
