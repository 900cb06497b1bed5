/*
 * Fills the share card's main image with the loaded drawable or, when it is null, with a default
 * picked from the news type. It then sets the shared load flag and queues onDone on the activity's
 * main handler. Unlike the fallback runnable, it sets the flag only after the image is in place.
 */
package com.telrenia.android.localnews.ui.share

import android.graphics.drawable.Drawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlin.jvm.internal.Ref
import com.telrenia.android.dailynews.databinding.ShareImageBinding

class ShareImageRunnable(
    val drawable: Drawable?,
    val binding: ShareImageBinding,
    val news: News,
    val loadState: Ref.BooleanRef,
    val activity: ShareAppActivity,
    val onDone: Runnable

) : Runnable {
    override fun run() {
        if (drawable != null) {
            binding.imageView.setImageDrawable(drawable)
        } else {
            // Post items get the user-content placeholder, Discuss items depend on the stored auth
            // model, and every other type gets the loading placeholder.
            val defaultBg = when (news.objType) {
                ObjTypeEnum.Post.type -> R.drawable.small_news_user_content
                // discuss
                ObjTypeEnum.Discuss.type -> {
                    val authModel = try {
                        var json = ""
                        try {
                            // A missing entry or a read failure leaves json empty. A parse failure
                            // or a null result leaves authModel null, which falls through to the
                            // loading placeholder.
                            val stored = MMKV.defaultMMKV().decodeString("key_auth_model")
                            if (stored != null) {
                                json = stored
                            }
                        } catch (e: Exception) {
                            e.toString()
                        }
                        GsonProvider.getGson().fromJson(json, AuthModel::class.java)
                    } catch (e: Exception) {
                        e.toString()
                        null
                    }
                    if (authModel?.electionFlag == "US") {
                        R.drawable.small_election_share
                    } else {
                        R.drawable.big_news_loading
                    }
                }
                else -> R.drawable.big_news_loading
            }
            binding.imageView.setImageResource(defaultBg)
        }
        loadState.element = true
        activity.mainHandler.post(onDone)
    }
}
