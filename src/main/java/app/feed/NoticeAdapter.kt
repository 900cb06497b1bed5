/*
 * Recycler adapter for a notice list that mixes notice rows, dividers, a recommend-news prompt and
 * a ban tip. getItemViewType returns a layout id, and onCreateViewHolder turns that id back into
 * the matching holder type. onBindViewHolder then casts to that holder type. Holders report clicks
 * through onClickLister together with a NoticeClickType. replaceItems is the one method here that
 * both changes items and notifies the RecyclerView.
 */
package app.feed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide as ImageLoader
import app.feed.ui.BannedTipViewHolder
import app.news.util.setDebouncedClickListener
import app.newsdetail.AllowNoticeViewHolder
import app.notice.holder.AvatarLoadListener
import app.notice.holder.BindingViewHolder
import app.notice.holder.MoreClickHandler
import app.notice.holder.NewsClickHandler
import app.notice.holder.NoticeClickHandler
import app.notice.holder.NoticeHolder
import com.telrenia.android.localnews.util.AvatarColors
import app.news.util.UserBanState
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.Notice
import com.telrenia.android.localnews.model.NoticeModel
import java.util.Calendar
import com.telrenia.android.dailynews.databinding.AllowNoticeBinding
import com.telrenia.android.dailynews.databinding.BannedTipBinding
import com.telrenia.android.dailynews.databinding.NoticeFooterBinding
import com.telrenia.android.dailynews.databinding.NoticeItemBinding

