/*
 * A Runnable that carries a `target`, an `arg` and a `kind`, and runs the `when` branch chosen by
 * `kind` once `run` is called. Most branches cast the two objects and forward them to another
 * call. Kind 5 detects which SDK kits are present and logs them only when that set differs from
 * the stored bitmask. Kind 7 fills a news card with cover images. Any kind above 7 moves
 * MainActivity to its video tab for a pushed news id.
 */
package app.callback

import android.content.Context
import android.os.Bundle
import android.util.Pair
import androidx.media3.exoplayer.audio.c_2
import androidx.media3.exoplayer.drm.a_2
import app.feed.ui.NewsCardViewHolder
import com.applovin.exoplayer2.d.g_2
import com.applovin.exoplayer2.l.w_2
import com.facebook.appevents.m_2
import com.google.android.exoplayer2.offline.DownloadHelper
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.PostContent
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.widget.CoverImageView
import com.telrenia.android.dailynews.databinding.ActivityMainBinding
import com.google.android.exoplayer2.source.MediaSource
import ui.home.video.HomeVideoFragment

// Runs one of several posted callbacks; kind selects which one.
class TaskRunnable(val target: Any, val arg: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val forwarder = target as SourceList.EventForwarder
                val pair = arg as Pair<*, *>
                // `pair.first` must be an Int and `pair.second` a MediaPeriodId, or the cast
                // throws when the runnable runs.
                forwarder.outer.eventListener.onPeriodEvent(pair.first as Int, pair.second as MediaSource.MediaPeriodId)
            }
            1 -> {
                val dispatcher = target as c_2.a_2
                val counters = arg as DecoderCounters
                dispatcher.b.l(counters)
            }
            2 -> {
                val request = target as a_2.a_3
                val session = arg as a_2
                session.p(request.a, request.b)
            }
            // Kinds 1 to 4 only cast their two objects and pass them on, so a mismatched pair
            // throws ClassCastException here.
            3 -> g_2.a_2.f(target as g_2.a_2, arg as g_2)
            4 -> w_2.a(target as w_2, arg as w_2.b_2)
            5 -> {
                val context = target as Context
                val logger = arg as m_2
                val bundle = Bundle()

                // `names` and `suffixes` are parallel arrays, so index i in one pairs with index i
                // in the other. Adding a kit means adding both entries at the same index. The 11
                // entries give bit positions 0 to 10.
                val names = arrayOf("com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService")

                val suffixes = arrayOf("core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included")

                // One bit per kit found on the classpath; logged again only when the set changes.
                var bitmask = 0
                // Worked example: if only the first and third names load (i = 0 and 2), then
                // bitmask = 1 + 4 = 5, and the bundle holds `core_lib_included` = 1 and
                // `share_lib_included` = 1. Missing kits leave no key in the bundle.
                for (i in names.indices) {
                    val key = names[i]
                    val suffix = suffixes[i]
                    try {
                        Class.forName(key)
                        bundle.putInt(suffix, 1)
                        // Each i is added once, so this sum equals setting bit i.
                        bitmask += 1 shl i
                    } catch (e: ClassNotFoundException) {
                    }
                }
                val prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                // The stored default is 0, so when no kit is found and nothing was stored before,
                // the masks match and no event is logged.
                if (prefs.getInt("kitsBitmask", 0) != bitmask) {
                    prefs.edit().putInt("kitsBitmask", bitmask).apply()
                    logger.g("fb_sdk_initialize", bundle)
                }
            }
            6 -> DownloadHelper.f(target as DownloadHelper, arg as DownloadHelper.Callback)
            7 -> {
                val holder = target as NewsCardViewHolder
                val postContent = arg as PostContent
                val binding = holder.binding
                // Both URL lists are mapped from the same `imgList`, so they have the same length
                // and order, and index i of each refers to the same image.
                CoverImageView.showImages(
                    binding.coverContent,
                    postContent.imgList.map { it.bigUrl },
                    postContent.imgList.map { it.thumbUrl },
                    4,
                    8
                )
            }
            else -> {
                // Handles every kind above 7.
                val activity = target as MainActivity
                val newsId = arg as kotlin.jvm.internal.Ref.LongRef
                // With no video fragment, nothing runs: the push is not applied and the tab does
                // not change.
                activity.videoFragment?.let {
                    HomeVideoFragment.applyPushNews(it, newsId.element)
                    (activity.requireBinding() as ActivityMainBinding).bottomBar.selectedItemId = R.id.navigation_video
                    (activity.requireBinding() as ActivityMainBinding).bottomBar.performClick()
                    // The push news is applied before the bottom bar and tab are switched to
                    // video.
                    activity.selectTab(R.id.navigation_video, true)
                }
            }
        }
    }
}
