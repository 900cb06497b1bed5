/*
 * Implements the NewsDb Room database: it supplies the SQLite open helper that creates, migrates
 * and checks the news, push and election tables, and it hands out one shared DAO object per DAO
 * getter. Room calls createOpenHelper when the database is set up, and the delegate inside it then
 * handles each physical open. On a fresh file it runs createAllTables, on an older file it applies
 * the steps from getAutoMigrations, and after migrating it compares every table with the layout
 * described in onValidateSchema. Each DAO is built on first request, cached in a volatile field or
 * a lazy property, and constructed with this database, so all of them share one helper and one
 * invalidation tracker. The alias getters near the end return those same cached objects, and
 * clearAllTables deletes stored rows while keeping Room's own bookkeeping tables.
 */
package com.telrenia.android.localnews.db

import app.news.dao.CityNewsDao
import app.news.dao.CityNewsDaoImpl
import app.news.dao.CommentRecordDao
import app.news.dao.CommentRecordDaoImpl
import app.news.dao.DailyHistoryNewsDao
import app.news.dao.DailyHistoryNewsDaoImpl
import app.news.dao.DetailNewsReqDao
import app.news.dao.DetailNewsReqRecordDaoImpl
import app.news.dao.ElectionNewsDao
import app.news.dao.ElectionScheduleDao
import dao.ElectionScheduleDaoImpl
import app.news.dao.FavorNewsDao
import dao.FavorNewsDaoImpl
import app.news.dao.FcmPushDao
import dao.FcmPushDaoImpl
import app.news.dao.FollowNewsDao
import app.news.dao.FollowNewsDaoImpl
import app.news.dao.ForYouNewsMigration3To4
import app.news.dao.ForyouNewsDao
import app.news.dao.ForyouNewsDaoImpl
import app.news.dao.LocalNewsDao
import app.news.dao.LocalNewsDao2
import app.news.dao.LocalNewsDao2 as LocalNewsDao2Impl
import app.news.dao.LocalNewsDao2 as LocalNewsDaoImpl
import app.news.dao.LocalPushDao
import app.news.dao.LocalPushDaoImpl
import app.news.dao.Migration10To11
import app.news.dao.Migration11To12
import app.news.dao.Migration12To13
import app.news.dao.Migration13To14
import app.news.dao.Migration14To15
import dao.Migration4To5
import dao.Migration5To6
import app.news.dao.Migration6To7
import app.news.dao.Migration7To8
import dao.Migration8To9
import app.news.dao.Migration9To10
import app.news.dao.NewsMediaDao
import app.news.dao.NewsMediaDaoImpl
import app.news.dao.NewsRepository
import dao.NewsRepositoryImpl
import app.news.dao.NoticeDao
import app.news.dao.PreferenceNewsDao
import app.news.dao.PreferenceNewsDaoImpl
import app.news.dao.PushConfigDao
import app.news.dao.PushConfigDaoImpl
import app.news.dao.PushNewsRecordDao
import app.news.dao.PushNewsDaoImpl
import app.news.dao.ReadingReportsDao
import app.news.dao.ReadingReportsDaoImpl
import app.news.dao.NoticeDaoImpl
import app.news.dao.ElectionNewsDaoImpl
import app.news.dao.RelateNewsDao
import app.news.dao.RelateNewsDaoImpl
import app.news.dao.ResidentPushDao
import app.news.dao.ResidentPushDao2
import app.news.dao.ResidentPushDao2 as ResidentPushDao2Impl
import app.news.dao.ResidentPushDao2 as ResidentPushDaoImpl
import app.news.dao.SearchNewsDao
import app.news.dao.SearchNewsDao2
import app.news.dao.SearchNewsDao2 as SearchNewsDao2Impl
import app.news.dao.SearchNewsDao2 as SearchNewsDaoImpl
import app.news.dao.SearchVideoNewsDao
import app.news.dao.SearchVideoNewsDaoImpl
import app.news.dao.TodayNewsDao
import app.news.dao.TodayNewsDaoImpl
import app.news.dao.TopNewsDao
import app.news.dao.TopNewsDaoImpl
import app.news.dao.VideoNewsDao
import app.news.dao.VideoNewsDao as VideoNewsDao2
import dao.VideoNewsDaoImpl as VideoNewsDao2Impl
import dao.VideoNewsDaoImpl
import java.util.Collections
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo

/**
 * Concrete subclass of NewsDb. Its state is the DAO caches below, which start null and are filled
 * at most once each, plus whatever RoomDatabase keeps about the open connection and the registered
 * callbacks. Nothing in this class ever resets a cache to null, so a DAO lives as long as the
 * database object.
 */
public class NewsDb_Impl : NewsDb() {
  /**
   * Cache written only by pushConfigDao(). Volatile, so a thread that takes the unlocked fast path
   * sees either null or a fully built object, never a half-built one.
   */
  @Volatile
  @JvmField
  public var _pushConfigDao: PushConfigDaoImpl? = null

  /**
   * Cache written only by todayNewsDao(), and read back through getMediaDao() as well.
   */
  @Volatile
  @JvmField
  public var _todayNewsDao: TodayNewsDaoImpl? = null

  /**
   * Cache written only by electionScheduleDao(); getNotificationDao() returns the same object.
   */
  @Volatile
  @JvmField
  public var _electionScheduleDao: ElectionScheduleDaoImpl? = null

  /**
   * Cache written only by searchNewsDao2(). It is separate from _searchNewsDao, so the two getters
   * never share an instance.
   */
  @Volatile
  @JvmField
  public var _searchNewsDao2: SearchNewsDao2Impl? = null

  /**
   * Cache written only by foryouNewsDao(); getCategoryDao() hands out the same instance.
   */
  @Volatile
  @JvmField
  public var _foryouNewsDao: ForyouNewsDaoImpl? = null

  /**
   * Cache written only by commentRecordDao(), which getLikeDao() forwards to.
   */
  @Volatile
  @JvmField
  public var _commentRecordDao: CommentRecordDaoImpl? = null

  /**
   * Cache written only by offlineNewsDao(); getArticleDao() forwards there.
   */
  @Volatile
  @JvmField
  public var _offlineNewsDao: OfflineNewsDaoImpl? = null

  /**
   * Cache for the repository object built by newsRepository(). It follows the same one-instance
   * rule as the DAO caches, and getSearchDao() returns it.
   */
  @Volatile
  @JvmField
  public var _newsRepository: NewsRepositoryImpl? = null

  /**
   * Cache written only by searchVideoNewsDao(), which getSearchVideoDao() also reaches.
   */
  @Volatile
  @JvmField
  public var _searchVideoNewsDao: SearchVideoNewsDaoImpl? = null

  /**
   * Cache written only by localNewsDao(). It is distinct from _localNewsDao2, so the two getters
   * keep separate objects.
   */
  @Volatile
  @JvmField
  public var _localNewsDao: LocalNewsDaoImpl? = null

  /**
   * Cache written only by detailNewsReqDao(); getDraftDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _detailNewsReqDao: DetailNewsReqRecordDaoImpl? = null

  /**
   * Cache written only by dailyHistoryNewsDao(); getFollowDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _dailyHistoryNewsDao: DailyHistoryNewsDaoImpl? = null

  /**
   * Cache written only by cityNewsDao(); getAlertDao() returns the same object.
   */
  @Volatile
  @JvmField
  public var _cityNewsDao: CityNewsDaoImpl? = null

  /**
   * Cache written only by relateNewsDao(), which getSettingsDao() forwards to.
   */
  @Volatile
  @JvmField
  public var _relateNewsDao: RelateNewsDaoImpl? = null

  /**
   * Cache written only by favorNewsDao(); getAdDao() returns this object too.
   */
  @Volatile
  @JvmField
  public var _favorNewsDao: FavorNewsDaoImpl? = null

  /**
   * Cache written only by localNewsDao2(). No alias getter leads here, so this getter is the only
   * way to reach it.
   */
  @Volatile
  @JvmField
  public var _localNewsDao2: LocalNewsDao2Impl? = null

  /**
   * Cache written only by videoNewsDao2(). It holds its own instance, apart from _videoNewsDao,
   * even though both are built from the same class.
   */
  @Volatile
  @JvmField
  public var _videoNewsDao2: VideoNewsDao2Impl? = null

  /**
   * Cache written only by topNewsDao(); getCommentDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _topNewsDao: TopNewsDaoImpl? = null

  /**
   * Cache written only by residentPushDao(), which getUserDao() also reaches.
   */
  @Volatile
  @JvmField
  public var _residentPushDao: ResidentPushDaoImpl? = null

  /**
   * Cache written only by residentPushDao2(). It is separate from _residentPushDao, and no alias
   * getter reaches it.
   */
  @Volatile
  @JvmField
  public var _residentPushDao2: ResidentPushDao2Impl? = null

  /**
   * Cache written only by preferenceNewsDao(); getReadStateDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _preferenceNewsDao: PreferenceNewsDaoImpl? = null

  /**
   * Cache written only by localPushDao(), which getFeedDao() returns as well.
   */
  @Volatile
  @JvmField
  public var _localPushDao: LocalPushDaoImpl? = null

  /**
   * Cache written only by fcmPushDao(); getOfflineDao() hands out the same object.
   */
  @Volatile
  @JvmField
  public var _fcmPushDao: FcmPushDaoImpl? = null

  /**
   * Cache written only by newsDao(); getLocalNewsDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _newsDao: NewsDaoImpl? = null

  /**
   * Cache written only by newsMediaDao(), also returned by getHistoryDao().
   */
  @Volatile
  @JvmField
  public var _newsMediaDao: NewsMediaDaoImpl? = null

  /**
   * Cache written only by videoNewsDao(); getVideoDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _videoNewsDao: VideoNewsDaoImpl? = null

  /**
   * Cache written only by followNewsDao(), which getBookmarkDao() also returns.
   */
  @Volatile
  @JvmField
  public var _followNewsDao: FollowNewsDaoImpl? = null

  /**
   * Cache written only by searchNewsDao(); getCacheDao() forwards to it.
   */
  @Volatile
  @JvmField
  public var _searchNewsDao: SearchNewsDaoImpl? = null

  // Each DAO is created lazily with double-checked locking.
  public override fun fcmPushDao(): FcmPushDao {
    // Fast path with no lock. The field only ever moves from null to an object, so a non-null read
    // can be returned directly. getOfflineDao() reaches this same instance.
    if (_fcmPushDao != null) {
      return _fcmPushDao!!
    }
    // The lock is the database object itself, the monitor every DAO getter here shares. While one
    // DAO is being built, another getter that missed its fast path waits briefly.
    synchronized(this) {
      // Second check under the lock. If threads A and B both read null above, A builds the DAO
      // first, and B finds it set on entering and reuses it. Only one FcmPushDaoImpl exists per
      // database.
      if (_fcmPushDao == null) {
        _fcmPushDao = FcmPushDaoImpl(this)
      }
      // Reading the field again returns whichever instance was stored. The non-null assertion
      // holds because the field was set either just above or by an earlier caller.
      return _fcmPushDao!!
    }
  }

  /**
   * Returns the single FollowNewsDaoImpl bound to this database. getBookmarkDao() returns the same
   * object, so both names see the same DAO state.
   */
  public override fun followNewsDao(): FollowNewsDao {
    if (_followNewsDao != null) {
      return _followNewsDao!!
    }
    synchronized(this) {
      if (_followNewsDao == null) {
        _followNewsDao = FollowNewsDaoImpl(this)
      }
      return _followNewsDao!!
    }
  }

  /**
   * Same one-instance pattern for the for-you list DAO. getCategoryDao() forwards here, so code
   * using either name works on one shared ForyouNewsDaoImpl.
   */
  public override fun foryouNewsDao(): ForyouNewsDao {
    if (_foryouNewsDao != null) {
      return _foryouNewsDao!!
    }
    synchronized(this) {
      if (_foryouNewsDao == null) {
        _foryouNewsDao = ForyouNewsDaoImpl(this)
      }
      return _foryouNewsDao!!
    }
  }

