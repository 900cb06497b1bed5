/*
 * Binds a discussion or post item in the news detail list: author, publish time, avatar, body text
 * and, for posts, an image grid. Each bind first cancels any image task still queued from an
 * earlier bind and clears the text fields, so a recycled holder does not show stale data. The body
 * is kept in content so setTextSize can reapply size and text later without a rebind. Avatar and
 * source name clicks both reach the shared callback as DETAIL_CLICK_USER.
 */
package app.newsdetail

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.news.util.enableCopyActionMode
import app.news.util.setDebouncedClickListener
import app.news.util.setFontSizeLevel as setTextSizeLevel
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.dailynews.databinding.NewsDetailPostBinding

class NewsDetailViewHolder3(
    val context: FragmentActivity,
    val binding: NewsDetailPostBinding,
    val onClickLister: Function3<View, Any?, ListClickEvent, Unit>
) : RecyclerView.ViewHolder(binding.root) {

    var content: String = ""

    /**
     * Image-list task posted to coverContent that may not have run yet; kept so the next bind can
     * remove it.
     */
    private var pendingImageList: Runnable? = null

    companion object {
        const val DEFAULT_TYPE = 0
    }

    fun bind(news: News, textSize: Int, isAutoLoadImage: Boolean) {
        binding.newsContent.enableCopyActionMode(news)
        binding.avatarView.setDebouncedClickListener {
            onClickLister.invoke(it, news, ListClickEvent.DETAIL_CLICK_USER)
        }
        binding.sourceName.setDebouncedClickListener {
            onClickLister.invoke(it, news, ListClickEvent.DETAIL_CLICK_USER)
        }
        // If the holder is rebound before the old post runs, removing it stops the previous item's
        // images from landing on the new item.
        pendingImageList?.let { binding.coverContent.removeCallbacks(it) }
        pendingImageList = null
        content = ""
        binding.publishTime.text = ""
        binding.sourceName.text = ""
        // Other objTypes, or null content, leave the text, author and time empty.
        // setTextSize still runs with whatever content holds.
        when (news.objType) {
            ObjTypeEnum.Discuss.type -> {
                news.realElectionContent?.let {
                    content = it.content
                    binding.publishTime.text = it.getPublish(context)
                    binding.sourceName.text = it.author
                    binding.avatarView.setData(news)
                    binding.coverContent.setImageList(mutableListOf())
                }
            }
            ObjTypeEnum.Post.type -> {
                news.realPostContent?.let {
                    content = it.content
                    binding.publishTime.text = it.getPublish(context)
                    binding.sourceName.text = it.author
                    binding.avatarView.setData(news)
                    val imageMode = NewsApplication.getImageMode()
                    // With auto-load off and image mode 2 the grid gets an empty list; any other
                    // combination loads the images.
                    if (!isAutoLoadImage && imageMode == 2) {
                        binding.coverContent.setImageList(mutableListOf())
                    } else {
                        // Both URL lists are built in imgList order, so index i in each refers to
                        // the same image.
                        val bigUrls = it.imgList.map {
                            it.bigUrl
                        }
                        val thumbUrls = it.imgList.map {
                            it.thumbUrl
                        }
                        binding.coverContent.visibility = View.VISIBLE
                        // Posted rather than set directly, so the list is applied later from the
                        // view's message queue, after bind returns; the URL lists are copied into
                        // new mutable lists when it runs.
                        val task = Runnable {
                            binding.coverContent.setImageList(
                                bigUrls.toMutableList(),
                                thumbUrls.toMutableList()
                            )
                        }
                        pendingImageList = task
                        binding.coverContent.post(task)
                    }
                }
            }
        }

        // This is where the body text is actually written, using whatever content holds after the
        // branch above.
        setTextSize(textSize)

    }

    //设置文字大小
    fun setTextSize(textSize: Int) {
        // Also callable on its own to change size; it rewrites the text from the stored content,
        // which stays empty until a Discuss or Post bind sets it.
        binding.newsContent.setTextSizeLevel(textSize, 17)
        binding.newsContent.text = content

    }
}
