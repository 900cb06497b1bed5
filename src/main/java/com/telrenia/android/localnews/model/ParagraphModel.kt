package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.CandidateResp

/**
 * The rows of a news detail page: the paragraphs of the news, then the recommendations and ads.
 * Recommended news rows count for the ad spacing.
 */
sealed class ParagraphModel {
    /** A recommended news row that counts when ads are spaced through the list. */
    open fun isStandardNewModel(): Boolean = false

    /** Whether a divider is drawn under this row: under the last paragraph and the recommendation rows. */
    fun checkDrawDivider(): Boolean = this is NewsLastParagraph || this is NewsComplianceDisplayLastParagraph ||
        this is RecommendNews || this is RelatedNewsItem || this is NorPostItem || this is PostDiscussItem

    /** Whether that divider is the full-width band that parts the content from the recommendations. */
    fun checkSpecialDivider(): Boolean = this is NewsLastParagraph || this is NewsComplianceDisplayLastParagraph

    /** The first paragraph; status tells whether the full content is loading or loaded. */
    data class FirstParagraph(val news: News, var paragraph: String, var status: String) : ParagraphModel()

    /** A paragraph of the content; index is its position. */
    data class NewsParagraph(val news: News, val paragraph: String, val index: Int) : ParagraphModel()

    /** The last paragraph, with the tags below it. */
    data class NewsLastParagraph(var news: News, val paragraph: String) : ParagraphModel()

    /** The last paragraph of a news shown only in part, with the source notice. */
    data class NewsComplianceDisplayLastParagraph(var news: News, val paragraph: String) : ParagraphModel()

    /** The HTML content of a news, shown in a web view. */
    data class HtmlFirstParagraph(val news: News) : ParagraphModel()

    /** A recommended news row; hideLine hides the divider under it. */
    sealed class RecommendNews : ParagraphModel() {
        var hideLine: Boolean = false
    }

    data class RecommendCommonNews(val news: News) : RecommendNews() {
        override fun isStandardNewModel() = true
    }

    data class RecommendHotCommentNews(val news: News) : RecommendNews() {
        override fun isStandardNewModel() = true
    }

    data class NorPostItem(val news: News) : ParagraphModel() {
        override fun isStandardNewModel() = true
    }

    data class PostDiscussItem(val news: News) : ParagraphModel() {
        override fun isStandardNewModel() = true
    }

    data class RelatedNewsItem(val news: News) : ParagraphModel()

    /** The hint row above the recommendations. */
    data class RecommendNewsNotice(val text: String) : ParagraphModel()

    /** An ad slot among the recommendations; id keeps each slot distinct. */
    data class AdItemRecommendNews(val id: String) : ParagraphModel()

    /** The tip offering the news widget. */
    class AddNewsMelteVanTipModel : ParagraphModel()

    /** An ad slot in the content; position names the ad placement. */
    data class AdItem(val position: String) : ParagraphModel()

    /** The HTML content in one web view row; onLoaded hears when the page has loaded. */
    class HtmlParagraph(val news: News, val onLoaded: (Boolean) -> Unit) : ParagraphModel()

    /** An ad placed between the paragraphs of the content. */
    class AdItemParagraph : ParagraphModel()

    /** The short videos row among the recommendations. */
    data class ShortsVideoItem(val list: List<News>?) : ParagraphModel()

    /** The election candidates' head-to-head of the news, under its title. */
    data class ElectionCandidateH2hModel(val title: String, val candidates: List<CandidateResp>) : ParagraphModel()
}
