package common

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

/** The like that a push or the lock screen asked for (action 60): likes the news shown unless it is liked. */
fun performNewsAction(activity: NewsDetailActivity, news: News) {
    if (news.liked()) return
    activity.findViewById<com.telrenia.android.localnews.widget.LikeShareView>(com.telrenia.android.dailynews.R.id.like_share_view)
        ?.detailBinding?.actionLike?.performClick()
}
