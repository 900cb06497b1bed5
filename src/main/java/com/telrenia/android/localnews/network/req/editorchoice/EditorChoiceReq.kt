package com.telrenia.android.localnews.network.req.editorchoice

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The editors' picks (/api/news/v3/editRecommend), fetched once per session and kept until the
 * user's session is loaded again (resetEditorChoiceReq).
 */
object EditorChoiceReq {
    private val mutex = Mutex()
    private var picks: List<News>? = null

    fun resetEditorChoiceReq() {
        picks = null
    }

    /**
     * The first pick the user has not read. Feeds leave the row out when every pick is read; a
     * detail page (fromDetail) then shows the first pick.
     */
    suspend fun getEditorChoiceNews(fromDetail: Boolean = false): News? {
        val list = mutex.withLock {
            picks ?: UserApiHolder.request { fetchEditRecommendNews() }.data?.data?.list?.also { picks = it }
        } ?: return null
        return list.firstOrNull { it.isRead() == 0 } ?: if (fromDetail) list.firstOrNull() else null
    }
}
