/*
 * Defines the app's Room database: the annotation lists the entity tables and the schema version,
 * and the abstract class declares DAO getters that Room's generated subclass implements. Callers
 * reach it through getInstance, which builds the "news.db" file once per process under a lock and
 * caches the result. Opening an older file runs the 1→2 and 2→3 migrations in sequence, and later
 * DAO calls on that cached object read and write the tables.
 */
package com.telrenia.android.localnews.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.news.dao.CityNewsDao
import app.news.dao.CommentRecordDao
import app.news.dao.DailyHistoryNewsDao
import app.news.dao.DetailNewsReqDao
import app.news.dao.ElectionNewsDao
import app.news.dao.ElectionScheduleDao
import app.news.dao.FavorNewsDao
import app.news.dao.FcmPushDao
import app.news.dao.FollowNewsDao
import app.news.dao.ForyouNewsDao
import app.news.dao.LocalNewsDao
import app.news.dao.LocalPushDao
import app.news.dao.NewsDatabaseMigrations
import app.news.dao.NewsMediaDao
import app.news.dao.NewsRepository
import app.news.dao.NoticeDao
import app.news.dao.PreferenceNewsDao
import app.news.dao.PushConfigDao
import app.news.dao.PushNewsRecordDao
import app.news.dao.ReadingReportsDao
import app.news.dao.RelateNewsDao
import app.news.dao.ResidentPushDao
import app.news.dao.ResidentPushDao2
import app.news.dao.SearchNewsDao2
import app.news.dao.LocalNewsDao2
import app.news.dao.SearchNewsDao
import app.news.dao.SearchVideoNewsDao
import app.news.dao.TodayNewsDao
import app.news.dao.TopNewsDao
import app.news.dao.VideoNewsDao
import kotlinx.coroutines.sync.Mutex
import com.telrenia.android.localnews.model.CommentRecord
import com.telrenia.android.localnews.model.DailyHistoryNews
import com.telrenia.android.localnews.model.DetailNewsReqRecord as DetailNewsReq
import com.telrenia.android.localnews.model.FavorNews
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.FollowNews
import com.telrenia.android.localnews.model.ForyouNews
import com.telrenia.android.localnews.model.LocalNews
import com.telrenia.android.localnews.model.LocalPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.Notice as NoticeNews
import com.telrenia.android.localnews.model.PreferenceNews
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushNewsRecord
import com.telrenia.android.localnews.model.ReadingReports as Reading
import com.telrenia.android.localnews.model.RelateNews
import com.telrenia.android.localnews.model.ResidentPush
import com.telrenia.android.localnews.model.SearchNews
import com.telrenia.android.localnews.model.SearchVideoNews
import com.telrenia.android.localnews.model.TopNews
import com.telrenia.android.localnews.model.VideoNews

/**
 * On open, Room compares version 3 with the version stored in the file. An empty autoMigrations
 * list means upgrades depend entirely on the migrations added in getInstance. When no migration
 * path covers the gap, fallbackToDestructiveMigration lets Room drop and recreate every table, so
 * stored rows are lost.
 */
@Database(
    entities = [News::class, NewsMedia::class, Tag::class, PushConfig::class, PushNewsRecord::class, DetailNewsReq::class, FollowNews::class,
        FavorNews::class, DailyHistoryNews::class, ResidentPush::class, Reading::class, RetainPVReport::class, PreferenceNews::class,
        NoticeNews::class, AdSource::class, RelateNews::class, CategoryVisColumnContent::class,
        SearchNews::class, SearchVideoNews::class, VideoNews::class, CommentRecord::class, TopNews::class, UserParams::class,
        AdDetailUseRecord::class, LocalPush::class, ForyouNews::class, LocalNews::class, FcmPush::class, PushNewsFlow::class, PushNewsFlowDetail::class],
    version = 3,
    exportSchema = true,
    autoMigrations = [
    ]
)
/**
 * Room generates the concrete subclass at build time, so every abstract method here must return a
 * DAO type Room can implement.
 */
