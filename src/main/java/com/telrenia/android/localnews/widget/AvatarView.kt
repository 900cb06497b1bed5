/*
 * Shows an author avatar inside the inflated avatar layout, either as a loaded image or as a
 * one-letter text fallback. setData derives the name, icon URL and background color from a News
 * item by its objType, while setHeader takes them directly from the caller. Both load the image
 * into the icon view with a listener that clears the letter when the image arrives, or writes the
 * name's first letter when the load fails. Each listener returns false, so the image loader still
 * updates the view in its usual way. For media items with missing data, setData can start a
 * repository lookup on the given lifecycle scope, which later loads the fetched icon.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.util.AvatarColors
import com.bumptech.glide.Glide as ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ViewAvatarBinding
import app.repository.db.NewsRepository

class AvatarView : RelativeLayout {

    private val binding: ViewAvatarBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        binding = ViewAvatarBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * activity is needed only for the background media lookup; without it, missing media data
     * stays missing. userNameTV gets the name known at call time and is not updated by that
     * lookup. textSize is applied only on the letter path.
     */
    fun setData(
        news: News,
        activity: LifecycleOwner? = null,
        userNameTV: TextView? = null,
        textSize: Float = 8f
    ) {
        setBackgroundColor(Color.TRANSPARENT)
        var authorName = ""
        var headUrl = ""
        // Local so the lookup callback can call it again after changing headUrl, which it reads at
        // call time.
        fun loadIcon() {
            ImageLoader.with(binding.mediaIcon).load(headUrl)
                .placeholder(0)
                .listener(
                    UrlLoadListener(this) { authorName }
                )
                .into(binding.mediaIcon)
        }
        // Post and Discuss items take the name and URL from their content object, with a per-user
        // color from AvatarColors. When that object is null, both stay empty, the color falls back
        // to c6 and the letter shows "U". Other types use the media fields with c6.
        val colorId = when (news.objType) {
            ObjTypeEnum.Post.type -> news.realPostContent?.let {
                authorName = it.author
                headUrl = it.headUrl
                AvatarColors.colorFor(it.userId)
            } ?: R.color.c6

            ObjTypeEnum.Discuss.type -> news.realElectionContent?.let {
                authorName = it.author
                headUrl = it.headUrl
                AvatarColors.colorFor(it.userId)
            } ?: R.color.c6

            else -> {
                authorName = news.mediaName
                headUrl = news.mediaIconUrl
                // The lookup starts when either field is empty, even if the other is set. It does
                // not block, so the code below first runs with the current values.
                if (authorName.isEmpty() || headUrl.isEmpty()) {
                    // The stored lookup runs only when an activity is given. Its result lands in
                    // the captured locals, and the fetched icon is then loaded with UrlLoadListener.
                    activity?.lifecycleScope?.launch(Dispatchers.IO) {
                        val mediaInfo = NewsRepository.instance.getMediaById(news.mediaId)
                        withContext(Dispatchers.Main) {
                            mediaInfo?.let {
                                context ?: return@withContext
                                headUrl = mediaInfo.iconUrl
                                authorName = mediaInfo.mediaName
                                if (headUrl.isNotEmpty()) loadIcon()
                            }
                        }
                    }
                }
                R.color.c6
            }
        }

        binding.mediaIcon.setBackgroundResource(colorId)
        // With a URL, no letter is set here. On failure the listener writes a letter only for a
        // nonblank name, so otherwise any earlier text stays.
        if (headUrl.isNotEmpty()) {
            loadIcon()
        } else {
            binding.textAvatar.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            // Cancels any pending load on the icon view and releases its image, so only the letter
            // shows.
            ImageLoader.with(binding.mediaIcon).clear(binding.mediaIcon)
            // The name is trimmed before its first character is taken, for example "  abc " gives
            // "a".
            if (authorName.trim().isNotEmpty()) {
                binding.textAvatar.text = authorName.trim().subSequence(0, 1).toString()
            } else {
                binding.textAvatar.text = "U"
            }
        }

        userNameTV?.text = authorName
    }

    /**
     * Same image-or-letter logic as setData, but with a caller-supplied URL, name and background
     * resource and no lookup. The text size is set on both paths.
     */
    fun setHeader(
        headerUrl: String,
        name: String,
        bgId: Int,
        textSize: Float
    ) {
        binding.textAvatar.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        setBackgroundColor(Color.TRANSPARENT)
        binding.mediaIcon.setBackgroundResource(bgId)
        if (headerUrl.isNotEmpty()) {
            ImageLoader.with(binding.mediaIcon).load(headerUrl)
                .listener(
                    NameLoadListener(this, name)
                )
                .into(binding.mediaIcon)
        } else {
            ImageLoader.with(binding.mediaIcon).clear(binding.mediaIcon)
            if (name.trim().isNotEmpty()) {
                binding.textAvatar.text = name.trim().subSequence(0, 1).toString()
            } else {
                binding.textAvatar.text = "U"
            }
        }
    }

    // Reads the author name when the load finishes, so a name fetched in the meantime is used
    private class UrlLoadListener(val avatar: AvatarView, val authorName: () -> String) :
        RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            if (authorName().trim().isNotEmpty()) {
                avatar.binding.textAvatar.text = authorName().trim().subSequence(0, 1).toString()
            }
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            avatar.binding.textAvatar.text = ""
            return false
        }
    }

    /**
     * Behaves like UrlLoadListener, but with a name fixed when setHeader is called.
     */
    private class NameLoadListener(val avatar: AvatarView, val userName: String) :
        RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            if (userName.trim().isNotEmpty()) {
                avatar.binding.textAvatar.text = userName.trim().subSequence(0, 1).toString()
            }
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            avatar.binding.textAvatar.text = ""
            return false
        }
    }
}
