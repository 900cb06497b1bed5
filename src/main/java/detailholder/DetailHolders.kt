package detailholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.NewsViewHolder
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.NewsItemBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import java.util.concurrent.atomic.AtomicBoolean

/** A related news row under the content; its show is reported once the row is seen. */
class RelatedNewsHolder(
    context: Context,
    binding: NewsItemBinding,
    onClick: (View, Any, ListClickEvent) -> Unit,
    onEvent: (View, Any, ListClickEvent) -> Unit
) : NewsViewHolder(context, binding, onClick, onEvent) {
    fun reportShow() {
        RecommendModuleActionEvent.onEvent("Detail", "relate_news", "show", news)
    }
}

/** The notice row that offers notifications for the news to read on. */
class ContinueNoticeHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        /** Whether a notice row is on screen now. */
        val isShown = AtomicBoolean(false)
    }
}

/** A big-picture recommended news row. */
class BigNewsHolder(view: View) : RecyclerView.ViewHolder(view) {
    var news: News? = null
}

/** A recommended news row with several pictures. */
class MultiImageNewsHolder(view: View) : RecyclerView.ViewHolder(view) {
    var news: News? = null
}

/** A video paragraph of the content. */
class VideoHolder(view: View) : RecyclerView.ViewHolder(view)
