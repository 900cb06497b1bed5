/*
 * Reads news articles aloud as a started foreground service, keeping all playback state in the
 * companion object so that screens, the floating window and notifications can read and drive it.
 * prepareTextChunks splits the current news into size-limited text chunks and then launches
 * initAudioParagraph on the IO scope. The paths held in audioFiles are played one at a time
 * through a single MediaPlayer: onCompletion advances paragraphIndex, and at the end
 * moveToNextNews skips blocked items and wraps to the start. Play and pause arrive as app
 * broadcasts handled by ActionReceiver or as media session callbacks, and in onPrepared the
 * autoPlay and fromPushWork flags decide whether a freshly prepared file starts by itself.
 * onCreate builds the player and media session that onStartCommand later activates and uses for
 * the foreground notification.
 */
package com.telrenia.android.localnews.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationManagerCompat
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.AudioPlayEvent
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayStatusEvent
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayUpdateEvent
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.home.news.ListenNewsFullPlayActivity
import com.tencent.mmkv.MMKV
import language.LanguageHelper
import floatwindow.FloatWindowManager
import kotlinx.coroutines.launch
import java.io.File
import app.news.util.Analytics
import app.news.util.ParagraphBuilder
import com.blankj.utilcode.util.FileUtils
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.news.util.TtsUtil
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.ui.common.UpdateFloatViewJob
import notification.NotificationFactory