  /**
   * Builds VideoNewsDaoImpl once and returns it from then on; getVideoDao() forwards here.
   * videoNewsDao2() builds a second, independent object of the same class with its own cache.
   */
  public override fun videoNewsDao(): VideoNewsDao {
    if (_videoNewsDao != null) {
      return _videoNewsDao!!
    }
    synchronized(this) {
      if (_videoNewsDao == null) {
        _videoNewsDao = VideoNewsDaoImpl(this)
      }
      return _videoNewsDao!!
    }
  }

  /**
   * Returns the single LocalPushDaoImpl, also reachable through getFeedDao(). It is built with
   * this database, so its queries run on the helper from createOpenHelper.
   */
  public override fun localPushDao(): LocalPushDao {
    if (_localPushDao != null) {
      return _localPushDao!!
    }
    synchronized(this) {
      if (_localPushDao == null) {
        _localPushDao = LocalPushDaoImpl(this)
      }
      return _localPushDao!!
    }
  }

  /**
   * Returns the single ElectionScheduleDaoImpl, which getNotificationDao() also returns. The
   * object is created on the first call from any thread and kept for the life of the database.
   */
  public override fun electionScheduleDao(): ElectionScheduleDao {
    if (_electionScheduleDao != null) {
      return _electionScheduleDao!!
    }
    synchronized(this) {
      if (_electionScheduleDao == null) {
        _electionScheduleDao = ElectionScheduleDaoImpl(this)
      }
      return _electionScheduleDao!!
    }
  }

  /**
   * One-instance getter for NewsDaoImpl; getLocalNewsDao() forwards here.
   */
  public override fun newsDao(): NewsDao {
    if (_newsDao != null) {
      return _newsDao!!
    }
    synchronized(this) {
      if (_newsDao == null) {
        _newsDao = NewsDaoImpl(this)
      }
      return _newsDao!!
    }
  }

  /**
   * One-instance getter for NewsMediaDaoImpl, reached by getHistoryDao() as well.
   */
  public override fun newsMediaDao(): NewsMediaDao {
    if (_newsMediaDao != null) {
      return _newsMediaDao!!
    }
    synchronized(this) {
      if (_newsMediaDao == null) {
        _newsMediaDao = NewsMediaDaoImpl(this)
      }
      return _newsMediaDao!!
    }
  }

  /**
   * One-instance getter for CityNewsDaoImpl, which getAlertDao() also returns.
   */
  public override fun cityNewsDao(): CityNewsDao {
    if (_cityNewsDao != null) {
      return _cityNewsDao!!
    }
    synchronized(this) {
      if (_cityNewsDao == null) {
        _cityNewsDao = CityNewsDaoImpl(this)
      }
      return _cityNewsDao!!
    }
  }

  /**
   * One-instance getter for OfflineNewsDaoImpl; getArticleDao() forwards here.
   */
  public override fun offlineNewsDao(): OfflineNewsDao {
    if (_offlineNewsDao != null) {
      return _offlineNewsDao!!
    }
    synchronized(this) {
      if (_offlineNewsDao == null) {
        _offlineNewsDao = OfflineNewsDaoImpl(this)
      }
      return _offlineNewsDao!!
    }
  }

  /**
   * One-instance getter for SearchNewsDaoImpl, reached by getCacheDao(). It is unrelated to the
   * cache behind searchNewsDao2(), so the two getters return different objects.
   */
  public override fun searchNewsDao(): SearchNewsDao {
    if (_searchNewsDao != null) {
      return _searchNewsDao!!
    }
    synchronized(this) {
      if (_searchNewsDao == null) {
        _searchNewsDao = SearchNewsDaoImpl(this)
      }
      return _searchNewsDao!!
    }
  }

  /**
   * One-instance getter for ResidentPushDaoImpl, which getUserDao() returns too.
   * residentPushDao2() keeps its own separate object.
   */
  public override fun residentPushDao(): ResidentPushDao {
    if (_residentPushDao != null) {
      return _residentPushDao!!
    }
    synchronized(this) {
      if (_residentPushDao == null) {
        _residentPushDao = ResidentPushDaoImpl(this)
      }
      return _residentPushDao!!
    }
  }

  /**
   * The interface is DetailNewsReqDao, but the object built is DetailNewsReqRecordDaoImpl. It is
   * created once and also returned by getDraftDao().
   */
  public override fun detailNewsReqDao(): DetailNewsReqDao {
    if (_detailNewsReqDao != null) {
      return _detailNewsReqDao!!
    }
    synchronized(this) {
      if (_detailNewsReqDao == null) {
        _detailNewsReqDao = DetailNewsReqRecordDaoImpl(this)
      }
      return _detailNewsReqDao!!
    }
  }

  /**
   * One-instance getter for PreferenceNewsDaoImpl; getReadStateDao() forwards here.
   */
  public override fun preferenceNewsDao(): PreferenceNewsDao {
    if (_preferenceNewsDao != null) {
      return _preferenceNewsDao!!
    }
    synchronized(this) {
      if (_preferenceNewsDao == null) {
        _preferenceNewsDao = PreferenceNewsDaoImpl(this)
      }
      return _preferenceNewsDao!!
    }
  }

  /**
   * One-instance getter for RelateNewsDaoImpl, also handed out by getSettingsDao().
   */
  public override fun relateNewsDao(): RelateNewsDao {
    if (_relateNewsDao != null) {
      return _relateNewsDao!!
    }
    synchronized(this) {
      if (_relateNewsDao == null) {
        _relateNewsDao = RelateNewsDaoImpl(this)
      }
      return _relateNewsDao!!
    }
  }

  /**
   * No alias getter forwards here, so callers must use this name. The object is cached in
   * _residentPushDao2, separately from residentPushDao().
   */
  public override fun residentPushDao2(): ResidentPushDao2 {
    if (_residentPushDao2 != null) {
      return _residentPushDao2!!
    }
    synchronized(this) {
      if (_residentPushDao2 == null) {
        _residentPushDao2 = ResidentPushDao2Impl(this)
      }
      return _residentPushDao2!!
    }
  }

  /**
   * Cached apart from searchNewsDao(), and reached by no alias getter. The first caller builds the
   * object and later callers share it.
   */
  public override fun searchNewsDao2(): SearchNewsDao2 {
    if (_searchNewsDao2 != null) {
      return _searchNewsDao2!!
    }
    synchronized(this) {
      if (_searchNewsDao2 == null) {
        _searchNewsDao2 = SearchNewsDao2Impl(this)
      }
      return _searchNewsDao2!!
    }
  }

  /**
   * Keeps a second instance of the video DAO class, cached in _videoNewsDao2. A caller that mixes
   * videoNewsDao() and videoNewsDao2() talks to two different objects.
   */
  public override fun videoNewsDao2(): VideoNewsDao2 {
    if (_videoNewsDao2 != null) {
      return _videoNewsDao2!!
    }
    synchronized(this) {
      if (_videoNewsDao2 == null) {
        _videoNewsDao2 = VideoNewsDao2Impl(this)
      }
      return _videoNewsDao2!!
    }
  }

  /**
   * One-instance getter for CommentRecordDaoImpl; getLikeDao() forwards here.
   */
  public override fun commentRecordDao(): CommentRecordDao {
    if (_commentRecordDao != null) {
      return _commentRecordDao!!
    }
    synchronized(this) {
      if (_commentRecordDao == null) {
        _commentRecordDao = CommentRecordDaoImpl(this)
      }
      return _commentRecordDao!!
    }
  }

  /**
   * One-instance getter for SearchVideoNewsDaoImpl, which getSearchVideoDao() also returns.
   */
  public override fun searchVideoNewsDao(): SearchVideoNewsDao {
    if (_searchVideoNewsDao != null) {
      return _searchVideoNewsDao!!
    }
    synchronized(this) {
      if (_searchVideoNewsDao == null) {
        _searchVideoNewsDao = SearchVideoNewsDaoImpl(this)
      }
      return _searchVideoNewsDao!!
    }
  }

  /**
   * One-instance getter for FavorNewsDaoImpl, reached by getAdDao() too.
   */
  public override fun favorNewsDao(): FavorNewsDao {
    if (_favorNewsDao != null) {
      return _favorNewsDao!!
    }
    synchronized(this) {
      if (_favorNewsDao == null) {
        _favorNewsDao = FavorNewsDaoImpl(this)
      }
      return _favorNewsDao!!
    }
  }

  /**
   * One-instance getter for TodayNewsDaoImpl; getMediaDao() forwards here.
   */
  public override fun todayNewsDao(): TodayNewsDao {
    if (_todayNewsDao != null) {
      return _todayNewsDao!!
    }
    synchronized(this) {
      if (_todayNewsDao == null) {
        _todayNewsDao = TodayNewsDaoImpl(this)
      }
      return _todayNewsDao!!
    }
  }

  /**
   * One-instance getter cached in _localNewsDao, and reached by getSourceDao() as well. Its object
   * is separate from the one localNewsDao2() returns.
   */
  public override fun localNewsDao(): LocalNewsDao {
    if (_localNewsDao != null) {
      return _localNewsDao!!
    }
    synchronized(this) {
      if (_localNewsDao == null) {
        _localNewsDao = LocalNewsDaoImpl(this)
      }
      return _localNewsDao!!
    }
  }

  /**
   * One-instance getter for PushConfigDaoImpl; getTagDao() forwards here.
   */
  public override fun pushConfigDao(): PushConfigDao {
    if (_pushConfigDao != null) {
      return _pushConfigDao!!
    }
    synchronized(this) {
      if (_pushConfigDao == null) {
        _pushConfigDao = PushConfigDaoImpl(this)
      }
      return _pushConfigDao!!
    }
  }

  /**
   * Builds NewsRepositoryImpl with this database, using the same lock and cache pattern as the
   * DAOs. getSearchDao() returns the same repository.
   */
  public override fun newsRepository(): NewsRepository {
    if (_newsRepository != null) {
      return _newsRepository!!
    }
    synchronized(this) {
      if (_newsRepository == null) {
        _newsRepository = NewsRepositoryImpl(this)
      }
      return _newsRepository!!
    }
  }

  /**
   * One-instance getter for DailyHistoryNewsDaoImpl, which getFollowDao() also returns.
   */
  public override fun dailyHistoryNewsDao(): DailyHistoryNewsDao {
    if (_dailyHistoryNewsDao != null) {
      return _dailyHistoryNewsDao!!
    }
    synchronized(this) {
      if (_dailyHistoryNewsDao == null) {
        _dailyHistoryNewsDao = DailyHistoryNewsDaoImpl(this)
      }
      return _dailyHistoryNewsDao!!
    }
  }

  /**
   * One-instance getter for TopNewsDaoImpl; getCommentDao() forwards here.
   */
  public override fun topNewsDao(): TopNewsDao {
    if (_topNewsDao != null) {
      return _topNewsDao!!
    }
    synchronized(this) {
      if (_topNewsDao == null) {
        _topNewsDao = TopNewsDaoImpl(this)
      }
      return _topNewsDao!!
    }
  }

  /**
   * Cached in _localNewsDao2, and reached by no alias getter. The object is separate from the one
   * localNewsDao() returns.
   */
  public override fun localNewsDao2(): LocalNewsDao2 {
    if (_localNewsDao2 != null) {
      return _localNewsDao2!!
    }
    synchronized(this) {
      if (_localNewsDao2 == null) {
        _localNewsDao2 = LocalNewsDao2Impl(this)
      }
      return _localNewsDao2!!
    }
  }

