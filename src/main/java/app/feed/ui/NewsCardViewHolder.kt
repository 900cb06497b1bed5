/*
 * Binds one news card row: bind fills the time, the area, cover images with a +N label for
 * pictures beyond four, the subject chips and the text from the real post content, then sets the
 * whole card's click and touch listeners. bindActions applies the read color and the action bars,
 * and NewsReadClickListener runs it again after a click marks the news read. Subject chips use an
 * inner adapter on a flexbox layout. A chip click reports its subject through the same
 * onClickLister with CLICK_USER_CONTENT_SUBJECT.
 */
package app.feed.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.widget.CoverImageView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.google.android.flexbox.FlexboxLayoutManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.dailynews.databinding.NewsCardBinding
import com.telrenia.android.dailynews.databinding.SubjectItemBinding

internal class NewsCardViewHolder(
    val context: Context,
    val binding: NewsCardBinding,
    val onClickLister: (
        view: View,
        any: Any,
        event: ListClickEvent
    ) -> Unit,
    val onFailLoadImage: (
        view: View,
        any: Any,
        event: ListClickEvent
    ) -> Unit,
    val compactMode: Boolean
) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Lazy, but read in init, so the adapter is created with the holder and setData always reaches
     * the instance the list shows.
     */
    private val subjectAdapter = lazy { SubjectAdapter() }
    /**
     * Last news passed to bind; null until the first bind.
     */
    var news: News? = null

    init {
        binding.subjectList.layoutManager = FlexboxLayoutManager(context)
        binding.subjectList.adapter = subjectAdapter.value
    }

    /**
     * isLog turns on both the show event here and the click event in NewsReadClickListener. When
     * getRealPostContent returns null, only the listeners are set and the content views are left
     * untouched.
     */
    internal fun bind(position: Int, news: News, isLog: Boolean) {
        this.news = news
        if (isLog) {
            Analytics.logEvent("Sum_PostSuccess_Show")
        }
        val props = news.getRealPostContent()
        if (props != null) {
            binding.publishTime.text = props.getPublish(context)
            var areaName = props.displayArea
            // TextUtils.isEmpty is true for null or zero length; in that case the name, pin icon
            // and separating dot are hidden together, so they are always shown or hidden as a set.
            if (TextUtils.isEmpty(areaName)) {
                binding.cityName.visibility = View.GONE
                binding.icLocation.visibility = View.GONE
                binding.dot.visibility = View.GONE
            } else {
                binding.cityName.visibility = View.VISIBLE
                binding.icLocation.visibility = View.VISIBLE
                binding.dot.visibility = View.VISIBLE
                binding.cityName.text = areaName
            }

            val images = props.imgList
            val imgSize = images.size
            if (imgSize == 0) {
                binding.cardListImgContent.visibility = View.GONE
            } else {
                binding.cardListImgContent.visibility = View.VISIBLE
                // Example: 7 pictures give tvMoreImg the text +3; with exactly 4 the label is
                // hidden.
                if (imgSize > 4) {
                    binding.tvMoreImg.text = "+" + (imgSize - 4)
                    binding.tvMoreImg.visibility = View.VISIBLE
                } else {
                    binding.tvMoreImg.visibility = View.GONE
                }
                // Queued with post, so showImages runs later on the main thread rather than during
                // bind.
                binding.imgContainer.post {
                    // Both address lists come from imgList in order, so index i of each is the
                    // same picture.
                    CoverImageView.showImages(
                        binding.coverContent,
                        props.imgList.map { it.bigUrl },
                        props.imgList.map { it.thumbUrl },
                        4,
                        8
                    )
                }
            }

            // Replaces the chip list on every bind, so chips from a recycled row never carry over;
            // an empty list shows no chips.
            subjectAdapter.value.setData(props.subjectIdList)
            binding.content.text = props.content
            binding.content.tag = props.newsId
            bindActions(news)
        }

        // New listeners are built on each bind so they capture this bind's news, position and
        // isLog rather than those of an earlier item.
        binding.root.setOnClickListener(NewsReadClickListener(isLog, news, this, position))
        binding.root.setOnTouchListener(ClearBackgroundTouchListener(this))
    }

    /**
     * Called from bind and again from NewsReadClickListener once isRead is set to 1, so a tapped
     * card takes the read color without a full rebind.
     */
    internal fun bindActions(news: News) {
        with(binding) {
            // The bottom bar receives the inverse of compactMode, while newsActions receives
            // compactMode as is.
            bottomBar.bind(news, !compactMode)
            // Only isRead == 1 counts as read and uses t3; any other value, including 0, uses t1.
            if (news.isRead == 1) {
                content.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.t3
                    )
                )
            } else {
                content.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.t1
                    )
                )
            }

            // A new ListCommentClick is made on each call, tied to this holder and this news.
            newsActions.bindAction(
                news,
                compactMode,
                ListCommentClick(this@NewsCardViewHolder, news)
            )
        }
    }

    /**
     * Inner, so its holders can reach the onClickLister of the card that owns the adapter.
     */
    inner class SubjectAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val subjects = ArrayList<SubjectResp>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding =
                SubjectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SubjectViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return subjects.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only returns SubjectViewHolder.
            val vh = holder as SubjectViewHolder
            val sub = subjects[position]
            vh.subject = sub
            vh.binding.subjectName.text = sub.subjectName
        }

        /**
         * Copies the elements into its own list, so later changes to the caller's list show only
         * after the next setData.
         */
        fun setData(list: List<SubjectResp>) {
            this.subjects.clear()
            subjects.addAll(list)
            notifyDataSetChanged()
        }
    }

    inner class SubjectViewHolder(val binding: SubjectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every onBindViewHolder; while it is null, as before the first bind, a click does
         * nothing.
         */
        internal var subject: SubjectResp? = null

        /**
         * The listener is set once per holder but reads subject at click time, so it follows each
         * rebinding; the close icon is always hidden here.
         */
        init {
            binding.ivClose.visibility = View.GONE
            binding.root.setDebouncedClickListener {
                subject?.let { item ->
                    onClickLister(it, item, ListClickEvent.CLICK_USER_CONTENT_SUBJECT)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
