/*
 * Holds one notice row's binding and click listener, and offers a shared helper that marks a
 * notice read in memory, on screen and in the database. The NEWS and NOTICE click handlers call
 * markNoticeRead before passing the click to onClickLister.
 */
package app.notice.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.NoticeAdapter
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.Notice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.NoticeItemBinding

class NoticeHolder(
    val context: Context,
    val binding: NoticeItemBinding,
    val onClickLister: (View, Notice, NoticeAdapter.NoticeClickType) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The database handle that the read-marking coroutine writes through.
     */
    val newsDb = NewsDb.getInstance(NewsApplication.INSTANCE)

    companion object {

        // An already-read notice is skipped, so repeated clicks cause no extra writes. The model
        // and view change on the calling thread, while the database write runs later on IO, and
        // its failures go to the shared exception handler.
        fun markNoticeRead(holder: NoticeHolder, notice: Notice) {
            if (!notice.alreadyRead()) {
                notice.markRead()
                // A transparent color hides the unread dot at once.
                holder.binding.unreadIndicator.setBackgroundColor(Color.TRANSPARENT)

                CoroutineScope(
                    Dispatchers.IO +
                            NewsCoroutines.exceptionHandler
                ).launch {
                    holder.newsDb.getTopicDao().markRead(notice.id)
                }
            }
        }
    }
}