  /**
   * Builds the helper but does not open it. The file is opened, and created or upgraded, only when
   * a connection is first requested from the helper; at that point the delegate below chooses
   * between createAllTables, the migration steps and schema validation.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 15 is the schema version the open helper compares with the version stored in the file. A
    // fresh file gets createAllTables and is stamped 15. A file stamped lower runs the migration
    // steps, so 15 must equal the end version of the last step in getAutoMigrations
    // (Migration14To15), or no path reaches it.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(15) {
      // Each statement uses IF NOT EXISTS, so a table that already exists is kept with its rows
      // instead of making the call fail. The column text here must agree with onValidateSchema,
      // which checks the tables after migrations.
      public override fun createAllTables(db: SupportSQLiteDatabase): Unit {
        // Main article table. Rows are keyed by the AUTOINCREMENT id, which SQLite draws from
        // sqlite_sequence, so a deleted id is not handed out again. news_id has no uniqueness
        // rule, so two rows may share a news_id. An insert that omits publish_time or media_id
        // fails, because both are NOT NULL without a default. full_content and need_reporting are
        // the only columns that accept NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`news_id` INTEGER NOT NULL, `title` TEXT NOT NULL DEFAULT '', `org_img_url` TEXT NOT NULL DEFAULT '', `img_url` TEXT NOT NULL DEFAULT '', `content` TEXT NOT NULL DEFAULT '', `link_url` TEXT NOT NULL DEFAULT '', `author` TEXT NOT NULL DEFAULT '', `type` TEXT NOT NULL DEFAULT 'local', `news_type` TEXT NOT NULL DEFAULT 'image', `like_count` INTEGER NOT NULL DEFAULT 0, `publish_time` INTEGER NOT NULL, `video_id` TEXT NOT NULL DEFAULT '', `media_id` INTEGER NOT NULL, `media_name` TEXT NOT NULL DEFAULT '', `media_icon_url` TEXT NOT NULL DEFAULT '', `followed` INTEGER NOT NULL DEFAULT 0, `comment_count` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `is_shown` INTEGER NOT NULL DEFAULT 0, `media_home_url` TEXT NOT NULL DEFAULT '', `content_total_length` INTEGER NOT NULL DEFAULT 0, `full_content` TEXT DEFAULT '', `voice_id` TEXT NOT NULL DEFAULT '', `push_shown` INTEGER NOT NULL DEFAULT 0, `thumbnail_url` TEXT NOT NULL DEFAULT '', `topic_id` TEXT NOT NULL DEFAULT '', `duplicate_show` INTEGER NOT NULL DEFAULT 0, `hot_word_flag` INTEGER NOT NULL DEFAULT 0, `share_count` INTEGER NOT NULL DEFAULT 0, `is_liked` INTEGER NOT NULL DEFAULT 0, `read_count` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER NOT NULL DEFAULT 0, `update_time` INTEGER NOT NULL DEFAULT 0, `tags` TEXT NOT NULL DEFAULT '', `category_id` INTEGER NOT NULL DEFAULT 0, `area_keywords` TEXT NOT NULL DEFAULT '', `image_size` TEXT NOT NULL DEFAULT '', `hot_comment` TEXT NOT NULL DEFAULT '', `is_web_view` INTEGER NOT NULL DEFAULT 0, `article_tags` TEXT NOT NULL DEFAULT '', `cover_list` TEXT NOT NULL DEFAULT '', `custom_info` TEXT NOT NULL DEFAULT '', `hot_tags` TEXT NOT NULL DEFAULT '', `category_tags` TEXT NOT NULL DEFAULT '', `push_group` INTEGER NOT NULL DEFAULT 0, `commentator_list` TEXT NOT NULL DEFAULT '', `last_read_time` INTEGER NOT NULL DEFAULT 0, `content_type` INTEGER NOT NULL DEFAULT 0, `res_id` INTEGER NOT NULL DEFAULT 0, `show_fragment` INTEGER NOT NULL DEFAULT 0, `area_list` TEXT NOT NULL DEFAULT '', `summary` TEXT NOT NULL DEFAULT '', `obj_type` INTEGER NOT NULL DEFAULT 0, `user_content` TEXT NOT NULL DEFAULT '', `election_content` TEXT NOT NULL DEFAULT '', `ai_rewrite_flag` INTEGER NOT NULL DEFAULT 0, `news_source_title` TEXT NOT NULL DEFAULT '', `day_time` INTEGER NOT NULL DEFAULT 0, `description` TEXT NOT NULL DEFAULT '', `similarity_flag` INTEGER NOT NULL DEFAULT 0, `collection_count` INTEGER NOT NULL DEFAULT 0, `need_reporting` INTEGER DEFAULT 0, `push_type` INTEGER NOT NULL DEFAULT 0, `event_id` TEXT NOT NULL DEFAULT '', `recommend_type` TEXT NOT NULL DEFAULT '0', `state_name` TEXT NOT NULL DEFAULT '', `city_name` TEXT NOT NULL DEFAULT '', `iso` TEXT NOT NULL DEFAULT '', `is_interest` INTEGER NOT NULL DEFAULT 0, `is_history` TEXT NOT NULL DEFAULT '0', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` TEXT NOT NULL DEFAULT '', `cannot_share_status` INTEGER NOT NULL DEFAULT -1)")
        // Holds just a news_id and its own row id. There is no foreign key to news, so deleting a
        // news row leaves any local_news entry that points at it. headlines_news, topic_news,
        // offline_news, top_news, reading_reports, relate_news and video_news below have the same
        // two-column shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // id is both AUTOINCREMENT and DEFAULT 0, and the validation of this table expects that
        // default text "0" on id. A migration that rebuilds preference_news without DEFAULT 0 on
        // id therefore fails the open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `preference_news` (`news_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        // daily_time is NOT NULL with no default, so every insert has to supply it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `daily_history_news` (`news_id` INTEGER NOT NULL, `daily_time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        // Pairs a news_id with a media_id. Nothing makes the pair unique, so the same pair can be
        // stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `follow_news` (`news_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        // media_id is a plain primary key chosen by the caller, not AUTOINCREMENT, so inserting an
        // existing media_id collides with the key. insert_time defaults to SQLite's
        // CURRENT_TIMESTAMP, stored as UTC text of the form YYYY-MM-DD HH:MM:SS, and locale
        // defaults to 'en'.
        db.execSQL("CREATE TABLE IF NOT EXISTS `news_media` (`media_id` INTEGER NOT NULL, `name` TEXT NOT NULL DEFAULT '', `category_top_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `icon_url` TEXT NOT NULL DEFAULT '', `home_url` TEXT NOT NULL DEFAULT '', `about` TEXT NOT NULL DEFAULT '', `contact` TEXT NOT NULL DEFAULT '', `order_num` INTEGER NOT NULL, `recommend` INTEGER NOT NULL, `recommend_order_num` INTEGER NOT NULL, `show_flag` INTEGER NOT NULL DEFAULT 1, `follow` INTEGER NOT NULL DEFAULT 0, `locale` TEXT NOT NULL DEFAULT 'en', `insert_time` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, `area1` TEXT NOT NULL DEFAULT '', `area2` TEXT NOT NULL DEFAULT '', `area3` TEXT NOT NULL DEFAULT '', `category_recommend` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 1, `sequence` INTEGER NOT NULL DEFAULT 0, `language` TEXT NOT NULL DEFAULT '', `media_type` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`media_id`))")
        // news_id is the primary key here, so each news_id maps to at most one media_id.
        // media_news_v2 below lifts that limit with its own id and an added type column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `media_news` (`news_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, PRIMARY KEY(`news_id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_news` (`news_id` INTEGER NOT NULL, `search_key` TEXT NOT NULL DEFAULT '', `link_url` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        // Makes the pair (search_key, link_url) unique. With search_key 'rain' and link_url 'a'
        // already stored, a second 'rain'/'a' row violates the index, while 'rain'/'b' is
        // accepted. Both columns default to '', so two rows that leave both unset also collide.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_news_search_key_link_url` ON `search_news` (`search_key`, `link_url`)")
        // Keyed by news_id, so each article appears once. is_hot and is_show both start at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `newest_news` (`news_id` INTEGER NOT NULL, `is_hot` INTEGER NOT NULL DEFAULT 0, `is_show` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`news_id`))")
        // Unlike today_news, news_id here has DEFAULT 0, so an insert that omits it stores 0. The
        // name group is wrapped in backticks because GROUP is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `foryou_news` (`news_id` INTEGER NOT NULL DEFAULT 0, `group` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Same shape as foryou_news, except that news_id has no default and must be given.
        db.execSQL("CREATE TABLE IF NOT EXISTS `today_news` (`news_id` INTEGER NOT NULL, `group` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `headlines_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `topic_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `offline_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `top_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Keyed by the pair (recommend_id, reply_id); news_id is not part of the key. The same
        // pair stored under two different news_id values collides. show defaults to 1 and like to
        // 0, and like is quoted because LIKE is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `comment_record` (`news_id` INTEGER NOT NULL, `recommend_id` INTEGER NOT NULL, `reply_id` INTEGER NOT NULL, `show` INTEGER NOT NULL DEFAULT 1, `like` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`recommend_id`, `reply_id`))")
        // Links a news_id to a detail_news_id with a text type that defaults to ''. Both ids are
        // required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `detail_news_req_record` (`news_id` INTEGER NOT NULL, `detail_news_id` INTEGER NOT NULL, `type` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // city_name is NOT NULL with no default, so each row must name a city.
        db.execSQL("CREATE TABLE IF NOT EXISTS `city_news` (`news_id` INTEGER NOT NULL, `city_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // like_count and read_count are TEXT here, defaulting to '', while news stores them as
        // INTEGER. Values copied between the two tables go through SQLite's type affinity rules.
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_news_record` (`news_id` INTEGER NOT NULL, `title` TEXT NOT NULL DEFAULT '', `content` TEXT NOT NULL DEFAULT '', `img_url` TEXT NOT NULL DEFAULT '', `comment_count` INTEGER NOT NULL DEFAULT 0, `news_type` TEXT NOT NULL DEFAULT 'image', `type` TEXT NOT NULL DEFAULT 'local', `push_show_time` INTEGER NOT NULL DEFAULT 0, `badge_shown` INTEGER NOT NULL DEFAULT 0, `obj_type` INTEGER NOT NULL DEFAULT 0, `media_name` TEXT NOT NULL DEFAULT '', `like_count` TEXT NOT NULL DEFAULT '', `read_count` TEXT NOT NULL DEFAULT '', `user_content` TEXT NOT NULL DEFAULT '', `election_content` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // type is a required INTEGER with no default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `election_news` (`news_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // id is a plain primary key supplied by the caller rather than generated. news_img is the
        // only column here that accepts NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notice` (`id` INTEGER NOT NULL, `news_id` INTEGER NOT NULL, `comment_id` INTEGER NOT NULL, `reply_id` INTEGER NOT NULL, `news_img` TEXT DEFAULT '', `news_title` TEXT NOT NULL DEFAULT '', `from_user_name` TEXT NOT NULL DEFAULT '', `from_user_head_url` TEXT NOT NULL DEFAULT '', `from_user_account_type` INTEGER NOT NULL, `type` INTEGER NOT NULL, `obj_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `notice_flag` INTEGER NOT NULL, `is_read` INTEGER NOT NULL DEFAULT 0, `notice_type` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // news_id is TEXT in this table, unlike the INTEGER news_id used elsewhere. Several
        // counters such as like_count, read_count and res_id are also TEXT with the default '0'.
        // Every column except id has a default, so an insert needs few fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fcm_push` (`notice_type` TEXT NOT NULL DEFAULT '', `jump_pape` TEXT NOT NULL DEFAULT '', `news_id` TEXT NOT NULL DEFAULT '', `title` TEXT NOT NULL DEFAULT '', `content` TEXT NOT NULL DEFAULT '', `img_url` TEXT NOT NULL DEFAULT '', `comment_count` INTEGER NOT NULL DEFAULT 0, `news_type` INTEGER NOT NULL DEFAULT 0, `obj_type` TEXT NOT NULL DEFAULT '', `push_group` TEXT NOT NULL DEFAULT '0', `push_id` TEXT NOT NULL DEFAULT '', `push_conf` TEXT NOT NULL DEFAULT '', `commentator_list` TEXT NOT NULL DEFAULT '', `hot_comment` TEXT NOT NULL DEFAULT '', `res_id` TEXT NOT NULL DEFAULT '0', `timestamp` INTEGER NOT NULL DEFAULT 0, `day_time` INTEGER NOT NULL DEFAULT 0, `news_list` TEXT NOT NULL DEFAULT '', `is_short_video` TEXT NOT NULL DEFAULT '0', `media_id` INTEGER NOT NULL DEFAULT 0, `from_user_id` INTEGER NOT NULL DEFAULT 0, `news_event` TEXT NOT NULL DEFAULT '0', `recommend_type` TEXT NOT NULL DEFAULT '0', `state_name` TEXT NOT NULL DEFAULT '', `city_name` TEXT NOT NULL DEFAULT '', `iso` TEXT NOT NULL DEFAULT '', `media_name` TEXT NOT NULL DEFAULT '', `like_count` TEXT NOT NULL DEFAULT '0', `read_count` TEXT NOT NULL DEFAULT '0', `user_content` TEXT NOT NULL DEFAULT '', `election_content` TEXT NOT NULL DEFAULT '', `crime_map_report` TEXT NOT NULL DEFAULT '', `data_id` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `screen_status` INTEGER NOT NULL DEFAULT 0, `show_expire` INTEGER NOT NULL DEFAULT 0)")
        // Both flags default to 0, so a row inserted with only news_id starts unshown, with push
        // type 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_push` (`news_id` INTEGER NOT NULL, `push_type` INTEGER NOT NULL DEFAULT 0, `push_shown` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `reading_reports` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Most columns are NOT NULL with no default, so an insert must supply all of them. Only
        // langscape_display, reception_display, max_flag, allow_clean (which defaults to 1) and id
        // have defaults.
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_config` (`push_type` TEXT NOT NULL, `pull_freq` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `pre_load_ad` INTEGER NOT NULL, `is_hang` INTEGER NOT NULL, `screen_status` INTEGER NOT NULL, `light_screen` INTEGER NOT NULL, `need_sound` INTEGER NOT NULL, `need_vibrate` INTEGER NOT NULL, `mask_return_key` INTEGER NOT NULL, `close_pop_window` INTEGER NOT NULL, `use_ac` INTEGER NOT NULL, `first_day_effect` INTEGER NOT NULL, `show_detail` INTEGER NOT NULL, `show_expire` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `langscape_display` INTEGER NOT NULL DEFAULT 0, `reception_display` INTEGER NOT NULL DEFAULT 0, `max_flag` INTEGER NOT NULL DEFAULT 0, `allow_clean` INTEGER NOT NULL DEFAULT 1, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        // No column has a default and every column is NOT NULL, so each insert must give all
        // twelve values, including its own id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `election_schedule` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `specialId` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `has_news` INTEGER NOT NULL, `is_subscription` INTEGER NOT NULL, `subscription_type` INTEGER NOT NULL, `system_calendar_id` INTEGER NOT NULL, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `relate_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `video_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Adds an AUTOINCREMENT id, so several rows may share a news_id, unlike media_news.
        db.execSQL("CREATE TABLE IF NOT EXISTS `media_news_v2` (`news_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        // type is required, with no default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favor_news` (`news_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Unlike search_news, there is no unique index here, so the same news_id and search_key
        // can repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_video_news` (`news_id` INTEGER NOT NULL, `search_key` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // push_shown defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `resident_push` (`news_id` INTEGER NOT NULL, `push_shown` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Room's own bookkeeping table. It is not an entity table, so it is absent from
        // dropAllTables, the invalidation tracker and onValidateSchema, and clearAllTables skips
        // it as well.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed row key overwrites the single row on every run, so rows
        // never pile up. The stored text must equal the first of the two texts passed to
        // RoomOpenHelper below. Room compares them on open and treats a mismatch as a schema
        // change without a version change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c090a14e637666f79c7b07638e0b726b')")
      }

      // Used when Room rebuilds a file destructively instead of migrating it; createAllTables runs
      // right after. IF EXISTS lets a partly built file be dropped without errors, and
      // room_master_table is left in place.
      public override fun dropAllTables(db: SupportSQLiteDatabase): Unit {
        db.execSQL("DROP TABLE IF EXISTS `news`")
        db.execSQL("DROP TABLE IF EXISTS `local_news`")
        db.execSQL("DROP TABLE IF EXISTS `preference_news`")
        db.execSQL("DROP TABLE IF EXISTS `daily_history_news`")
        db.execSQL("DROP TABLE IF EXISTS `follow_news`")
        db.execSQL("DROP TABLE IF EXISTS `news_media`")
        db.execSQL("DROP TABLE IF EXISTS `media_news`")
        db.execSQL("DROP TABLE IF EXISTS `search_news`")
        db.execSQL("DROP TABLE IF EXISTS `newest_news`")
        db.execSQL("DROP TABLE IF EXISTS `foryou_news`")
        db.execSQL("DROP TABLE IF EXISTS `today_news`")
        db.execSQL("DROP TABLE IF EXISTS `headlines_news`")
        db.execSQL("DROP TABLE IF EXISTS `topic_news`")
        db.execSQL("DROP TABLE IF EXISTS `offline_news`")
        db.execSQL("DROP TABLE IF EXISTS `top_news`")
        db.execSQL("DROP TABLE IF EXISTS `comment_record`")
        db.execSQL("DROP TABLE IF EXISTS `detail_news_req_record`")
        db.execSQL("DROP TABLE IF EXISTS `city_news`")
        db.execSQL("DROP TABLE IF EXISTS `push_news_record`")
        db.execSQL("DROP TABLE IF EXISTS `election_news`")
        db.execSQL("DROP TABLE IF EXISTS `notice`")
        db.execSQL("DROP TABLE IF EXISTS `fcm_push`")
        db.execSQL("DROP TABLE IF EXISTS `local_push`")
        db.execSQL("DROP TABLE IF EXISTS `reading_reports`")
        db.execSQL("DROP TABLE IF EXISTS `push_config`")
        db.execSQL("DROP TABLE IF EXISTS `election_schedule`")
        db.execSQL("DROP TABLE IF EXISTS `relate_news`")
        db.execSQL("DROP TABLE IF EXISTS `video_news`")
        db.execSQL("DROP TABLE IF EXISTS `media_news_v2`")
        db.execSQL("DROP TABLE IF EXISTS `favor_news`")
        db.execSQL("DROP TABLE IF EXISTS `search_video_news`")
        db.execSQL("DROP TABLE IF EXISTS `resident_push`")
        // The callback list is read from the enclosing database and may be null when none were
        // registered, so every callback loop below checks for null first.
        val _callbacks = this@NewsDb_Impl.mCallbacks
        if (_callbacks != null) {
          val _size: Int = _callbacks.size
          // With startIndex at 0, every registered callback is told about the destructive rebuild,
          // in registration order, before the tables are recreated.
          for (_i in startIndex until _size) {
            _callbacks.get(_i).onDestructiveMigration(db)
          }
        }
      }

      // Runs after createAllTables on a brand-new file, so callbacks can rely on every table
      // existing, for example to insert starting rows.
      public override fun onCreate(db: SupportSQLiteDatabase): Unit {
        val _callbacks = this@NewsDb_Impl.mCallbacks
        if (_callbacks != null) {
          val _size: Int = _callbacks.size
          for (_i in startIndex until _size) {
            _callbacks.get(_i).onCreate(db)
          }
        }
      }

      // Runs on each open, after creation or migration has finished, so the schema is already
      // current when callbacks see it.
      public override fun onOpen(db: SupportSQLiteDatabase): Unit {
        // Stores the open connection on the database first, so any callback below that calls back
        // into this database finds it set.
        this@NewsDb_Impl.mDatabase = db
        // Prepares the invalidation tracker on this connection before any callback can write
        // through it, so observers of the tables listed in createInvalidationTracker see those
        // writes.
        this@NewsDb_Impl.internalInitInvalidationTracker(db)
        val _callbacks = this@NewsDb_Impl.mCallbacks
        if (_callbacks != null) {
          val _size: Int = _callbacks.size
          for (_i in startIndex until _size) {
            _callbacks.get(_i).onOpen(db)
          }
        }
      }

      // Nothing needs to run before the migration steps for this schema.
      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
      }

      // After the migration steps, removes the FTS content-sync triggers that Room's helper looks
      // for, so none are left behind on the migrated tables.
      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit {
        dropFtsSyncTriggers(db)
      }

      // Builds the expected TableInfo for each table, in the same order as createAllTables, and
      // compares it with what TableInfo.read finds in the file. The first mismatch returns false
      // with both descriptions, and the open then fails with that text, so only one bad table is
      // reported per attempt.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Columns are keyed by name, so physical column order in the file never matters. What is
        // compared is each column's name, type affinity, NOT NULL flag, primary-key position and,
        // where given here, its default text. The capacity argument only presizes the map.
        val _columnsNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(72)
        // Arguments are the name, the declared type, NOT NULL, the position in the primary key (0
        // means not in the key), the expected default text or null, and 1 for a column defined by
        // an entity. A null default, as here for news_id, means the file's default is not
        // compared, so a migrated news_id that carries any default still passes.
        _columnsNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsNews.put("title", TableInfo.Column("title", "TEXT", true, 0, "''", 1))
        _columnsNews.put("org_img_url", TableInfo.Column("org_img_url", "TEXT", true, 0, "''", 1))
        _columnsNews.put("img_url", TableInfo.Column("img_url", "TEXT", true, 0, "''", 1))
        _columnsNews.put("content", TableInfo.Column("content", "TEXT", true, 0, "''", 1))
        _columnsNews.put("link_url", TableInfo.Column("link_url", "TEXT", true, 0, "''", 1))
        _columnsNews.put("author", TableInfo.Column("author", "TEXT", true, 0, "''", 1))
        _columnsNews.put("type", TableInfo.Column("type", "TEXT", true, 0, "'local'", 1))
        _columnsNews.put("news_type", TableInfo.Column("news_type", "TEXT", true, 0, "'image'", 1))
        _columnsNews.put("like_count", TableInfo.Column("like_count", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("publish_time", TableInfo.Column("publish_time", "INTEGER", true, 0, null, 1))
        _columnsNews.put("video_id", TableInfo.Column("video_id", "TEXT", true, 0, "''", 1))
        _columnsNews.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 0, null, 1))
        _columnsNews.put("media_name", TableInfo.Column("media_name", "TEXT", true, 0, "''", 1))
        _columnsNews.put("media_icon_url", TableInfo.Column("media_icon_url", "TEXT", true, 0, "''", 1))
        _columnsNews.put("followed", TableInfo.Column("followed", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("comment_count", TableInfo.Column("comment_count", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("is_read", TableInfo.Column("is_read", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("is_shown", TableInfo.Column("is_shown", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("media_home_url", TableInfo.Column("media_home_url", "TEXT", true, 0, "''", 1))
        _columnsNews.put("content_total_length", TableInfo.Column("content_total_length", "INTEGER", true, 0, "0", 1))
        // false matches the missing NOT NULL in the CREATE text. A migration that adds
        // full_content as NOT NULL fails validation even though its default '' matches.
        _columnsNews.put("full_content", TableInfo.Column("full_content", "TEXT", false, 0, "''", 1))
        _columnsNews.put("voice_id", TableInfo.Column("voice_id", "TEXT", true, 0, "''", 1))
        _columnsNews.put("push_shown", TableInfo.Column("push_shown", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("thumbnail_url", TableInfo.Column("thumbnail_url", "TEXT", true, 0, "''", 1))
        _columnsNews.put("topic_id", TableInfo.Column("topic_id", "TEXT", true, 0, "''", 1))
        _columnsNews.put("duplicate_show", TableInfo.Column("duplicate_show", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("hot_word_flag", TableInfo.Column("hot_word_flag", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("share_count", TableInfo.Column("share_count", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("is_liked", TableInfo.Column("is_liked", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("read_count", TableInfo.Column("read_count", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("create_time", TableInfo.Column("create_time", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("update_time", TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("tags", TableInfo.Column("tags", "TEXT", true, 0, "''", 1))
        _columnsNews.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("area_keywords", TableInfo.Column("area_keywords", "TEXT", true, 0, "''", 1))
        _columnsNews.put("image_size", TableInfo.Column("image_size", "TEXT", true, 0, "''", 1))
        _columnsNews.put("hot_comment", TableInfo.Column("hot_comment", "TEXT", true, 0, "''", 1))
        _columnsNews.put("is_web_view", TableInfo.Column("is_web_view", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("article_tags", TableInfo.Column("article_tags", "TEXT", true, 0, "''", 1))
        _columnsNews.put("cover_list", TableInfo.Column("cover_list", "TEXT", true, 0, "''", 1))
        _columnsNews.put("custom_info", TableInfo.Column("custom_info", "TEXT", true, 0, "''", 1))
        _columnsNews.put("hot_tags", TableInfo.Column("hot_tags", "TEXT", true, 0, "''", 1))
        _columnsNews.put("category_tags", TableInfo.Column("category_tags", "TEXT", true, 0, "''", 1))
        _columnsNews.put("push_group", TableInfo.Column("push_group", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("commentator_list", TableInfo.Column("commentator_list", "TEXT", true, 0, "''", 1))
        _columnsNews.put("last_read_time", TableInfo.Column("last_read_time", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("content_type", TableInfo.Column("content_type", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("res_id", TableInfo.Column("res_id", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("show_fragment", TableInfo.Column("show_fragment", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("area_list", TableInfo.Column("area_list", "TEXT", true, 0, "''", 1))
        _columnsNews.put("summary", TableInfo.Column("summary", "TEXT", true, 0, "''", 1))
        _columnsNews.put("obj_type", TableInfo.Column("obj_type", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("user_content", TableInfo.Column("user_content", "TEXT", true, 0, "''", 1))
        _columnsNews.put("election_content", TableInfo.Column("election_content", "TEXT", true, 0, "''", 1))
        _columnsNews.put("ai_rewrite_flag", TableInfo.Column("ai_rewrite_flag", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("news_source_title", TableInfo.Column("news_source_title", "TEXT", true, 0, "''", 1))
        _columnsNews.put("day_time", TableInfo.Column("day_time", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("description", TableInfo.Column("description", "TEXT", true, 0, "''", 1))
        _columnsNews.put("similarity_flag", TableInfo.Column("similarity_flag", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("collection_count", TableInfo.Column("collection_count", "INTEGER", true, 0, "0", 1))
        // The second nullable column of news. Its default "0" is still compared, so a migration
        // must declare DEFAULT 0 without NOT NULL.
        _columnsNews.put("need_reporting", TableInfo.Column("need_reporting", "INTEGER", false, 0, "0", 1))
        _columnsNews.put("push_type", TableInfo.Column("push_type", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("event_id", TableInfo.Column("event_id", "TEXT", true, 0, "''", 1))
        _columnsNews.put("recommend_type", TableInfo.Column("recommend_type", "TEXT", true, 0, "'0'", 1))
        _columnsNews.put("state_name", TableInfo.Column("state_name", "TEXT", true, 0, "''", 1))
        _columnsNews.put("city_name", TableInfo.Column("city_name", "TEXT", true, 0, "''", 1))
        _columnsNews.put("iso", TableInfo.Column("iso", "TEXT", true, 0, "''", 1))
        _columnsNews.put("is_interest", TableInfo.Column("is_interest", "INTEGER", true, 0, "0", 1))
        _columnsNews.put("is_history", TableInfo.Column("is_history", "TEXT", true, 0, "'0'", 1))
        // id is the only key column of news, at position 1. Its default is null here, so whatever
        // default the file has for id is not checked.
        _columnsNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsNews.put("requestId", TableInfo.Column("requestId", "TEXT", true, 0, "''", 1))
        // The expected default is the text "-1". A file whose cannot_share_status has DEFAULT 0
        // fails validation even though it has the same type and NOT NULL flag.
        _columnsNews.put("cannot_share_status", TableInfo.Column("cannot_share_status", "INTEGER", true, 0, "-1", 1))
        // An empty set means the news table must have no foreign keys at all.
        val _foreignKeysNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        // An empty index set means the news table must carry no index. A CREATE INDEX on news left
        // behind by a migration makes the sets differ and fails the open.
        val _indicesNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNews: TableInfo = TableInfo("news", _columnsNews, _foreignKeysNews, _indicesNews)
        val _existingNews: TableInfo = TableInfo.read(db, "news")
        if (!_infoNews.equals(_existingNews)) {
          // The message names the table and its model class, then prints the expected layout and
          // the one found. It is the text a developer sees when a migration leaves this table
          // wrong.
          return RoomOpenHelper.ValidationResult(false, "news(com.telrenia.android.localnews.model.News).\n Expected:\n" + _infoNews + "\n Found:\n" + _existingNews)
        }
        val _columnsLocalNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsLocalNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsLocalNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysLocalNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesLocalNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoLocalNews: TableInfo = TableInfo("local_news", _columnsLocalNews, _foreignKeysLocalNews, _indicesLocalNews)
        val _existingLocalNews: TableInfo = TableInfo.read(db, "local_news")
        if (!_infoLocalNews.equals(_existingLocalNews)) {
          return RoomOpenHelper.ValidationResult(false, "local_news(com.telrenia.android.localnews.model.LocalNews).\n Expected:\n" + _infoLocalNews + "\n Found:\n" + _existingLocalNews)
        }
        val _columnsPreferenceNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsPreferenceNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsPreferenceNews.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, null, 1))
        _columnsPreferenceNews.put("category_name", TableInfo.Column("category_name", "TEXT", true, 0, "''", 1))
        // Here the primary key does carry an expected default "0", matching the DEFAULT 0 on id in
        // createAllTables.
        _columnsPreferenceNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysPreferenceNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPreferenceNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPreferenceNews: TableInfo = TableInfo("preference_news", _columnsPreferenceNews, _foreignKeysPreferenceNews, _indicesPreferenceNews)
        val _existingPreferenceNews: TableInfo = TableInfo.read(db, "preference_news")
        if (!_infoPreferenceNews.equals(_existingPreferenceNews)) {
          return RoomOpenHelper.ValidationResult(false, "preference_news(com.telrenia.android.localnews.model.PreferenceNews).\n Expected:\n" + _infoPreferenceNews + "\n Found:\n" + _existingPreferenceNews)
        }
        val _columnsDailyHistoryNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsDailyHistoryNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsDailyHistoryNews.put("daily_time", TableInfo.Column("daily_time", "INTEGER", true, 0, null, 1))
        _columnsDailyHistoryNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysDailyHistoryNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesDailyHistoryNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoDailyHistoryNews: TableInfo = TableInfo("daily_history_news", _columnsDailyHistoryNews, _foreignKeysDailyHistoryNews, _indicesDailyHistoryNews)
        val _existingDailyHistoryNews: TableInfo = TableInfo.read(db, "daily_history_news")
        if (!_infoDailyHistoryNews.equals(_existingDailyHistoryNews)) {
          return RoomOpenHelper.ValidationResult(false, "daily_history_news(com.telrenia.android.localnews.model.DailyHistoryNews).\n Expected:\n" + _infoDailyHistoryNews + "\n Found:\n" + _existingDailyHistoryNews)
        }
        val _columnsFollowNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsFollowNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsFollowNews.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 0, null, 1))
        _columnsFollowNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysFollowNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFollowNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFollowNews: TableInfo = TableInfo("follow_news", _columnsFollowNews, _foreignKeysFollowNews, _indicesFollowNews)
        val _existingFollowNews: TableInfo = TableInfo.read(db, "follow_news")
        if (!_infoFollowNews.equals(_existingFollowNews)) {
          return RoomOpenHelper.ValidationResult(false, "follow_news(com.telrenia.android.localnews.model.FollowNews).\n Expected:\n" + _infoFollowNews + "\n Found:\n" + _existingFollowNews)
        }
        val _columnsNewsMedia: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(23)
        // media_id is key position 1 and has no default, so the caller's own media id is the row
        // key.
        _columnsNewsMedia.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 1, null, 1))
        _columnsNewsMedia.put("name", TableInfo.Column("name", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("category_top_id", TableInfo.Column("category_top_id", "INTEGER", true, 0, null, 1))
        _columnsNewsMedia.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, null, 1))
        _columnsNewsMedia.put("icon_url", TableInfo.Column("icon_url", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("home_url", TableInfo.Column("home_url", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("about", TableInfo.Column("about", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("contact", TableInfo.Column("contact", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("order_num", TableInfo.Column("order_num", "INTEGER", true, 0, null, 1))
        _columnsNewsMedia.put("recommend", TableInfo.Column("recommend", "INTEGER", true, 0, null, 1))
        _columnsNewsMedia.put("recommend_order_num", TableInfo.Column("recommend_order_num", "INTEGER", true, 0, null, 1))
        _columnsNewsMedia.put("show_flag", TableInfo.Column("show_flag", "INTEGER", true, 0, "1", 1))
        _columnsNewsMedia.put("follow", TableInfo.Column("follow", "INTEGER", true, 0, "0", 1))
        _columnsNewsMedia.put("locale", TableInfo.Column("locale", "TEXT", true, 0, "'en'", 1))
        // The default is compared as the text CURRENT_TIMESTAMP, not as a time value, so a
        // migration must declare exactly that default for insert_time.
        _columnsNewsMedia.put("insert_time", TableInfo.Column("insert_time", "TEXT", true, 0, "CURRENT_TIMESTAMP", 1))
        _columnsNewsMedia.put("area1", TableInfo.Column("area1", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("area2", TableInfo.Column("area2", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("area3", TableInfo.Column("area3", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("category_recommend", TableInfo.Column("category_recommend", "INTEGER", true, 0, "0", 1))
        _columnsNewsMedia.put("status", TableInfo.Column("status", "INTEGER", true, 0, "1", 1))
        _columnsNewsMedia.put("sequence", TableInfo.Column("sequence", "INTEGER", true, 0, "0", 1))
        _columnsNewsMedia.put("language", TableInfo.Column("language", "TEXT", true, 0, "''", 1))
        _columnsNewsMedia.put("media_type", TableInfo.Column("media_type", "INTEGER", true, 0, "0", 1))
        val _foreignKeysNewsMedia: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNewsMedia: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNewsMedia: TableInfo = TableInfo("news_media", _columnsNewsMedia, _foreignKeysNewsMedia, _indicesNewsMedia)
        val _existingNewsMedia: TableInfo = TableInfo.read(db, "news_media")
        if (!_infoNewsMedia.equals(_existingNewsMedia)) {
          return RoomOpenHelper.ValidationResult(false, "news_media(com.telrenia.android.localnews.model.NewsMedia).\n Expected:\n" + _infoNewsMedia + "\n Found:\n" + _existingNewsMedia)
        }
        val _columnsMediaNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        // news_id, not an id column, is the key of media_news, matching PRIMARY KEY(news_id) in
        // its CREATE statement.
        _columnsMediaNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 1, null, 1))
        _columnsMediaNews.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 0, null, 1))
        val _foreignKeysMediaNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesMediaNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoMediaNews: TableInfo = TableInfo("media_news", _columnsMediaNews, _foreignKeysMediaNews, _indicesMediaNews)
        val _existingMediaNews: TableInfo = TableInfo.read(db, "media_news")
        if (!_infoMediaNews.equals(_existingMediaNews)) {
          return RoomOpenHelper.ValidationResult(false, "media_news(com.telrenia.android.localnews.model.MediaNews).\n Expected:\n" + _infoMediaNews + "\n Found:\n" + _existingMediaNews)
        }
        val _columnsSearchNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsSearchNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsSearchNews.put("search_key", TableInfo.Column("search_key", "TEXT", true, 0, "''", 1))
        _columnsSearchNews.put("link_url", TableInfo.Column("link_url", "TEXT", true, 0, "''", 1))
        _columnsSearchNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysSearchNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSearchNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        // The index arguments are its name, the unique flag, its columns in order and their sort
        // orders. A migration that builds the same unique index under another name, or with
        // link_url first, fails validation.
        _indicesSearchNews.add(TableInfo.Index("index_search_news_search_key_link_url", true, listOf<String>("search_key","link_url"), listOf<String>("ASC","ASC")))
        val _infoSearchNews: TableInfo = TableInfo("search_news", _columnsSearchNews, _foreignKeysSearchNews, _indicesSearchNews)
        val _existingSearchNews: TableInfo = TableInfo.read(db, "search_news")
        if (!_infoSearchNews.equals(_existingSearchNews)) {
          return RoomOpenHelper.ValidationResult(false, "search_news(com.telrenia.android.localnews.model.SearchNews).\n Expected:\n" + _infoSearchNews + "\n Found:\n" + _existingSearchNews)
        }
        val _columnsNewestNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsNewestNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 1, null, 1))
        _columnsNewestNews.put("is_hot", TableInfo.Column("is_hot", "INTEGER", true, 0, "0", 1))
        _columnsNewestNews.put("is_show", TableInfo.Column("is_show", "INTEGER", true, 0, "0", 1))
        val _foreignKeysNewestNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNewestNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNewestNews: TableInfo = TableInfo("newest_news", _columnsNewestNews, _foreignKeysNewestNews, _indicesNewestNews)
        val _existingNewestNews: TableInfo = TableInfo.read(db, "newest_news")
        if (!_infoNewestNews.equals(_existingNewestNews)) {
          return RoomOpenHelper.ValidationResult(false, "newest_news(com.telrenia.android.localnews.model.NewestNews).\n Expected:\n" + _infoNewestNews + "\n Found:\n" + _existingNewestNews)
        }
        val _columnsForyouNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        // news_id expects default "0" here, while today_news at the matching line expects null,
        // mirroring the two CREATE statements.
        _columnsForyouNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, "0", 1))
        // The map key is the bare name group; the backticks are needed only in the SQL text.
        _columnsForyouNews.put("group", TableInfo.Column("group", "INTEGER", true, 0, "0", 1))
        _columnsForyouNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysForyouNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesForyouNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoForyouNews: TableInfo = TableInfo("foryou_news", _columnsForyouNews, _foreignKeysForyouNews, _indicesForyouNews)
        val _existingForyouNews: TableInfo = TableInfo.read(db, "foryou_news")
        if (!_infoForyouNews.equals(_existingForyouNews)) {
          return RoomOpenHelper.ValidationResult(false, "foryou_news(com.telrenia.android.localnews.model.ForyouNews).\n Expected:\n" + _infoForyouNews + "\n Found:\n" + _existingForyouNews)
        }
        val _columnsTodayNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        // No default is expected for news_id in today_news, so a migrated file may give it any
        // default.
        _columnsTodayNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsTodayNews.put("group", TableInfo.Column("group", "INTEGER", true, 0, "0", 1))
        _columnsTodayNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysTodayNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTodayNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTodayNews: TableInfo = TableInfo("today_news", _columnsTodayNews, _foreignKeysTodayNews, _indicesTodayNews)
        val _existingTodayNews: TableInfo = TableInfo.read(db, "today_news")
        if (!_infoTodayNews.equals(_existingTodayNews)) {
          return RoomOpenHelper.ValidationResult(false, "today_news(com.telrenia.android.localnews.model.TodayNews).\n Expected:\n" + _infoTodayNews + "\n Found:\n" + _existingTodayNews)
        }
        val _columnsHeadlinesNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsHeadlinesNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsHeadlinesNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysHeadlinesNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesHeadlinesNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoHeadlinesNews: TableInfo = TableInfo("headlines_news", _columnsHeadlinesNews, _foreignKeysHeadlinesNews, _indicesHeadlinesNews)
        val _existingHeadlinesNews: TableInfo = TableInfo.read(db, "headlines_news")
        if (!_infoHeadlinesNews.equals(_existingHeadlinesNews)) {
          return RoomOpenHelper.ValidationResult(false, "headlines_news(com.telrenia.android.localnews.model.HeadlinesNews).\n Expected:\n" + _infoHeadlinesNews + "\n Found:\n" + _existingHeadlinesNews)
        }
        val _columnsTopicNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsTopicNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsTopicNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysTopicNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTopicNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTopicNews: TableInfo = TableInfo("topic_news", _columnsTopicNews, _foreignKeysTopicNews, _indicesTopicNews)
        val _existingTopicNews: TableInfo = TableInfo.read(db, "topic_news")
        if (!_infoTopicNews.equals(_existingTopicNews)) {
          return RoomOpenHelper.ValidationResult(false, "topic_news(com.telrenia.android.localnews.model.TopicNews).\n Expected:\n" + _infoTopicNews + "\n Found:\n" + _existingTopicNews)
        }
        val _columnsOfflineNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsOfflineNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsOfflineNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysOfflineNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesOfflineNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoOfflineNews: TableInfo = TableInfo("offline_news", _columnsOfflineNews, _foreignKeysOfflineNews, _indicesOfflineNews)
        val _existingOfflineNews: TableInfo = TableInfo.read(db, "offline_news")
        if (!_infoOfflineNews.equals(_existingOfflineNews)) {
          return RoomOpenHelper.ValidationResult(false, "offline_news(com.telrenia.android.localnews.model.OfflineNews).\n Expected:\n" + _infoOfflineNews + "\n Found:\n" + _existingOfflineNews)
        }
        val _columnsTopNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsTopNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsTopNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysTopNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTopNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTopNews: TableInfo = TableInfo("top_news", _columnsTopNews, _foreignKeysTopNews, _indicesTopNews)
        val _existingTopNews: TableInfo = TableInfo.read(db, "top_news")
        if (!_infoTopNews.equals(_existingTopNews)) {
          return RoomOpenHelper.ValidationResult(false, "top_news(com.telrenia.android.localnews.model.TopNews).\n Expected:\n" + _infoTopNews + "\n Found:\n" + _existingTopNews)
        }
        val _columnsCommentRecord: HashMap<String,
            TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsCommentRecord.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        // recommend_id is position 1 and reply_id position 2 of the composite key. A table created
        // with PRIMARY KEY(reply_id, recommend_id) has the positions swapped and fails validation.
        _columnsCommentRecord.put("recommend_id", TableInfo.Column("recommend_id", "INTEGER", true, 1, null, 1))
        _columnsCommentRecord.put("reply_id", TableInfo.Column("reply_id", "INTEGER", true, 2, null, 1))
        _columnsCommentRecord.put("show", TableInfo.Column("show", "INTEGER", true, 0, "1", 1))
        _columnsCommentRecord.put("like", TableInfo.Column("like", "INTEGER", true, 0, "0", 1))
        val _foreignKeysCommentRecord: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCommentRecord: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCommentRecord: TableInfo = TableInfo("comment_record", _columnsCommentRecord, _foreignKeysCommentRecord, _indicesCommentRecord)
        val _existingCommentRecord: TableInfo = TableInfo.read(db, "comment_record")
        if (!_infoCommentRecord.equals(_existingCommentRecord)) {
          return RoomOpenHelper.ValidationResult(false, "comment_record(com.telrenia.android.localnews.model.CommentRecord).\n Expected:\n" + _infoCommentRecord + "\n Found:\n" + _existingCommentRecord)
        }
        val _columnsDetailNewsReqRecord: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsDetailNewsReqRecord.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsDetailNewsReqRecord.put("detail_news_id", TableInfo.Column("detail_news_id", "INTEGER", true, 0, null, 1))
        _columnsDetailNewsReqRecord.put("type", TableInfo.Column("type", "TEXT", true, 0, "''", 1))
        _columnsDetailNewsReqRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysDetailNewsReqRecord: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesDetailNewsReqRecord: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoDetailNewsReqRecord: TableInfo = TableInfo("detail_news_req_record", _columnsDetailNewsReqRecord, _foreignKeysDetailNewsReqRecord, _indicesDetailNewsReqRecord)
        val _existingDetailNewsReqRecord: TableInfo = TableInfo.read(db, "detail_news_req_record")
        if (!_infoDetailNewsReqRecord.equals(_existingDetailNewsReqRecord)) {
          return RoomOpenHelper.ValidationResult(false, "detail_news_req_record(com.telrenia.android.localnews.model.DetailNewsReqRecord).\n Expected:\n" + _infoDetailNewsReqRecord + "\n Found:\n" + _existingDetailNewsReqRecord)
        }
        val _columnsCityNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsCityNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        // NOT NULL with no expected default, so city_name must be required in the file, while any
        // default it has is not checked.
        _columnsCityNews.put("city_name", TableInfo.Column("city_name", "TEXT", true, 0, null, 1))
        _columnsCityNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysCityNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCityNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCityNews: TableInfo = TableInfo("city_news", _columnsCityNews, _foreignKeysCityNews, _indicesCityNews)
        val _existingCityNews: TableInfo = TableInfo.read(db, "city_news")
        if (!_infoCityNews.equals(_existingCityNews)) {
          return RoomOpenHelper.ValidationResult(false, "city_news(com.telrenia.android.localnews.model.CityNews).\n Expected:\n" + _infoCityNews + "\n Found:\n" + _existingCityNews)
        }
        val _columnsPushNewsRecord: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(16)
        _columnsPushNewsRecord.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsPushNewsRecord.put("title", TableInfo.Column("title", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("content", TableInfo.Column("content", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("img_url", TableInfo.Column("img_url", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("comment_count", TableInfo.Column("comment_count", "INTEGER", true, 0, "0", 1))
        _columnsPushNewsRecord.put("news_type", TableInfo.Column("news_type", "TEXT", true, 0, "'image'", 1))
        _columnsPushNewsRecord.put("type", TableInfo.Column("type", "TEXT", true, 0, "'local'", 1))
        _columnsPushNewsRecord.put("push_show_time", TableInfo.Column("push_show_time", "INTEGER", true, 0, "0", 1))
        _columnsPushNewsRecord.put("badge_shown", TableInfo.Column("badge_shown", "INTEGER", true, 0, "0", 1))
        _columnsPushNewsRecord.put("obj_type", TableInfo.Column("obj_type", "INTEGER", true, 0, "0", 1))
        _columnsPushNewsRecord.put("media_name", TableInfo.Column("media_name", "TEXT", true, 0, "''", 1))
        // Declared TEXT with default '' in this table, so a migration that makes like_count an
        // INTEGER changes its affinity and fails validation.
        _columnsPushNewsRecord.put("like_count", TableInfo.Column("like_count", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("read_count", TableInfo.Column("read_count", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("user_content", TableInfo.Column("user_content", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("election_content", TableInfo.Column("election_content", "TEXT", true, 0, "''", 1))
        _columnsPushNewsRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysPushNewsRecord: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPushNewsRecord: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPushNewsRecord: TableInfo = TableInfo("push_news_record", _columnsPushNewsRecord, _foreignKeysPushNewsRecord, _indicesPushNewsRecord)
        val _existingPushNewsRecord: TableInfo = TableInfo.read(db, "push_news_record")
        if (!_infoPushNewsRecord.equals(_existingPushNewsRecord)) {
          return RoomOpenHelper.ValidationResult(false, "push_news_record(com.telrenia.android.localnews.model.PushNewsRecord).\n Expected:\n" + _infoPushNewsRecord + "\n Found:\n" + _existingPushNewsRecord)
        }
        val _columnsElectionNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsElectionNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsElectionNews.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsElectionNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysElectionNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesElectionNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoElectionNews: TableInfo = TableInfo("election_news", _columnsElectionNews, _foreignKeysElectionNews, _indicesElectionNews)
        val _existingElectionNews: TableInfo = TableInfo.read(db, "election_news")
        if (!_infoElectionNews.equals(_existingElectionNews)) {
          return RoomOpenHelper.ValidationResult(false, "election_news(com.telrenia.android.localnews.model.election.ElectionNews).\n Expected:\n" + _infoElectionNews + "\n Found:\n" + _existingElectionNews)
        }
        val _columnsNotice: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(15)
        _columnsNotice.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsNotice.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("comment_id", TableInfo.Column("comment_id", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("reply_id", TableInfo.Column("reply_id", "INTEGER", true, 0, null, 1))
        // The only nullable column of notice. Its default '' is still compared.
        _columnsNotice.put("news_img", TableInfo.Column("news_img", "TEXT", false, 0, "''", 1))
        _columnsNotice.put("news_title", TableInfo.Column("news_title", "TEXT", true, 0, "''", 1))
        _columnsNotice.put("from_user_name", TableInfo.Column("from_user_name", "TEXT", true, 0, "''", 1))
        _columnsNotice.put("from_user_head_url", TableInfo.Column("from_user_head_url", "TEXT", true, 0, "''", 1))
        _columnsNotice.put("from_user_account_type", TableInfo.Column("from_user_account_type", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("obj_type", TableInfo.Column("obj_type", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("create_time", TableInfo.Column("create_time", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("notice_flag", TableInfo.Column("notice_flag", "INTEGER", true, 0, null, 1))
        _columnsNotice.put("is_read", TableInfo.Column("is_read", "INTEGER", true, 0, "0", 1))
        _columnsNotice.put("notice_type", TableInfo.Column("notice_type", "INTEGER", true, 0, "0", 1))
        val _foreignKeysNotice: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNotice: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNotice: TableInfo = TableInfo("notice", _columnsNotice, _foreignKeysNotice, _indicesNotice)
        val _existingNotice: TableInfo = TableInfo.read(db, "notice")
        if (!_infoNotice.equals(_existingNotice)) {
          return RoomOpenHelper.ValidationResult(false, "notice(com.telrenia.android.localnews.model.Notice).\n Expected:\n" + _infoNotice + "\n Found:\n" + _existingNotice)
        }
        val _columnsFcmPush: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(36)
        _columnsFcmPush.put("notice_type", TableInfo.Column("notice_type", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("jump_pape", TableInfo.Column("jump_pape", "TEXT", true, 0, "''", 1))
        // Expected as TEXT with default ''. A migration that copies news_id from an INTEGER column
        // elsewhere must still declare it as TEXT here.
        _columnsFcmPush.put("news_id", TableInfo.Column("news_id", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("title", TableInfo.Column("title", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("content", TableInfo.Column("content", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("img_url", TableInfo.Column("img_url", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("comment_count", TableInfo.Column("comment_count", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("news_type", TableInfo.Column("news_type", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("obj_type", TableInfo.Column("obj_type", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("push_group", TableInfo.Column("push_group", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("push_id", TableInfo.Column("push_id", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("push_conf", TableInfo.Column("push_conf", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("commentator_list", TableInfo.Column("commentator_list", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("hot_comment", TableInfo.Column("hot_comment", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("res_id", TableInfo.Column("res_id", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("day_time", TableInfo.Column("day_time", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("news_list", TableInfo.Column("news_list", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("is_short_video", TableInfo.Column("is_short_video", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("from_user_id", TableInfo.Column("from_user_id", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("news_event", TableInfo.Column("news_event", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("recommend_type", TableInfo.Column("recommend_type", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("state_name", TableInfo.Column("state_name", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("city_name", TableInfo.Column("city_name", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("iso", TableInfo.Column("iso", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("media_name", TableInfo.Column("media_name", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("like_count", TableInfo.Column("like_count", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("read_count", TableInfo.Column("read_count", "TEXT", true, 0, "'0'", 1))
        _columnsFcmPush.put("user_content", TableInfo.Column("user_content", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("election_content", TableInfo.Column("election_content", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("crime_map_report", TableInfo.Column("crime_map_report", "TEXT", true, 0, "''", 1))
        _columnsFcmPush.put("data_id", TableInfo.Column("data_id", "TEXT", true, 0, "''", 1))
        // id is the AUTOINCREMENT key at position 1. screen_status and show_expire follow it in
        // the file, which validation allows because columns are matched by name.
        _columnsFcmPush.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsFcmPush.put("screen_status", TableInfo.Column("screen_status", "INTEGER", true, 0, "0", 1))
        _columnsFcmPush.put("show_expire", TableInfo.Column("show_expire", "INTEGER", true, 0, "0", 1))
        val _foreignKeysFcmPush: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFcmPush: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFcmPush: TableInfo = TableInfo("fcm_push", _columnsFcmPush, _foreignKeysFcmPush, _indicesFcmPush)
        val _existingFcmPush: TableInfo = TableInfo.read(db, "fcm_push")
        if (!_infoFcmPush.equals(_existingFcmPush)) {
          return RoomOpenHelper.ValidationResult(false, "fcm_push(com.telrenia.android.localnews.model.FcmPush).\n Expected:\n" + _infoFcmPush + "\n Found:\n" + _existingFcmPush)
        }
        val _columnsLocalPush: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsLocalPush.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsLocalPush.put("push_type", TableInfo.Column("push_type", "INTEGER", true, 0, "0", 1))
        _columnsLocalPush.put("push_shown", TableInfo.Column("push_shown", "INTEGER", true, 0, "0", 1))
        _columnsLocalPush.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysLocalPush: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesLocalPush: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoLocalPush: TableInfo = TableInfo("local_push", _columnsLocalPush, _foreignKeysLocalPush, _indicesLocalPush)
        val _existingLocalPush: TableInfo = TableInfo.read(db, "local_push")
        if (!_infoLocalPush.equals(_existingLocalPush)) {
          return RoomOpenHelper.ValidationResult(false, "local_push(com.telrenia.android.localnews.model.LocalPush).\n Expected:\n" + _infoLocalPush + "\n Found:\n" + _existingLocalPush)
        }
        val _columnsReadingReports: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsReadingReports.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsReadingReports.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysReadingReports: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesReadingReports: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoReadingReports: TableInfo = TableInfo("reading_reports", _columnsReadingReports, _foreignKeysReadingReports, _indicesReadingReports)
        val _existingReadingReports: TableInfo = TableInfo.read(db, "reading_reports")
        if (!_infoReadingReports.equals(_existingReadingReports)) {
          return RoomOpenHelper.ValidationResult(false, "reading_reports(com.telrenia.android.localnews.model.ReadingReports).\n Expected:\n" + _infoReadingReports + "\n Found:\n" + _existingReadingReports)
        }
        val _columnsPushConfig: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(22)
        // push_type is required TEXT with no expected default. None of the columns from here
        // through update_time expects a default either.
        _columnsPushConfig.put("push_type", TableInfo.Column("push_type", "TEXT", true, 0, null, 1))
        _columnsPushConfig.put("pull_freq", TableInfo.Column("pull_freq", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("start_time", TableInfo.Column("start_time", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("end_time", TableInfo.Column("end_time", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("pre_load_ad", TableInfo.Column("pre_load_ad", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("is_hang", TableInfo.Column("is_hang", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("screen_status", TableInfo.Column("screen_status", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("light_screen", TableInfo.Column("light_screen", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("need_sound", TableInfo.Column("need_sound", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("need_vibrate", TableInfo.Column("need_vibrate", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("mask_return_key", TableInfo.Column("mask_return_key", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("close_pop_window", TableInfo.Column("close_pop_window", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("use_ac", TableInfo.Column("use_ac", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("first_day_effect", TableInfo.Column("first_day_effect", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("show_detail", TableInfo.Column("show_detail", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("show_expire", TableInfo.Column("show_expire", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("update_time", TableInfo.Column("update_time", "INTEGER", true, 0, null, 1))
        _columnsPushConfig.put("langscape_display", TableInfo.Column("langscape_display", "INTEGER", true, 0, "0", 1))
        _columnsPushConfig.put("reception_display", TableInfo.Column("reception_display", "INTEGER", true, 0, "0", 1))
        _columnsPushConfig.put("max_flag", TableInfo.Column("max_flag", "INTEGER", true, 0, "0", 1))
        _columnsPushConfig.put("allow_clean", TableInfo.Column("allow_clean", "INTEGER", true, 0, "1", 1))
        // Like preference_news, the key column here expects the default "0".
        _columnsPushConfig.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysPushConfig: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPushConfig: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPushConfig: TableInfo = TableInfo("push_config", _columnsPushConfig, _foreignKeysPushConfig, _indicesPushConfig)
        val _existingPushConfig: TableInfo = TableInfo.read(db, "push_config")
        if (!_infoPushConfig.equals(_existingPushConfig)) {
          return RoomOpenHelper.ValidationResult(false, "push_config(com.telrenia.android.localnews.model.PushConfig).\n Expected:\n" + _infoPushConfig + "\n Found:\n" + _existingPushConfig)
        }
        val _columnsElectionSchedule: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
        // id is a plain key with no default, matching PRIMARY KEY(id) in createAllTables, so
        // election rows keep the ids the caller provides.
        _columnsElectionSchedule.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsElectionSchedule.put("status", TableInfo.Column("status", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("specialId", TableInfo.Column("specialId", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsElectionSchedule.put("desc", TableInfo.Column("desc", "TEXT", true, 0, null, 1))
        _columnsElectionSchedule.put("start_time", TableInfo.Column("start_time", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("end_time", TableInfo.Column("end_time", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("has_news", TableInfo.Column("has_news", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("is_subscription", TableInfo.Column("is_subscription", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("subscription_type", TableInfo.Column("subscription_type", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("system_calendar_id", TableInfo.Column("system_calendar_id", "INTEGER", true, 0, null, 1))
        _columnsElectionSchedule.put("insert_time", TableInfo.Column("insert_time", "INTEGER", true, 0, null, 1))
        val _foreignKeysElectionSchedule: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesElectionSchedule: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoElectionSchedule: TableInfo = TableInfo("election_schedule", _columnsElectionSchedule, _foreignKeysElectionSchedule, _indicesElectionSchedule)
        val _existingElectionSchedule: TableInfo = TableInfo.read(db, "election_schedule")
        if (!_infoElectionSchedule.equals(_existingElectionSchedule)) {
          return RoomOpenHelper.ValidationResult(false, "election_schedule(com.telrenia.android.localnews.model.election.ElectionSchedule).\n Expected:\n" + _infoElectionSchedule + "\n Found:\n" + _existingElectionSchedule)
        }
        val _columnsRelateNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsRelateNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsRelateNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysRelateNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesRelateNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoRelateNews: TableInfo = TableInfo("relate_news", _columnsRelateNews, _foreignKeysRelateNews, _indicesRelateNews)
        val _existingRelateNews: TableInfo = TableInfo.read(db, "relate_news")
        if (!_infoRelateNews.equals(_existingRelateNews)) {
          return RoomOpenHelper.ValidationResult(false, "relate_news(com.telrenia.android.localnews.model.RelateNews).\n Expected:\n" + _infoRelateNews + "\n Found:\n" + _existingRelateNews)
        }
        val _columnsVideoNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsVideoNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsVideoNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysVideoNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesVideoNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoVideoNews: TableInfo = TableInfo("video_news", _columnsVideoNews, _foreignKeysVideoNews, _indicesVideoNews)
        val _existingVideoNews: TableInfo = TableInfo.read(db, "video_news")
        if (!_infoVideoNews.equals(_existingVideoNews)) {
          return RoomOpenHelper.ValidationResult(false, "video_news(com.telrenia.android.localnews.model.VideoNews).\n Expected:\n" + _infoVideoNews + "\n Found:\n" + _existingVideoNews)
        }
        val _columnsMediaNewsV2: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsMediaNewsV2.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsMediaNewsV2.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 0, null, 1))
        _columnsMediaNewsV2.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsMediaNewsV2.put("id", TableInfo.Column("id", "INTEGER", true, 1, "0", 1))
        val _foreignKeysMediaNewsV2: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesMediaNewsV2: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoMediaNewsV2: TableInfo = TableInfo("media_news_v2", _columnsMediaNewsV2, _foreignKeysMediaNewsV2, _indicesMediaNewsV2)
        val _existingMediaNewsV2: TableInfo = TableInfo.read(db, "media_news_v2")
        if (!_infoMediaNewsV2.equals(_existingMediaNewsV2)) {
          return RoomOpenHelper.ValidationResult(false, "media_news_v2(com.telrenia.android.localnews.model.MediaNewsV2).\n Expected:\n" + _infoMediaNewsV2 + "\n Found:\n" + _existingMediaNewsV2)
        }
        val _columnsFavorNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsFavorNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsFavorNews.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsFavorNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysFavorNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFavorNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFavorNews: TableInfo = TableInfo("favor_news", _columnsFavorNews, _foreignKeysFavorNews, _indicesFavorNews)
        val _existingFavorNews: TableInfo = TableInfo.read(db, "favor_news")
        if (!_infoFavorNews.equals(_existingFavorNews)) {
          return RoomOpenHelper.ValidationResult(false, "favor_news(com.telrenia.android.localnews.model.FavorNews).\n Expected:\n" + _infoFavorNews + "\n Found:\n" + _existingFavorNews)
        }
        val _columnsSearchVideoNews: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsSearchVideoNews.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsSearchVideoNews.put("search_key", TableInfo.Column("search_key", "TEXT", true, 0, "''", 1))
        _columnsSearchVideoNews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysSearchVideoNews: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSearchVideoNews: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSearchVideoNews: TableInfo = TableInfo("search_video_news", _columnsSearchVideoNews, _foreignKeysSearchVideoNews, _indicesSearchVideoNews)
        val _existingSearchVideoNews: TableInfo = TableInfo.read(db, "search_video_news")
        if (!_infoSearchVideoNews.equals(_existingSearchVideoNews)) {
          return RoomOpenHelper.ValidationResult(false, "search_video_news(com.telrenia.android.localnews.model.SearchVideoNews).\n Expected:\n" + _infoSearchVideoNews + "\n Found:\n" + _existingSearchVideoNews)
        }
        val _columnsResidentPush: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsResidentPush.put("news_id", TableInfo.Column("news_id", "INTEGER", true, 0, null, 1))
        _columnsResidentPush.put("push_shown", TableInfo.Column("push_shown", "INTEGER", true, 0, "0", 1))
        _columnsResidentPush.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysResidentPush: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesResidentPush: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoResidentPush: TableInfo = TableInfo("resident_push", _columnsResidentPush, _foreignKeysResidentPush, _indicesResidentPush)
        val _existingResidentPush: TableInfo = TableInfo.read(db, "resident_push")
        if (!_infoResidentPush.equals(_existingResidentPush)) {
          return RoomOpenHelper.ValidationResult(false, "resident_push(com.telrenia.android.localnews.model.ResidentPush).\n Expected:\n" + _infoResidentPush + "\n Found:\n" + _existingResidentPush)
        }
        // Reached only when every table matched. Room then treats the file as current and records
        // the identity text for later opens.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "c090a14e637666f79c7b07638e0b726b", "4a92d6d96a62b017351b3179c757b0e8")
    // Wraps the RoomOpenHelper in a configuration for the builder's helper factory. config.name
    // comes from the database builder; with a null name the helper works on an in-memory database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
    .name(config.name)
    .callback(_openCallback)
    .build()
    // The factory is the one configured on the database builder. It returns an unopened helper,
    // and the first connection request triggers the create, migrate and validate path above.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Registers the entity tables for change tracking, in the same order as createAllTables. The two
   * empty maps mean no table is shadowed and no view depends on a table. An observer can only
   * subscribe to names in this list.
   */
  public override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "news","local_news","preference_news","daily_history_news","follow_news","news_media","media_news","search_news","newest_news","foryou_news","today_news","headlines_news","topic_news","offline_news","top_news","comment_record","detail_news_req_record","city_news","push_news_record","election_news","notice","fcm_push","local_push","reading_reports","push_config","election_schedule","relate_news","video_news","media_news_v2","favor_news","search_video_news","resident_push")

  /**
   * Maps each DAO interface to the type converters it needs. Every list is empty, so no converter
   * has to be supplied on the database builder for these DAOs.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(TopNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ResidentPushDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ResidentPushDao2::class.java, Collections.emptyList())
    _typeConvertersMap.put(PreferenceNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(LocalPushDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(FcmPushDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(NewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(NewsMediaDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(VideoNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(FollowNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(SearchNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(PushConfigDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(TodayNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ElectionScheduleDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(SearchNewsDao2::class.java, Collections.emptyList())
    _typeConvertersMap.put(NoticeDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ForyouNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(CommentRecordDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(PushNewsRecordDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ElectionNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(OfflineNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(NewsRepository::class.java, Collections.emptyList())
    _typeConvertersMap.put(SearchVideoNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(LocalNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(DetailNewsReqDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(DailyHistoryNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(CityNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(RelateNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(FavorNewsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(LocalNewsDao2::class.java, Collections.emptyList())
    // VideoNewsDao2 names the same interface as VideoNewsDao, so this put overwrites the earlier
    // entry with another empty list and the map keeps a single key for it.
    _typeConvertersMap.put(VideoNewsDao2::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec has to be supplied on the database builder.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * The specs map is not read. The method returns a new list of the hand-written steps on every
   * call.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // Room chains these steps by the start and end versions each one carries, not by their
    // position in the list. For example, a file at version 10 runs each step from 10→11 to 14→15
    // during a single open. The chain starts at 3, so a file at version 1 or 2 has no step in this
    // list, and what happens to it depends on how the database builder was configured. Each step
    // must leave every table exactly as onValidateSchema describes it, including NOT NULL flags,
    // key positions and the default texts listed there. Otherwise the open fails right after
    // migrating.
    return listOf<Migration>(
      ForYouNewsMigration3To4(),
      Migration4To5(),
      Migration5To6(),
      Migration6To7(),
      Migration7To8(),
      Migration8To9(),
      Migration9To10(),
      Migration10To11(),
      Migration11To12(),
      Migration12To13(),
      Migration13To14(),
      Migration14To15()
    )
  }

  // NewsDb's own getter names, answered by the DAO getters above. The four DAOs that have no
  // getter above are created lazily here.
  private val _pushNewsRecordDao: PushNewsRecordDao by lazy { PushNewsDaoImpl(this) }
  /**
   * Kotlin's lazy defaults to synchronized initialisation, so like the locked getters this builds
   * ReadingReportsDaoImpl once, on the first getPushDao() call.
   */
  private val _readingReportsDao: ReadingReportsDao by lazy { ReadingReportsDaoImpl(this) }
  /**
   * Built on the first getTopicDao() call and kept for the life of the database.
   */
  private val _noticeDao: NoticeDao by lazy { NoticeDaoImpl(this) }
  /**
   * Built on the first getLocationDao() call. It has no locked getter of its own.
   */
  private val _electionNewsDao: ElectionNewsDao by lazy { ElectionNewsDaoImpl(this) }
  /**
   * Alias getters add no caching of their own: each forwards to a getter above or to a lazy
   * property, so a caller gets the same object under either name.
   */
  public override fun getLocalNewsDao(): NewsDao = newsDao()
  public override fun getArticleDao(): OfflineNewsDao = offlineNewsDao()
  public override fun getUserDao(): ResidentPushDao = residentPushDao()
  public override fun getTagDao(): PushConfigDao = pushConfigDao()
  /**
   * Returns the lazy PushNewsDaoImpl. This alias is the only way to reach it, since no locked
   * getter exists for it.
   */
  public override fun getRegionDao(): PushNewsRecordDao = _pushNewsRecordDao
  public override fun getDraftDao(): DetailNewsReqDao = detailNewsReqDao()
  public override fun getBookmarkDao(): FollowNewsDao = followNewsDao()
  public override fun getAdDao(): FavorNewsDao = favorNewsDao()
  public override fun getHistoryDao(): NewsMediaDao = newsMediaDao()
  public override fun getFollowDao(): DailyHistoryNewsDao = dailyHistoryNewsDao()
  /**
   * Forwards to the lazy reading-reports DAO, which has no other getter.
   */
  public override fun getPushDao(): ReadingReportsDao = _readingReportsDao
  public override fun getSourceDao(): LocalNewsDao = localNewsDao()
  /**
   * Forwards to the lazy NoticeDaoImpl, which is reachable only through this alias.
   */
  public override fun getTopicDao(): NoticeDao = _noticeDao
  public override fun getReadStateDao(): PreferenceNewsDao = preferenceNewsDao()
  public override fun getSettingsDao(): RelateNewsDao = relateNewsDao()
  public override fun getCategoryDao(): ForyouNewsDao = foryouNewsDao()
  public override fun getCacheDao(): SearchNewsDao = searchNewsDao()
  public override fun getSearchVideoDao(): SearchVideoNewsDao = searchVideoNewsDao()
  /**
   * Returns the NewsRepositoryImpl from newsRepository(), not a DAO, through the same forwarding
   * as the others.
   */
  public override fun getSearchDao(): NewsRepository = newsRepository()
  public override fun getVideoDao(): VideoNewsDao = videoNewsDao()
  public override fun getCommentDao(): TopNewsDao = topNewsDao()
  public override fun getLikeDao(): CommentRecordDao = commentRecordDao()
  public override fun getFeedDao(): LocalPushDao = localPushDao()
  public override fun getOfflineDao(): FcmPushDao = fcmPushDao()
  public override fun getAlertDao(): CityNewsDao = cityNewsDao()
  public override fun getMediaDao(): TodayNewsDao = todayNewsDao()
  /**
   * The only accessor for the lazy ElectionNewsDaoImpl.
   */
  public override fun getLocationDao(): ElectionNewsDao = _electionNewsDao
  public override fun getNotificationDao(): ElectionScheduleDao = electionScheduleDao()

  // RoomDatabase declares this abstract: it empties every table of the schema in one transaction.
  public override fun clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // database builder, because the deletes below can take noticeable time.
    super.assertNotMainThread()
    // Getting the writable database may open the file first, running creation or migration through
    // the helper from createOpenHelper before any delete.
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The transaction goes through RoomDatabase so its own bookkeeping sees it, and every DELETE
      // below commits or rolls back together.
      super.beginTransaction()
      // Table names come from the file itself, not from the schema list. room_master_table is
      // excluded so the stored identity survives, and sqlite_sequence so AUTOINCREMENT counters
      // keep counting: if news held ids up to 120, the next inserted row still gets 121. Temporary
      // tables are recorded in sqlite_temp_master, not here.
      val _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('room_master_table', 'sqlite_sequence', 'android_metadata')")
      val _tables = ArrayList<String>()
      // Collects every name and closes the cursor before any DELETE runs, so no statement executes
      // while the query is still open.
      _cursor.use { while (it.moveToNext()) _tables.add(it.getString(0)) }
      // Backticks keep a table name that is also an SQL keyword valid. DELETE removes rows but
      // keeps each table and its indexes.
      for (_table in _tables) _db.execSQL("DELETE FROM `$_table`")
      // Skipped if any DELETE throws. endTransaction then rolls back, and every table keeps the
      // rows it had.
      super.setTransactionSuccessful()
    } finally {
      // Always ends the transaction, committing only if it was marked successful above.
      super.endTransaction()
    }
  }

  /**
   * Holds the starting index shared by the callback loops in dropAllTables, onCreate and onOpen.
   * At 0, those loops begin with the first registered callback.
   */
  public companion object {
    @JvmField
    public val startIndex: Int = 0
  }
}
