/*
 * Posts a news push once its bitmap load finishes and records failure in a shared IntRef. When the
 * full-screen permission is granted it posts a full-screen notification. Otherwise, on API 33 and
 * above, it posts a media-style notification backed by a MediaSessionCompat, and older versions
 * give up. Both kinds use the same id, so each replaces the last. After a successful post it
 * updates AudioService statics and PushPrefStore show times, and it may preload ads or light the
 * screen.
 */
package com.telrenia.android.localnews.core.push.task

import app.ad.AdHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationManagerCompat
import kotlin.jvm.internal.Ref.IntRef
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.service.AudioService
import notification.NotificationFactory
import push.PushFailCode
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.PushPrefStore

/**
 * resultState is only ever written with DISPLAY_FAILED; a success leaves whatever value the caller
 * put there.
 */
class ShowPushNotification(
    private val paperType: Int,
    private val pushTag: String,
    private val news: News,
    private val config: PushConfig?,
    private val dayTimeInMillis: Boolean,
    private val resultState: IntRef
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        try {
            // A null bitmap falls back to a bundled image chosen by AudioService.audioType, which
            // a successful call sets to paperType, so the fallback follows the last paper shown:
            // audioType 1 picks the morning drawable and any other value picks the evening one.
            val finalBitmap = bitmap
                ?: BitmapFactory.decodeResource(
                    NewsApplication.requireBaseContext().resources,
                    if (AudioService.audioType == 1) {
                        R.drawable.push_morning_paper
                    } else {
                        R.drawable.push_evening_news
                    }
                )
            val appContext = NewsApplication.requireBaseContext()
            val showResult = if (FullScreenPermissionChecker.isGranted(NewsApplication.INSTANCE)) {
                val notification = NotificationFactory.createFullScreenNotification(
                    appContext,
                    paperType,
                    news,
                    config,
                    finalBitmap,
                    pushTag,
                    dayTimeInMillis
                )
                // A null from the factory counts as a failed show and ends in DISPLAY_FAILED
                // below.
                if (notification != null) {
                    NotificationManagerCompat.from(NewsApplication.INSTANCE)
                        .notify(100011, notification)
                    true
                } else false
            } else {
                // S_V2 is API 32, so the media notification is used only from API 33 up; older
                // versions without full-screen permission fail here.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    // The previous session is released before a new one replaces it, so at most
                    // one session from this class stays active.
                    lastMediaSession?.release()
                    val mediaSession =
                        MediaSessionCompat(NewsApplication.INSTANCE, "mediaSession")
                    lastMediaSession = mediaSession
                    mediaSession.setActive(true)
                    val metadataCompat = MediaMetadataCompat.Builder()
                    metadataCompat.putString(
                        MediaMetadataCompat.METADATA_KEY_TITLE,
                        news.title
                    )
                    metadataCompat.putString(
                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                        news.description
                    )
                    metadataCompat.putString(
                        MediaMetadataCompat.METADATA_KEY_ALBUM,
                        news.mediaName
                    )
                    metadataCompat.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L)
                    metadataCompat.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, finalBitmap)
                    mediaSession.setMetadata(metadataCompat.build())
                    val playbackState = PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_NONE, 0L, 0.0f)
                        .build()
                    mediaSession.setPlaybackState(playbackState)
                    val manager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
                    // Removes any notification already under this id, including a full-screen one,
                    // before the media notification is posted.
                    manager.cancel(100011)
                    manager.notify(
                        100011,
                        NotificationFactory.createMediaNotification(
                            appContext,
                            news,
                            finalBitmap,
                            mediaSession,
                            false,
                            true,
                            pushTag
                        )
                    )
                    true
                } else {
                    resultState.element = PushFailCode.DISPLAY_FAILED
                    false
                }
            }
            if (showResult) {
                AudioService.audioType = paperType
                AudioService.sessionTag = news.dataId
                // With millisecond dayTime the value is cut to seconds, e.g. 90_000 becomes 90;
                // otherwise it is stored as is.
                AudioService.startTime = if (dayTimeInMillis) {
                    news.dayTime / 1000
                } else {
                    news.dayTime
                }
                PushPrefStore.putObject("key_daily_paper_config", config)
                // paperType 1 records morning-paper times; every other value records under the
                // hot-news keys, each as epoch milliseconds and a dashed date string.
                if (paperType == 1) {
                    PushPrefStore.putLong(
                        "last_morning_paper_push_show_time",
                        System.currentTimeMillis()
                    )
                    PushPrefStore.putString(
                        "last_morning_paper_show_date",
                        DateUtils.formatDateDash(System.currentTimeMillis())
                    )
                } else {
                    PushPrefStore.putLong(
                        "last_hot_news_push_show_time",
                        System.currentTimeMillis()
                    )
                    PushPrefStore.putString(
                        "last_hot_news_push_show_date",
                        DateUtils.formatDateDash(System.currentTimeMillis())
                    )
                }
                // With a null config both checks below are false, so no ads are preloaded and the
                // screen is not lit.
                if (config?.preLoadAds == 1) {
                    // preload Ads
                    AdHelper.loadAdsWithoutPreload()
                }
                if (DeviceUtils.canLightScreen(appContext)) {
                    if (config?.lightScreen == 1) {
                        DeviceUtils.lightScreen(appContext)
                    }
                }
            } else {
                // Reached when the full-screen factory returned null; the other failing branch has
                // already set the same code.
                resultState.element = PushFailCode.DISPLAY_FAILED
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            resultState.element = PushFailCode.DISPLAY_FAILED
        }
    }

    private companion object {
        // The session behind the media notification currently posted under id 100011.
        @Volatile
        private var lastMediaSession: MediaSessionCompat? = null
    }
}