class NoticeAdapter(
    private val context: Context,
    private val onClickLister: (View, Notice?, NoticeClickType) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Positions index straight into this list, so a change made without a notify call leaves the
     * RecyclerView out of step with it.
     */
    val items = arrayListOf<NoticeModel>()

    /**
     * Swaps the whole list and rebinds every row with no diffing, so an empty list clears the
     * screen.
     */
    fun replaceItems(list: List<NoticeModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The when has no else, so these four subtypes must cover every NoticeModel, and each layout
     * id must match a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is NoticeModel.NoticeItem -> R.layout.item_notice
        is NoticeModel.NoticeDividerItem -> R.layout.item_notice_divider
        is NoticeModel.RecommendNewsNotice -> R.layout.item_news_notice
        is NoticeModel.BannedTipItem -> R.layout.item_banned_tip
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is NoticeModel.NoticeItem -> {
                // The cast holds because item_notice falls into the else branch of
                // onCreateViewHolder, which builds a NoticeHolder.
                with((holder as NoticeHolder).binding) {
                    val notice = item.notice
                    // ivNotify is shown only when isOpenNotify is false.
                    ivNotify.isVisible = !notice.isOpenNotify
                    // The avatar colour is keyed by fromUserId, so one sender gets the same colour
                    // in every row.
                    ivHeader.setBackgroundResource(AvatarColors.colorFor(notice.fromUserId))
                    // An empty header URL shows the text avatar. Otherwise Glide loads the image,
                    // with AvatarLoadListener watching the result.
                    if (notice.fromUserHeaderUrl.isEmpty()) {
                        textAvatar.text = notice.nameAsAvatar
                    } else {
                        ImageLoader.with(ivHeader)
                            .load(notice.fromUserHeaderUrl)
                            .listener(AvatarLoadListener(notice, holder))
                            .into(ivHeader)
                    }
                    // Each of the three click handlers gets both the holder and this row's notice.
                    root.setDebouncedClickListener(NoticeClickHandler(holder, notice))
                    vNewsClick.setDebouncedClickListener(NewsClickHandler(holder, notice))
                    rlMore.setDebouncedClickListener(MoreClickHandler(holder, notice))

                    // Types 1 to 5 pick their own string, and any other type falls back to the
                    // type 1 string. The sender name, followed by a tab, is the format argument.
                    tvFromUser.text = holder.context.getString(
                        when (notice.type) {
                            1 -> R.string.App_Comment_Refer
                            2 -> R.string.App_Comment_Replied
                            3 -> R.string.App_Comment_Like
                            4 -> R.string.App_Comment_My_Post
                            5 -> R.string.App_Like_My_Post
                            else -> R.string.App_Comment_Refer
                        },
                        "${notice.fromUserName}\t"
                    )
                    tvTime.text = notice.getCreateTime(holder.context)
                    val newsImg = notice.newsImg
                    // Null and empty both hide the thumbnail and switch tvNews to a different
                    // background drawable from the one used when an image is shown.
                    if (newsImg.isNullOrEmpty()) {
                        ivNews.visibility = View.GONE
                        tvNews.setBackgroundResource(R.drawable.bg_radius6_c2)
                    } else {
                        ivNews.visibility = View.VISIBLE
                        tvNews.setBackgroundResource(R.drawable.bg_right_radius6_c2)
                        ImageLoader.with(ivNews)
                            .load(notice.newsImg)
                            .placeholder(R.drawable.big_news_loading)
                            .into(ivNews)
                    }
                    tvNews.text = notice.newsTitle
                    // Unread rows get the c5_7 background and a c5 indicator. Read rows get a
                    // transparent background, and the indicator's background resource is set to 0,
                    // which removes its background.
                    noticeLayout.setBackgroundColor(
                        if (notice.alreadyRead()) {
                            Color.TRANSPARENT
                        } else {
                            ContextCompat.getColor(holder.context, R.color.c5_7)
                        }
                    )
                    unreadIndicator.setBackgroundResource(if (notice.alreadyRead()) 0 else R.color.c5)
                }
            }
            is NoticeModel.RecommendNewsNotice -> {
                (holder as AllowNoticeViewHolder).bindListeners()
            }
            is NoticeModel.BannedTipItem -> {
                val tipHolder = holder as BannedTipViewHolder
                val reason = item.blackType
                val endTime = item.blackEndTime
                // The result of UserBanState.remainingDays decides the text. A result of 0 clears the title, -1 shows
                // the fixed blocked message, and anything else shows the dated message.
                when (UserBanState.remainingDays(reason, endTime)) {
                    0 -> tipHolder.binding.tvBannedTipTitle.text = ""
                    -1 -> tipHolder.binding.tvBannedTipTitle.setText(R.string.App_UserBlocked_Mention2)
                    else -> {
                        // A null endTime shows today's date.
                        val shownEndTime = endTime ?: System.currentTimeMillis()
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = shownEndTime
                        val year: Int = calendar.get(Calendar.YEAR)
                        // Calendar.MONTH counts from 0, so March gives 2 and this yields 3.
                        val month: Int = calendar.get(Calendar.MONTH) + 1
                        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                        // The format arguments are year, month and day as strings, followed by the
                        // appeal string.
                        tipHolder.binding.tvBannedTipTitle.text = with(tipHolder.binding.tvBannedTipTitle.context) {
                            getString(R.string.App_UserBlocked_Mention1, year.toString(),month.toString(),day.toString(),getString(R.string.App_UserBlocked_Appeal1))
                        }
                    }
                }
            }
            is NoticeModel.NoticeDividerItem -> Unit
        }
    }

    /**
     * viewType is the layout id from getItemViewType. The else branch takes item_notice and any id
     * not listed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_banned_tip -> {
                val binding = BannedTipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // This return leaves onCreateViewHolder at once, giving the same result as the
                // branch value. The callback drops its last two arguments and forwards a null
                // notice.
                return BannedTipViewHolder(binding, { view, _, _ ->
                    onClickLister(view, null, NoticeClickType.CLICK_BANNED_TIP)
                })
            }
            R.layout.item_news_notice -> {
                // The click callback forwards a null notice with RECOMMEND_NEWS_NOTICE.
                AllowNoticeViewHolder(
                    AllowNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    { view, _, _ ->
                        onClickLister(view, null, NoticeClickType.RECOMMEND_NEWS_NOTICE)
                    }, "")
            }
            R.layout.item_notice_divider -> {
                BindingViewHolder(NoticeFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            else -> {
                NoticeHolder(
                    context,
                    NoticeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onClickLister
                )
            }
        }
    }

    /**
     * Clearing the Glide request on ivHeader stops a late avatar load from landing in a reused
     * row. Any exception is printed and swallowed.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NoticeHolder) {
            try {
                ImageLoader.with(holder.binding.ivHeader).clear(holder.binding.ivHeader)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Passed as the third argument of onClickLister. This adapter itself sends only
     * RECOMMEND_NEWS_NOTICE and CLICK_BANNED_TIP.
     */
    enum class NoticeClickType {
        NOTICE,
        NEWS,
        MORE,
        RECOMMEND_NEWS_NOTICE,
        CLICK_BANNED_TIP
    }
}
