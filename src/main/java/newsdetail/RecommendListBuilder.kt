package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class RecommendListBuilder(private val detailViewModel: NewsDetailFragment<ViewBinding>) :
    Function1<List<News>, Unit> {
    /**
     * Appends recommended news to the current paragraphs and submits the merged list; an empty
     * list or a null adapter submits nothing.
     */
    override fun invoke(list: List<News>) {
        if (list.isNotEmpty()) {

            detailViewModel.adapter?.let { adapter ->
                val paragraphList = arrayListOf<ParagraphModel>()
                detailViewModel.collectParagraphs(paragraphList)
                val addList = arrayListOf<ParagraphModel>()
                var st = 0
                val newsIds = mutableListOf<Long>()
                // Existing paragraphs keep their order, and the ids of recommend items already
                // shown are collected so incoming duplicates are skipped.
                detailViewModel.recommendParagraphs.forEach {
                    addList.add(it)
                    if (it is ParagraphModel.RecommendCommonNews) {
                        newsIds.add(it.news.newsId)
                    }
                    if (it is ParagraphModel.RecommendHotCommentNews) {
                        newsIds.add(it.news.newsId)
                    }
                    if (it.isStandardNewModel()) {
                        // st is threaded through every addStandardNews call, existing items first,
                        // so new items continue from the same running value.
                        st = detailViewModel.addStandardNews(it, addList, st)
                    }
                }

                val recommendNewsList = arrayListOf<News>()
                list.forEach {
                    it.newsId
                    it.pushGroup
                    val exist = newsIds.contains(it.newsId)
                    if (!exist) {
                        recommendNewsList.add(it)
                    }
                }
                recommendNewsList.forEachIndexed { index, news ->
                    news.newsId
                    news.pushGroup
                    // Set only once, from the first news left after removing duplicates.
                    if (detailViewModel.firstRecommendNews == null) {
                        detailViewModel.firstRecommendNews = news
                    }
                    // Posts win regardless of pushGroup; pushGroup 4 picks the hot-comment layout.
                    val item = if (news.objType == ObjTypeEnum.Post.type) {
                        news.realPostContent
                        ParagraphModel.NorPostItem(news)
                    } else {
                        if (news.pushGroup == 4) {
                            ParagraphModel.RecommendHotCommentNews(news)
                        } else {
                            ParagraphModel.RecommendCommonNews(news)
                        }
                    }
                    addList.add(item)

                    if (item.isStandardNewModel()) {
                        st = detailViewModel.addStandardNews(
                            item,
                            addList,
                            st,
                        )
                    }
                }

                // Inserting at size is an append after whatever collectParagraphs filled in.
                paragraphList.addAll(paragraphList.size, addList)

                // At most one shorts item: skipped if the list already has one or the view model
                // holds none.
                if (paragraphList.filterIsInstance<ParagraphModel.ShortsVideoItem>().isEmpty() && detailViewModel.viewModel.shortsItem != null) {

                    val shortsIndexArr = mutableListOf<Int>()
                    var i = 0
                    var currentNewsCount = 0
                    // Counts only NorPostItem and RecommendCommonNews and stops at the third; only
                    // the last recorded index matters. Example: news, ad, news, news gives index
                    // 3, so shorts lands at 4.
                    while (i < paragraphList.size) {
                        val model = paragraphList[i]
                        if (model is ParagraphModel.NorPostItem || model is ParagraphModel.RecommendCommonNews) {
                            currentNewsCount += 1
                        }

                        if (currentNewsCount == 1) {
                            val previousIsAd =
                                paragraphList.getOrNull(i + 1) is ParagraphModel.AdItem
                            val shortsIndex = if (previousIsAd) i + 1 else i
                            shortsIndexArr.add(shortsIndex)
                        }
                        if (currentNewsCount == 2) {
                            val previousIsAd =
                                paragraphList.getOrNull(i + 1) is ParagraphModel.AdItem
                            val shortsIndex = if (previousIsAd) i + 1 else i
                            shortsIndexArr.add(shortsIndex)
                        }

                        if (currentNewsCount == 3) {
                            val previousIsAd =
                                paragraphList.getOrNull(i + 1) is ParagraphModel.AdItem
                            val shortsIndex = if (previousIsAd) i + 1 else i
                            shortsIndexArr.add(shortsIndex)
                            break
                        }
                        i++
                    }
                    if (shortsIndexArr.isNotEmpty()) {
                        paragraphList.add(
                            shortsIndexArr.last() + 1, detailViewModel.viewModel.shortsItem!!
                        )
                    } else {
                        // With one or two counted items the recorded index reaches the last
                        // element, so shorts ends up last; with none it is appended here.
                        if (currentNewsCount == 0) {
                            paragraphList.add(
                                paragraphList.size, detailViewModel.viewModel.shortsItem!!
                            )
                        }
                    }
                }

                adapter.submitList(paragraphList)
            }
        }

    }

}
