/*
 * Defines a closed set of list tag variants, so a when over ListTag can cover every case; only
 * CategoryTag has a mutable field, follow, which can change after creation.
 */
package app.feed

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.network.rsp.SubjectResp

sealed class ListTag {
    data class NormalTag(val tag: String) : ListTag()
    data class AreaTag(val keyWord: AreaKeyWord) : ListTag()
    data class MediaTag(val tag: String, val news: News) : ListTag()
    data class CategoryTag(val tag: String, val categoryId: Int, var follow: Int): ListTag()
    data class SubjectTag(val subject: SubjectResp): ListTag()
}
