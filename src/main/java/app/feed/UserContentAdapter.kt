/*
 * Shows a plain list of UserContent entries. Each row has the author's avatar, a liked line, a
 * relative time, an optional news image with its title, and optional content text. The caller
 * fills the public items list and must notify the adapter itself, because no method here does.
 * Taps on the row and on the news area go to one callback, tagged CONTENT or NEWS.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide as ImageLoader
import app.news.util.formatRelativeTime
import app.news.util.setDebouncedClickListener
import com.telrenia.android.localnews.util.AvatarColors
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.UserContent
import com.telrenia.android.dailynews.databinding.ItemMyContentBinding
import java.util.ArrayList

class UserContentAdapter(
    val onClickLister: (View, UserContent, ClickType) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Tells the callback which part of a row was tapped.
     */
    enum class ClickType {
        CONTENT, NEWS
    }

    val items: ArrayList<UserContent> = arrayListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemMyContentBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
            UserContentViewHolder(it, onClickLister)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UserContentViewHolder).apply {
            val data = items[position]
            val context = binding.root.context
            binding.ivAvatar.setHeader(data.userHeadUrl, data.userName, AvatarColors.colorFor(data.userId), 16f)
            // Listeners are set again on every bind and capture this position's data. This
            // replaces the ones left from the item the holder showed before.
            binding.root.setDebouncedClickListener {
                onClickLister.invoke(
                    it!!,
                    data,
                    ClickType.CONTENT
                )
            }
            binding.vNewsClick.setDebouncedClickListener {
                onClickLister.invoke(
                    it!!,
                    data,
                    ClickType.NEWS
                )
            }
            binding.tvLiked.text = context.getString(R.string.App_Mycontent_Liked, data.userName + "\t")
            // createTime is multiplied by 1000, so it is treated as seconds and passed on as
            // milliseconds; for example, 1700000000 becomes 1700000000000.
            binding.tvTime.text = formatRelativeTime(context, (data.createTime * 1000))
            // Each branch sets both the image visibility and the title background, so a reused
            // holder never keeps the other branch's look.
            if (data.newsImgUrl.isNullOrEmpty()) {
                binding.ivNews.visibility = View.GONE
                binding.tvNewsTitle.setBackgroundResource(R.drawable.bg_radius6_c2)
            } else {
                binding.ivNews.visibility = View.VISIBLE
                binding.tvNewsTitle.setBackgroundResource(R.drawable.bg_right_radius6_c2)
                ImageLoader.with(binding.ivNews).load(data.newsImgUrl)
                    .placeholder(R.drawable.big_news_loading)
                    .error(R.drawable.big_news_loading)
                    .into(binding.ivNews)
            }
            binding.tvNewsTitle.text = data.newsTitle
            // The text is cleared as well as hidden, so a reused holder keeps no leftover content.
            if (data.content.isNullOrEmpty()) {
                binding.tvContent.visibility = View.GONE
                binding.tvContent.text = ""
            } else {
                binding.tvContent.visibility = View.VISIBLE
                binding.tvContent.text = data.content
            }
        }
    }

    class UserContentViewHolder(
        val binding: ItemMyContentBinding, val onClickLister: (View, UserContent, ClickType) -> Unit
    ) : RecyclerView.ViewHolder(binding.root)
}
