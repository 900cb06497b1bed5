package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.Notice

/** The rows of the notice list. */
sealed class NoticeModel {
    data class NoticeItem(val notice: Notice) : NoticeModel()

    /** The line between the unread and the read notices. */
    object NoticeDividerItem : NoticeModel()

    /** The hint row above recommended news. */
    data class RecommendNewsNotice(val text: String) : NoticeModel()

    /** The row telling the user they are banned, with what was banned. */
    data class BannedTipItem(val blackType: Int?, val blackEndTime: Long?) : NoticeModel()
}