abstract class NewsDb : RoomDatabase() {
    /**
     * These getter names do not follow the DAO types they return; getCommentDao, for instance,
     * yields TopNewsDao, so callers should pick a getter by its return type.
     */
    abstract fun getLocalNewsDao(): NewsDao
    abstract fun getArticleDao(): OfflineNewsDao
    abstract fun getUserDao(): ResidentPushDao
    abstract fun getTagDao(): PushConfigDao
    abstract fun getRegionDao(): PushNewsRecordDao
    abstract fun getDraftDao(): DetailNewsReqDao
    abstract fun getBookmarkDao(): FollowNewsDao
    abstract fun getAdDao(): FavorNewsDao
    abstract fun getHistoryDao(): NewsMediaDao
    abstract fun getFollowDao(): DailyHistoryNewsDao
    abstract fun getPushDao(): ReadingReportsDao
    abstract fun getSourceDao(): LocalNewsDao
    abstract fun getTopicDao(): NoticeDao
    abstract fun getReadStateDao(): PreferenceNewsDao
    abstract fun getSettingsDao(): RelateNewsDao
    abstract fun getCategoryDao(): ForyouNewsDao
    abstract fun getCacheDao(): SearchNewsDao
    abstract fun getSearchVideoDao(): SearchVideoNewsDao
    abstract fun getSearchDao(): NewsRepository
    abstract fun getVideoDao(): VideoNewsDao
    abstract fun getCommentDao(): TopNewsDao
    abstract fun getLikeDao(): CommentRecordDao
    abstract fun getFeedDao(): LocalPushDao
    abstract fun getOfflineDao(): FcmPushDao
    abstract fun getAlertDao(): CityNewsDao
    abstract fun getMediaDao(): TodayNewsDao
    abstract fun getLocationDao(): ElectionNewsDao
    abstract fun getNotificationDao(): ElectionScheduleDao

    // The DAO getters that NewsDb_Impl implements; the getters above hand these on.
    abstract fun fcmPushDao(): FcmPushDao
    /**
     * Several types here also come back from the getters above, for example FollowNewsDao from
     * both getBookmarkDao and followNewsDao.
     */
    abstract fun followNewsDao(): FollowNewsDao
    abstract fun foryouNewsDao(): ForyouNewsDao
    abstract fun videoNewsDao(): VideoNewsDao
    abstract fun localPushDao(): LocalPushDao
    abstract fun electionScheduleDao(): ElectionScheduleDao
    abstract fun newsDao(): NewsDao
    abstract fun newsMediaDao(): NewsMediaDao
    abstract fun cityNewsDao(): CityNewsDao
    abstract fun offlineNewsDao(): OfflineNewsDao
    abstract fun searchNewsDao(): SearchNewsDao
    abstract fun residentPushDao(): ResidentPushDao
    abstract fun detailNewsReqDao(): DetailNewsReqDao
    abstract fun preferenceNewsDao(): PreferenceNewsDao
    abstract fun relateNewsDao(): RelateNewsDao
    abstract fun residentPushDao2(): ResidentPushDao2
    abstract fun searchNewsDao2(): SearchNewsDao2
    abstract fun videoNewsDao2(): VideoNewsDao
    abstract fun commentRecordDao(): CommentRecordDao
    abstract fun searchVideoNewsDao(): SearchVideoNewsDao
    abstract fun favorNewsDao(): FavorNewsDao
    abstract fun todayNewsDao(): TodayNewsDao
    abstract fun localNewsDao(): LocalNewsDao
    abstract fun pushConfigDao(): PushConfigDao
    abstract fun newsRepository(): NewsRepository
    abstract fun dailyHistoryNewsDao(): DailyHistoryNewsDao
    abstract fun topNewsDao(): TopNewsDao
    abstract fun localNewsDao2(): LocalNewsDao2

    companion object {
        /**
         * Volatile makes the assignment from the locked block visible to threads that read
         * instance on the unlocked fast path, so they see the fully built database rather than a
         * stale null.
         */
        @Volatile
        private var instance: NewsDb? = null

        /**
         * This coroutine Mutex is shared by everyone who uses NewsDb.mutex and suspends instead of
         * blocking. getInstance does not take it; its lock is the synchronized block below.
         */
        val mutex: Mutex = Mutex()

        fun getInstance(context: Context): NewsDb {
            // This is double-checked locking: the common case returns the cached database without
            // locking, and only a null instance leads to locking on the companion object.
            return instance ?: synchronized(this) {
                // A second thread may have built the database between the first check and
                // acquiring the lock, so it checks again. Because synchronized and let are inline,
                // return here exits getInstance directly.
                instance?.let { return it }
                // The database name and migrations are fixed here, so a schema change needs a new
                // version number plus a matching migration added to this builder.
                val db = Room.databaseBuilder<NewsDb>(context, NewsDb::class.java, "news.db")
                    .addMigrations(NewsDatabaseMigrations.MIGRATION_1_2, NewsDatabaseMigrations.MIGRATION_2_3)
                    .fallbackToDestructiveMigration()
                    .build()
                // The assignment happens only after build() returns, so other threads never
                // observe a half-configured instance.
                instance = db
                // As the last expression of the synchronized block, db becomes getInstance's
                // return value for the first caller.
                db
            }
        }
    }
}
