package topic

import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.localnews.ui.topic.TopicActivity

/** The topic list's band goes under the news rows, as in the other news lists. */
class TopicDecorationListener(private val activity: TopicActivity) : SectionDividerDecoration.DividerPredicate {
    override fun shouldDivide(position: Int): Boolean =
        activity.newsAdapter?.currentList?.getOrNull(position)?.checkDrawDivider() ?: true
}