class AudioService : Service(),
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * State lives here rather than on the service instance, so callers without a service reference
     * can read it, and it outlives a destroyed service for as long as the process lives.
     */
    companion object {
        /**
         * An audioType equal to this picks the morning fallback cover in updateMediaSession and
         * onStartCommand; any other value picks the evening one.
         */
        const val audioMorning = 1
        /**
         * Intent extra key read in onStartCommand; when its value equals startFromPushWork, both
         * fromPushWork and autoPlay become true, so prepared files wait for an explicit play.
         */
        const val startFrom = "audioservice_start_from"
        const val startFromPushWork = "audioservice_start_from_push_work"
        private const val intentPlay = "com.telrenia.android.dailynews_INTENT_KEY_PLAY"
        /**
         * Sent by playAudioType and sendPauseBroadcast and handled by ActionReceiver, which is
         * registered in onCreate, so they only have an effect while a service instance exists.
         */
        private const val intentPlayAudio = "com.telrenia.android.dailynews_INTENT_KEY_PLAY_AUDIO"
        private const val intentPauseAudio = "com.telrenia.android.dailynews_INTENT_KEY_PAUSE_AUDIO"
        var playbackPositionMs = 0L
        var audioType: Int = 0
        var startTime = 0L

        /**
         * The item being chunked and played; it is briefly null while moveToNextNews skips a
         * blocked item, and updateMediaSession does nothing while it is null.
         */
        var currentNews: News? = null
        /**
         * Set true in onStartCommand once a media session was activated, and false in onDestroy;
         * it decides whether a later start only re-chunks the text or performs first-time
         * activation.
         */
        var serviceRunning = false

        var sessionTag: String? = null
        /**
         * Held statically so the companion getters can report player state; created in onCreate,
         * released in onDestroy.
         */
        private var mediaSession: MediaSessionCompat? = null
        private var mediaPlayer: MediaPlayer? = null

        /**
         * Computed once when the companion is first loaded, so NewsApplication.INSTANCE must
         * already be set by then; prepareTextChunks empties this directory each time it runs.
         */
        val audioCacheDir =
            NewsApplication.INSTANCE.cacheDir.absolutePath + "/audio"

        /**
         * Character limit for one text chunk, reset by prepareTextChunks from the user language to
         * cpmFast (300) or cpmNormal (1000).
         */
        private var speechChunkSizeLimit: Int = 1000
        private const val cpmFast = 300
        private const val cpmNormal = 1000
        private var defSpeed = 1
        private var lastLanguage = ""

        /**
         * newsIndex points into newsList and paragraphIndex into audioFiles; both go back to 0
         * whenever a new list is set or chunks are re-prepared.
         */
        var newsList = ArrayList<News>()
        var audioFiles = ArrayList<String>()
        var textChunks = ArrayList<String>()
        var paragraphIndex = 0
        var newsIndex = 0

        /** The playback controls, as the listen screens hold them. */
        val controller: Companion get() = this

        /**
         * Reports false when no player exists, for example before onCreate or after onDestroy has
         * nulled it.
         */
        val isPlaying: Boolean get() = mediaPlayer?.isPlaying ?: false
        /**
         * Yields STATE_NONE without a player and STATE_PAUSED for any existing player that is not
         * playing, which includes one that has just completed a file or was never started.
         */
        val playbackState: Int
            get() {
                return mediaPlayer?.let {
                    if (it.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                }
                    ?: PlaybackStateCompat.STATE_NONE
            }

        fun performMediaControl() {
        }

        /**
         * Replaces the queue in place and points currentNews at its first item, or null for an
         * empty list; audioFiles and textChunks are left as they are until prepareTextChunks runs
         * again.
         */
        fun setNewsList(newsList: List<News>) {
            AudioService.newsIndex = 0
            AudioService.paragraphIndex = 0
            AudioService.newsList.clear()
            AudioService.newsList.addAll(newsList)
            AudioService.currentNews = AudioService.newsList.firstOrNull()
        }

        /**
         * Only a change of type restarts the queue at index 0; calling with the current type, as
         * the play button does, resumes without resetting newsIndex, and currentNews is not
         * touched either way.
         */
        fun playAudioType(newAudioType: Int) {
            if (newAudioType != audioType) {
                audioType = newAudioType
                newsIndex = 0
            }
            NewsApplication.INSTANCE.sendBroadcast(Intent(intentPlayAudio))
        }

        fun sendPauseBroadcast() {
            NewsApplication.INSTANCE.sendBroadcast(Intent(intentPauseAudio))
        }

        /**
         * Refreshes the floating play window; playing and forced are passed through to
         * UpdateFloatViewJob, and forced lets onCreate show it before anything plays.
         */
        fun showListenNotification(playing: Boolean, forced: Boolean) {
            // The show event is logged only when no floating window is already up and the call
            // either reports playback or forces display.
            if (!FloatWindowManager.isShowing() && (playing || forced)) {
                Analytics.logEvent(
                    "Sum_ListenNewsApp_AppIcon_Show",
                    "From", "ListentoNews"
                )
            }
            val news = currentNews
            val coverUrl = news?.cover ?: ""
            // The choice between pause and play is made from the player state at click time, not
            // from the playing argument given when the view was built.
            val onPlayPauseClick = {
                if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    Analytics.logEvent(
                        "Sum_ListenNewsApp_Pause_Click",
                        "From", "ListentoNews"
                    )
                    sendPauseBroadcast()
                } else {
                    Analytics.logEvent(
                        "Sum_ListenNewsApp_Play_Click",
                        "From", "ListentoNews"
                    )
                    // Passing the current audioType keeps newsIndex, so this resumes the queue
                    // rather than restarting it.
                    playAudioType(audioType)
                }
                Unit
            }
            val onCloseClick = {
                Analytics.logEvent(
                    "Sum_ListenNewsApp_Close_Click",
                    "From", "ListentoNews"
                )
                sendPauseBroadcast()
            }
            // Opens the full player for the news current at click time; nothing happens if
            // currentNews is null then.
            val onFloatClick = {
                Analytics.logEvent(
                    "Sum_ListenNewsApp_AppIcon_Click",
                    "From", "ListentoNews"
                )
                currentNews?.let {
                    ListenNewsFullPlayActivity.launchFromBanner(
                        NewsApplication.INSTANCE,
                        it.newsId,
                        audioType
                    )
                }
                Unit
            }
            UpdateFloatViewJob(
                playing,
                forced,
                onPlayPauseClick,
                onCloseClick,
                coverUrl,
                onFloatClick
            ).update()
        }
    }

    /**
     * autoPlay and fromPushWork gate onPrepared: a prepared file starts by itself only when both
     * are false, which happens after an explicit play from the receiver or the media session.
     */
    private var autoPlay = true
    private var fromPushWork: Boolean = false
    /**
     * Guards onStartCommand so the foreground notification is requested once per service instance.
     */
    private var foregroundStarted = false
    /**
     * The media session advertises only play and pause, matching the two session callbacks set in
     * onCreate.
     */
    private val supportedActions =
        PlaybackStateCompat.ACTION_PLAY_PAUSE

    /**
     * Started-only service: binding returns null, and control goes through broadcasts, the media
     * session and the companion.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Inner class so the handlers can reach the instance fields autoPlay and fromPushWork and call
     * startPlayback.
     */
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { intent ->
                when (intent.action) {
                    intentPauseAudio -> {
                        mediaPlayer?.pause()
                        updateMediaSession(false)
                        showListenNotification(false, false)
                    }

                    // Clearing both flags makes onPrepared start every file prepared afterwards,
                    // so playback carries on through the following paragraphs and news.
                    intentPlayAudio -> {
                        fromPushWork = false
                        autoPlay = false
                        startPlayback()
                    }
                }
            }
        }
    }

    /**
     * Both playAudio and onCompletion prepare asynchronously; this callback decides whether the
     * prepared file starts right away or waits for startPlayback.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        if (!fromPushWork && !autoPlay) {
            startPlayback()
        }
    }

    /**
     * Advances to the next audio file of the current news or, past the last one, to the next news.
     * With three files and paragraphIndex 2, the index becomes 3, which is not below 3, so the
     * news branch runs.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        paragraphIndex += 1
        val isPlaying = paragraphIndex < audioFiles.size
        // The player has just finished a file, so the session state reported here is STATE_PAUSED
        // even when isPlaying is true; only the notification receives the true flag.
        updateMediaSession(isPlaying)
        showListenNotification(isPlaying, false)
        if (isPlaying) {
            // Play next file
            audioFiles[paragraphIndex].let {
                // An empty path is skipped without preparing anything.
                if (it.isNotEmpty()) {
                    try {
                        mediaPlayer?.let { mediaPlayer ->
                            mediaPlayer.reset()
                            // reset first returns the player to the idle state, the only state in
                            // which MediaPlayer accepts a new data source.
                            mediaPlayer.setDataSource(it)
                            mediaPlayer.prepareAsync()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // Move to next news for playback
            if (newsList.isNotEmpty()) {
                // After the move, currentNews is either a non-blocked item or, on wrap-around, the
                // first item with autoPlay set, so the next prepared file waits for a play action.
                moveToNextNews()
                currentNews?.let {
                    updateMediaSession(false)
                    showListenNotification(false, false)
                    // Starts chunking the new item from scratch, which also clears audioFiles and
                    // resets paragraphIndex.
                    prepareTextChunks()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Forced so the floating window appears before any playback has begun.
        showListenNotification(false, true)
        // Register BroadcastReceiver for play and pause actions
        ActionReceiver().let {
            val intentFilter = IntentFilter(intentPlay).apply {
                addAction(intentPlayAudio)
                addAction(intentPauseAudio)
            }
            // The overload with a flags argument is used from API 26, marking the receiver as
            // exported.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                registerReceiver(it, intentFilter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(it, intentFilter)
            }
        }
        // Tts Audio service listener
        TtsUtil.listener = AudioTtsCallback(this)
        // MediaPlayer
        mediaPlayer = MediaPlayer().apply {
            // One player is reused for every file; playAudio and onCompletion reset it before each
            // new source.
            setOnPreparedListener(this@AudioService)
        }
        mediaPlayer?.setOnCompletionListener(this)
        if (currentNews == null) {
            currentNews = newsList.firstOrNull()
        }
        // stopSelf does not return early: the rest of onCreate still runs, and with no news no
        // media session is built, which turns the activation branch in onStartCommand into a
        // no-op.
        if (currentNews == null) {
            stopSelf()
        }
        // Get current news and tts text chunks
        if (currentNews != null) {
            // Get news text chunks, split by paragraph
            prepareTextChunks()
            // MediaSession
            mediaSession = MediaSessionCompat(
                this@AudioService,
                "AudioService"
            )
                .apply {
                    setFlags(
                        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                                or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                    )
                }
            // Mirrors ActionReceiver, so hardware media buttons and system controls behave like
            // the app's own play and pause.
            mediaSession?.setCallback(
                object : MediaSessionCompat.Callback() {
                    // pause
                    override fun onPause() {
                        mediaPlayer?.pause()
                        updateMediaSession(false)
                        showListenNotification(false, false)
                    }

                    // play
                    override fun onPlay() {
                        fromPushWork = false
                        autoPlay = false
                        startPlayback()
                    }
                },
                null
            )
        }
    }

    /** Plays one synthesized file from its start; onPrepared starts it. */
    fun playAudio(path: String) {
        try {
            mediaPlayer?.let { mediaPlayer ->
                mediaPlayer.reset()
                mediaPlayer.setDataSource(path)
                mediaPlayer.prepareAsync()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Starts whatever file the player currently holds, after clearing the pending listen push and
     * its morning and evening flags so it is not offered again.
     */
    fun startPlayback() {
        // Cancel the listen news push and reset its morning and evening flags
        NotificationManagerCompat.from(NewsApplication.INSTANCE).apply {
            cancel(10002)
            try {
                MMKV.defaultMMKV().encode("KEY_LISTEN_NEWS_MORNING", false)
            } catch (e: Exception){
                // Storage failures are swallowed here so playback still starts.
                e.toString()
            }
            try {
                MMKV.defaultMMKV().encode("KEY_LISTEN_NEWS_EVENING", false)
            } catch (e: Exception){
                e.toString()
            }
        }
        // Afterwards the session, the floating window and the event bus are told about the new
        // state, the last one using isPlaying as read after start.
        mediaPlayer?.start()
        // Update medisSession
        updateMediaSession(true)
        // Update listen news notification, also update listen notification if changed
        showListenNotification(true, false)
        // Update listen news status
        isPlaying.let {
            (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postEvent(false, AudioPlayEvent::class.java.name, AudioPlayEvent(it))
        }
    }

    /**
     * The playing argument only feeds the notification; the session playback state is read from
     * the player itself. All work happens in the image callback, and nothing happens when
     * currentNews is null.
     */
    fun updateMediaSession(playing: Boolean) {
        currentNews?.let { news ->
            NotificationFactory.loadNewsImage(
                news, PushNotifyTask.Companion.NewsImageWidth,
                PushNotifyTask.Companion.NewsImageHeight
            ) {
                // Falls back to a bundled cover chosen by audioType when no news image was loaded.
                val defaultCover: Bitmap? = it ?: if (audioType == audioMorning) {
                    BitmapFactory.decodeResource(
                        resources,
                        com.telrenia.android.dailynews.R.drawable.push_morning_paper
                    )
                } else {
                    BitmapFactory.decodeResource(
                        resources,
                        com.telrenia.android.dailynews.R.drawable.push_evening_news
                    )
                }
                // 更新媒体会话元数据
                mediaSession?.let { session ->
                    MediaMetadataCompat.Builder().apply {
                        putString(MediaMetadataCompat.METADATA_KEY_TITLE, news.title)
                        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, news.description)
                        putString(MediaMetadataCompat.METADATA_KEY_ALBUM, news.mediaName)
                        // A duration of -1 marks the length as unknown, since one news is spoken
                        // as several separate files.
                        putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L)
                        putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, defaultCover)
                    }.build().let {
                        session.setMetadata(it)
                    }

                    // Refresh media session playback state
                    // build the new PlaybackState
                    val newState = PlaybackStateCompat.Builder()
                        .setActions(supportedActions)
                        .setState(
                            playbackState,
                            0L,
                            1f,
                            SystemClock.elapsedRealtime()
                        )
                    // Set the new state
                    session.setPlaybackState(newState.build())

                    NotificationManagerCompat.from(NewsApplication.INSTANCE).apply {
                        // The previous notification is cancelled and re-posted under the same id,
                        // so at most one audio notification is shown.
                        cancel(100011)
                        val notification =
                            NotificationFactory.createAudioNotification(
                                this@AudioService,
                                news,
                                defaultCover,
                                session,
                                playing
                            )
                        notify(100011, notification)
                    }
                }
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postEvent(false, ListenNewsPlayStatusEvent::class.java.name, ListenNewsPlayStatusEvent(playbackState))
                currentNews?.let {
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postEvent(false, ListenNewsPlayUpdateEvent::class.java.name, ListenNewsPlayUpdateEvent(it))
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any new start first pauses current playback, so starting the service never interrupts
        // mid-chunk with overlapping audio.
        if (isPlaying) {
            mediaPlayer?.pause()
            updateMediaSession(false)
            showListenNotification(false, false)
        }
        // A start without the push-work extra clears both flags, and prepared files then start by
        // themselves.
        fromPushWork = intent?.getStringExtra(startFrom) == startFromPushWork
        autoPlay = fromPushWork
        // On a repeat start only the text is rebuilt for the current news; session setup and the
        // foreground call are not repeated.
        if (serviceRunning) {
            if (currentNews != null) {
                prepareTextChunks()
            }
        } else {
            // Runs only if onCreate built a session, which requires a current news.
            mediaSession?.let { session ->
                // Activate mediaSession
                session.setActive(true)
                val newState = PlaybackStateCompat.Builder()
                    .setActions(supportedActions)
                    .setState(
                        playbackState,
                        0L,
                        1f,
                        SystemClock.elapsedRealtime()
                    )
                // Set the new state
                mediaSession?.setPlaybackState(newState.build())
                // Create notification for forground service
                if (!foregroundStarted) {
                    // Catches failures thrown while requesting the image or the foreground call
                    // during this call; they are dropped.
                    runCatching {
                        currentNews?.let { news ->
                            NotificationFactory.loadNewsImage(
                                news,
                                PushNotifyTask.Companion.NewsImageWidth,
                                PushNotifyTask.Companion.NewsImageHeight
                            ) { picItem ->
                                val defaultCover: Bitmap? = picItem ?: if (audioType == audioMorning) {
                                        BitmapFactory.decodeResource(
                                            resources,
                                            com.telrenia.android.dailynews.R.drawable.push_morning_paper
                                        )
                                    } else {
                                        BitmapFactory.decodeResource(
                                            resources,
                                            com.telrenia.android.dailynews.R.drawable.push_evening_news
                                        )
                                    }
                                // 更新媒体会话元数据
                                val mediaMetadata = MediaMetadataCompat.Builder().apply {
                                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentNews?.title)
                                    putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentNews?.description)
                                    putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentNews?.mediaName)
                                    putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L)
                                    putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, defaultCover)
                                }.build()
                                mediaSession?.setMetadata(mediaMetadata)
                                // From API 33 the foreground call also names the media playback
                                // service type.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                                    startForeground(
                                        100011,
                                        NotificationFactory.createAudioNotification(
                                            this@AudioService,
                                            news,
                                            picItem,
                                            mediaSession!!
                                        )
                                    )
                                } else {
                                    startForeground(
                                        100011,
                                        NotificationFactory.createAudioNotification(
                                            this@AudioService,
                                            news,
                                            picItem,
                                            mediaSession!!
                                        ),
                                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                                    )
                                }
                            }
                            // Set once loadNewsImage returns rather than inside its callback, so a
                            // repeated start never requests a second foreground notification.
                            foregroundStarted = true
                        } ?: run {
                            // Without a current news there is nothing to show, so the service
                            // stops itself.
                            stopSelf()
                        }
                    }.onFailure {
                        it.toString()
                    }
                }
                // Set only when a session existed, so a service without one keeps taking this
                // branch on later starts.
                serviceRunning = true
            }
        }
        // The system does not recreate the service after killing it; a new start is needed.
        return START_NOT_STICKY
    }

    /**
     * Nulling the player afterwards makes isPlaying report false and playbackState report
     * STATE_NONE.
     */
    override fun onDestroy() {
        FloatWindowManager.dismiss()
        super.onDestroy()
        serviceRunning = false
        mediaSession?.setCallback(null, null)
        mediaSession?.setActive(false)
        mediaSession?.release()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Recursively skips blocked items. With newsList [a, b, c], newsIndex 0 and b blocked, the
     * index goes to 1, b is rejected, the recursion moves to 2 and c becomes current; if c were
     * blocked too, the index would reach 3 and the queue would wrap to a.
     */
    fun moveToNextNews() {
        paragraphIndex = 0
        newsIndex += 1
        if (newsIndex < newsList.size) {
            currentNews = newsList[newsIndex]
            currentNews?.let {
                // The non-short-circuit or evaluates both checks even when the media alone is
                // blocked.
                it.mediaId.let { mediaid ->
                    // Both filters are always evaluated
                    NewsFilter.isMediaBlocked(mediaid) or NewsFilter.isNewsBlocked(
                        it
                    )
                }.let { invalid ->
                    if (invalid) {
                        currentNews = null
                        moveToNextNews()
                    }
                }
            }
        } else {
            // On wrap-around the first item is used without the block check, and autoPlay is set
            // so the restarted queue does not play on its own.
            currentNews = newsList.firstOrNull()
            autoPlay = true
            paragraphIndex = 0
            newsIndex = 0
        }
    }

    /**
     * Rebuilds textChunks for currentNews on the calling thread, then hands the rest to
     * initAudioParagraph on the IO scope. When currentNews is null the lists and directory are
     * still cleared, but no chunks are built.
     */
    fun prepareTextChunks() {
        val language = LanguageHelper.getUserLanguage()
        // These languages get the smaller 300-character limit; every other language gets 1000.
        if (language == "bn" || language == "hi" || language == "ta" || language == "kr" || language == "jp") {
            speechChunkSizeLimit = cpmFast
        } else {
            speechChunkSizeLimit = cpmNormal
        }
        currentNews.toString()
        paragraphIndex = 0
        audioFiles.clear()
        textChunks.clear()
        // Clear audio directory
        FileUtils.deleteAllInDir(File(audioCacheDir))
        currentNews?.let { news ->
            textChunks.addAll(ArrayList<String>().apply {
                // Split news content into chunks below the length limit, by paragraph
                val paragraphs = if (news.isNewsPostDiscuss) {
                    // NewsPostDiscuss news
                    when (news.objType) {
                        ObjTypeEnum.Discuss.type -> {
                            mutableListOf<ParagraphModel>().apply {
                                add(
                                    ParagraphModel.NewsParagraph(
                                        news,
                                        news.realElectionContent?.content ?: "",
                                        0
                                    )
                                )
                            }
                        }

                        ObjTypeEnum.Post.type -> {
                            mutableListOf<ParagraphModel>().apply {
                                add(
                                    ParagraphModel.NewsParagraph(
                                        news,
                                        news.realPostContent?.content ?: "",
                                        0
                                    )
                                )
                            }
                        }

                        else -> {
                            ParagraphBuilder.buildNewsParagraphs(
                                NewsApplication.INSTANCE,
                                news,
                                false
                            )
                        }
                    }
                } else {
                    ParagraphBuilder.buildNewsParagraphs(
                        NewsApplication.INSTANCE,
                        news,
                        false
                    )
                }
                paragraphs.size.toString().toString()
                paragraphs.toString()
                news.content.toString()
                // Text collected so far, starting with the title
                var chunk = news.title + "."
                // Chunks are built greedily. Each paragraph is appended to the text collected so
                // far while that text stays under speechChunkSizeLimit characters; a paragraph that
                // would take it over the limit starts the next chunk. The last paragraph always
                // flushes whatever has been collected. With limit 1000, title "T"
                // and two paragraphs of 300 characters each, the result is a single chunk "T. p1
                // p2" of 604 characters.
                for (i in 0 until paragraphs.count()) {
                    paragraphs[i].let {
                        val paragraph = when (it) {
                            is ParagraphModel.FirstParagraph -> it.paragraph
                            is ParagraphModel.NewsParagraph -> it.paragraph
                            is ParagraphModel.NewsLastParagraph -> it.paragraph
                            else -> ""
                        }
                        // A chunk that has already reached the limit yields an empty candidate,
                        // and the paragraph is then not added to it.
                        if (chunk.length < speechChunkSizeLimit) {
                            "$chunk $paragraph"
                        } else {
                            ""
                        }
                    }.let { textChunk ->
                        chunk = if (i == paragraphs.size - 1) {
                            if (textChunk.trim().isNotEmpty()) {
                                add(textChunk)
                            }
                            ""
                        } else {
                            // Example with limit 300, title T, p1 of 200, p2 of 150 and last p3 of
                            // 50 characters: T. p1 is 203 and is kept; adding p2 gives 354, so T.
                            // p1 is emitted and p2 alone becomes the chunk; p3 is last, so p2 p3
                            // (201) is emitted, giving two chunks. With no paragraphs the loop
                            // never runs and nothing, not even the title, is added.
                            if (textChunk.length < speechChunkSizeLimit) {
                                textChunk
                            } else {
                                if (chunk.trim().isNotEmpty()) {
                                    add(chunk)
                                }
                                // The overflowing paragraph starts the next chunk, and one too
                                // long for a chunk by itself is a chunk of its own.
                                textChunk.removePrefix("$chunk ").let { paragraph ->
                                    if (paragraph.length < speechChunkSizeLimit) {
                                        paragraph
                                    } else {
                                        add(paragraph)
                                        ""
                                    }
                                }
                            }
                        }
                    }
                }
            })

            // Init audio file directory
            NewsCoroutines.ioScope.launch {
                // Runs only after textChunks is complete; prepareTextChunks itself returns without
                // waiting for this work.
                initAudioParagraph()
            }
        }
    }
}
