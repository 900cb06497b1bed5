/*
 * Stores and clears relate_news rows and reads back the news rows they reference, running every
 * job on the shared RoomDatabase through CoroutinesRoom. The three writing methods each use a
 * statement holder built in the constructor, pass true to CoroutinesRoom and bracket their work
 * with beginTransaction() and endTransaction(); deleteAll and clearCache acquire their shared
 * statement first and release it last. queryByNewsId instead takes a pooled RoomSQLiteQuery, binds
 * its one argument, and maps each joined row into a News inside the Callable. deleteAll runs the
 * sqlite_sequence reset while clearCache runs the DELETE, so emptying the table and restarting its
 * counter takes both calls.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;

import com.telrenia.android.localnews.model.News;
import com.telrenia.android.localnews.model.RelateNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Data access for the relate_news table. Each method wraps its work in a Callable and hands it,
 * with $completion, to CoroutinesRoom, returning whatever CoroutinesRoom returns.
 */
public final class RelateNewsDaoImpl implements RelateNewsDao {
    /**
     * The one database every method works on: it is passed to each CoroutinesRoom.execute call,
     * opens and ends the write transactions, is read by DBUtil.query, and backs all three
     * statement holders built in the constructor.
     */
    public final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement for relate_news and binds each RelateNews into it;
     * insertAll is its only user here.
     */
    public final RelateNewsInsertAdapter __insertAdapterOfRelateNews;

    /**
     * Wraps DELETE FROM relate_news. Only clearCache uses it; deleteAll does not touch this
     * holder.
     */
    public final RelateNewsDeleteAllQuery __deleteAllQuery;

    /**
     * Wraps the UPDATE that sets the relate_news counter in sqlite_sequence to 0. Only deleteAll
     * uses it, and it removes no rows from relate_news.
     */
    public final RelateNewsResetSequenceQuery __resetSequenceQuery;

    /**
     * Builds the three statement holders once against the same database, so every later call
     * reuses them instead of creating new ones per call.
     */
    public RelateNewsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfRelateNews = new RelateNewsInsertAdapter(__db);
        this.__deleteAllQuery = new RelateNewsDeleteAllQuery(__db);
        this.__resetSequenceQuery = new RelateNewsResetSequenceQuery(__db);
    }

    /**
     * Every entity in the list goes through a single insert() call placed between
     * beginTransaction() and endTransaction().
     */
    @Override
    public final Object insertAll(final List<RelateNews> relateNews,
            final Continuation<? super Unit> $completion) {
        // Passing true marks the job as transactional to CoroutinesRoom, and the Callable adds its
        // own beginTransaction()/endTransaction() pair around the insert. An empty list reaches
        // insert() with nothing to write, and the transaction is still marked successful.
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            // beginTransaction() runs before the try, so if beginTransaction() throws, neither
            // insert() nor endTransaction() is reached.
            __db.beginTransaction();
            try {
                // For each entity the adapter binds news_id and id and runs INSERT OR REPLACE, so
                // a row that breaks a uniqueness constraint replaces the old row instead of
                // failing, and an id of 0 goes in as NULL through nullif. Example: a RelateNews
                // with news_id 42 and id 0 is written as (42, NULL).
                __insertAdapterOfRelateNews.insert(relateNews);
                // setTransactionSuccessful() is reached only when insert() returns without
                // throwing. If any entity fails, setTransactionSuccessful() is skipped and control
                // goes straight to endTransaction().
                __db.setTransactionSuccessful();
                // Unit.INSTANCE is the value the suspending caller resumes with; it carries no
                // data.
                return Unit.INSTANCE;
            } finally {
                // endTransaction() runs on every exit from the try, whether it returns normally or
                // throws.
                __db.endTransaction();
            }
        }, $completion);
    }

    /**
     * Runs the sqlite_sequence UPDATE held by __resetSequenceQuery, so relate_news keeps all its
     * rows and only its stored counter drops to 0. If sqlite_sequence has no relate_news row, the
     * UPDATE matches nothing and the call still commits.
     */
    @Override
    public final Object deleteAll(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            // The statement is taken from acquire() before beginTransaction(). If acquire()
            // throws, beginTransaction() and endTransaction() never run and there is nothing to
            // hand back.
            final SupportSQLiteStatement _stmt = __resetSequenceQuery.acquire();
            // The transaction starts only once the statement is in hand, so the finally block
            // always has a statement to release.
            __db.beginTransaction();
            try {
                // executeUpdateDelete() returns the number of changed rows, which is ignored here,
                // so a missing counter row is not reported to the caller.
                _stmt.executeUpdateDelete();
                // Marked successful only after the update returns, so a thrown update leaves
                // endTransaction() to roll the transaction back.
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
                // The statement goes back to release() after endTransaction() on every path, so
                // a failed update still returns it.
                __resetSequenceQuery.release(_stmt);
            }
        }, $completion);
    }

    /**
     * A read only, so CoroutinesRoom gets false for the transaction flag and no beginTransaction()
     * is issued; the query, its binding and the CancellationSignal are all prepared on the calling
     * thread before execute() is reached.
     */
    @Override
    public final Object queryByNewsId(final String id, final Continuation<? super List<? extends News>> $completion) {
        // The subquery selects every relate_news row as baseNews, and the inner join keeps only
        // news rows that share a news_id and pass all filters: type equal to the bound argument,
        // duplicate_show 0, is_interest not 1, and is_read 0. GROUP BY news.news_id leaves one row
        // per news item even when relate_news lists it several times, and ORDER BY baseNews.id
        // then sorts those groups; for a group with several relate_news rows SQLite takes
        // baseNews.id from one of them. Only news.* columns come back.
        final String _sql = "SELECT news.* FROM (select * from relate_news) as baseNews  INNER JOIN news ON baseNews.news_id = news.news_id AND news.type=? AND news.duplicate_show = 0 AND news.is_interest != 1 AND is_read = 0 Group by news.news_id ORDER BY baseNews.id ASC";
        // Takes a query object with one argument slot from Room's shared pool; it must go back
        // through release(), which happens in the finally inside call().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite argument slots are numbered from 1, so the single ? in the SQL is slot 1.
        int _argIndex = 1;
        // A null id takes the bindNull branch, so bindString is only ever called with a non-null string.
        if (id == null) {
            // With NULL bound, news.type = NULL is never true in SQL, so the join keeps no rows
            // and the caller gets an empty list.
            _statement.bindNull(_argIndex);
        } else {
            // The id string fills the only placeholder, which in the SQL is the news.type
            // comparison; it is not compared with any news_id column.
            _statement.bindString(_argIndex, id);
        }
        // The same signal is handed to CoroutinesRoom and to DBUtil.query, which lets cancelling
        // the calling coroutine reach the running query.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The Callable captures _statement and _cancellationSignal and releases _statement in its
        // own finally, so it must run only once.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<News>>() {
            @Override
            public List<News> call() throws Exception {
                // The cursor is opened inside call(), so no query runs until CoroutinesRoom invokes the
                // Callable.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                // The try opens only after the cursor exists, so the finally always has a cursor
                // to close.
                try {
                    // Each column index is resolved by name once, before the loop, and reused for
                    // every row; getColumnIndexOrThrow throws when the result set lacks the name,
                    // so a missing news column fails the whole query before any row is mapped.
                    final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfOrgImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "org_img_url");
                    final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link_url");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfNewsType = CursorUtil.getColumnIndexOrThrow(_cursor, "news_type");
                    final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
                    final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_time");
                    final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "media_name");
                    final int _cursorIndexOfMediaIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_icon_url");
                    final int _cursorIndexOfFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "followed");
                    final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
                    final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shown");
                    final int _cursorIndexOfMediaHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_home_url");
                    final int _cursorIndexOfContentTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_total_length");
                    final int _cursorIndexOfFullContent = CursorUtil.getColumnIndexOrThrow(_cursor, "full_content");
                    final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
                    final int _cursorIndexOfPushShown = CursorUtil.getColumnIndexOrThrow(_cursor, "push_shown");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
                    final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
                    final int _cursorIndexOfDuplicateShow = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicate_show");
                    final int _cursorIndexOfHotWordFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_word_flag");
                    final int _cursorIndexOfShareCount = CursorUtil.getColumnIndexOrThrow(_cursor, "share_count");
                    final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
                    final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "read_count");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfAreaKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "area_keywords");
                    final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "image_size");
                    final int _cursorIndexOfHotComment = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_comment");
                    final int _cursorIndexOfIsWebView = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_view");
                    final int _cursorIndexOfArticleTags = CursorUtil.getColumnIndexOrThrow(_cursor, "article_tags");
                    final int _cursorIndexOfCoverList = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_list");
                    final int _cursorIndexOfCustomInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_info");
                    final int _cursorIndexOfHotTags = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_tags");
                    final int _cursorIndexOfCategoryTags = CursorUtil.getColumnIndexOrThrow(_cursor, "category_tags");
                    final int _cursorIndexOfPushGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "push_group");
                    final int _cursorIndexOfCommentatorList = CursorUtil.getColumnIndexOrThrow(_cursor, "commentator_list");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfResId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_id");
                    final int _cursorIndexOfShowFragment = CursorUtil.getColumnIndexOrThrow(_cursor, "show_fragment");
                    final int _cursorIndexOfAreaList = CursorUtil.getColumnIndexOrThrow(_cursor, "area_list");
                    final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
                    final int _cursorIndexOfObjType = CursorUtil.getColumnIndexOrThrow(_cursor, "obj_type");
                    final int _cursorIndexOfUserContent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_content");
                    final int _cursorIndexOfElectionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "election_content");
                    final int _cursorIndexOfAiRewriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ai_rewrite_flag");
                    final int _cursorIndexOfNewsSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "news_source_title");
                    final int _cursorIndexOfDayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_time");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfSimilarityFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "similarity_flag");
                    final int _cursorIndexOfCollectionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_count");
                    final int _cursorIndexOfNeedReporting = CursorUtil.getColumnIndexOrThrow(_cursor, "need_reporting");
                    final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
                    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
                    final int _cursorIndexOfRecommendType = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_type");
                    final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "state_name");
                    final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
                    final int _cursorIndexOfIso = CursorUtil.getColumnIndexOrThrow(_cursor, "iso");
                    final int _cursorIndexOfIsInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_interest");
                    final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_history");
                    // id and requestId are looked up like the rest but are not constructor
                    // arguments; they are applied with setters after each News is built.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Looked up as requestId, spelled exactly as the column must appear in the
                    // result set.
                    final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
                    // The list is presized to the cursor's row count, which is also the number of
                    // items it holds when the loop ends.
                    final List<News> _result = new ArrayList<News>(_cursor.getCount());
                    // moveToNext() first moves onto the first row and returns false after the
                    // last, so an empty result skips the loop and returns an empty list.
                    while (_cursor.moveToNext()) {
                        final News _item;
                        final long _tmpNewsId;
                        // news_id needs no null check: the join condition baseNews.news_id =
                        // news.news_id is never true for NULL, so every returned row has a
                        // non-NULL news_id.
                        _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
                        final String _tmpTitle;
                        // Text columns follow one shape: isNull() first, then getString() only for
                        // a non-NULL value, so SQL NULL reaches News as Java null. The same shape
                        // repeats for every String column below.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpOrgImgUrl;
                        if (_cursor.isNull(_cursorIndexOfOrgImgUrl)) {
                            _tmpOrgImgUrl = null;
                        } else {
                            _tmpOrgImgUrl = _cursor.getString(_cursorIndexOfOrgImgUrl);
                        }
                        final String _tmpImgUrl;
                        if (_cursor.isNull(_cursorIndexOfImgUrl)) {
                            _tmpImgUrl = null;
                        } else {
                            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        final String _tmpLinkUrl;
                        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
                            _tmpLinkUrl = null;
                        } else {
                            _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            // type is the column tested against the bound argument, so every News
                            // in one result matched the same argument on this column.
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpNewsType;
                        if (_cursor.isNull(_cursorIndexOfNewsType)) {
                            _tmpNewsType = null;
                        } else {
                            _tmpNewsType = _cursor.getString(_cursorIndexOfNewsType);
                        }
                        // Numeric columns are read directly with getInt() or getLong(), with no
                        // isNull() check, unlike the String columns.
                        final int _tmpLikeCount;
                        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                        final long _tmpPublishTime;
                        // publish_time uses getLong(), as do news_id above and create_time,
                        // update_time, last_read_time, day_time and id below; the other numeric
                        // columns use getInt().
                        _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                        final String _tmpVideoId;
                        if (_cursor.isNull(_cursorIndexOfVideoId)) {
                            _tmpVideoId = null;
                        } else {
                            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                        }
                        // media_id is read as an int, not as a long like news_id.
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final String _tmpMediaIconUrl;
                        if (_cursor.isNull(_cursorIndexOfMediaIconUrl)) {
                            _tmpMediaIconUrl = null;
                        } else {
                            _tmpMediaIconUrl = _cursor.getString(_cursorIndexOfMediaIconUrl);
                        }
                        final int _tmpFollowed;
                        _tmpFollowed = _cursor.getInt(_cursorIndexOfFollowed);
                        final int _tmpCommentCount;
                        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        final int _tmpIsRead;
                        // is_read is taken from the row rather than assumed; the is_read = 0 test
                        // in the SQL is written without a table name.
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                        final int _tmpIsShown;
                        _tmpIsShown = _cursor.getInt(_cursorIndexOfIsShown);
                        final String _tmpMediaHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfMediaHomeUrl)) {
                            _tmpMediaHomeUrl = null;
                        } else {
                            _tmpMediaHomeUrl = _cursor.getString(_cursorIndexOfMediaHomeUrl);
                        }
                        final int _tmpContentTotalLength;
                        _tmpContentTotalLength = _cursor.getInt(_cursorIndexOfContentTotalLength);
                        final String _tmpFullContent;
                        if (_cursor.isNull(_cursorIndexOfFullContent)) {
                            _tmpFullContent = null;
                        } else {
                            _tmpFullContent = _cursor.getString(_cursorIndexOfFullContent);
                        }
                        final String _tmpVoiceId;
                        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
                            _tmpVoiceId = null;
                        } else {
                            _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
                        }
                        final int _tmpPushShown;
                        _tmpPushShown = _cursor.getInt(_cursorIndexOfPushShown);
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final String _tmpTopicId;
                        if (_cursor.isNull(_cursorIndexOfTopicId)) {
                            _tmpTopicId = null;
                        } else {
                            _tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
                        }
                        final int _tmpDuplicateShow;
                        // Every returned row passed news.duplicate_show = 0, so this read yields 0
                        // for each item.
                        _tmpDuplicateShow = _cursor.getInt(_cursorIndexOfDuplicateShow);
                        final int _tmpHotWordFlag;
                        _tmpHotWordFlag = _cursor.getInt(_cursorIndexOfHotWordFlag);
                        final int _tmpShareCount;
                        _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                        final int _tmpIsLiked;
                        _tmpIsLiked = _cursor.getInt(_cursorIndexOfIsLiked);
                        final int _tmpReadCount;
                        _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final String _tmpTags;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmpTags = null;
                        } else {
                            _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        }
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpAreaKeywords;
                        if (_cursor.isNull(_cursorIndexOfAreaKeywords)) {
                            _tmpAreaKeywords = null;
                        } else {
                            _tmpAreaKeywords = _cursor.getString(_cursorIndexOfAreaKeywords);
                        }
                        final String _tmpImageSize;
                        if (_cursor.isNull(_cursorIndexOfImageSize)) {
                            _tmpImageSize = null;
                        } else {
                            _tmpImageSize = _cursor.getString(_cursorIndexOfImageSize);
                        }
                        final String _tmpHotComment;
                        if (_cursor.isNull(_cursorIndexOfHotComment)) {
                            _tmpHotComment = null;
                        } else {
                            _tmpHotComment = _cursor.getString(_cursorIndexOfHotComment);
                        }
                        final int _tmpIsWebView;
                        _tmpIsWebView = _cursor.getInt(_cursorIndexOfIsWebView);
                        final String _tmpArticleTags;
                        if (_cursor.isNull(_cursorIndexOfArticleTags)) {
                            _tmpArticleTags = null;
                        } else {
                            _tmpArticleTags = _cursor.getString(_cursorIndexOfArticleTags);
                        }
                        final String _tmpCoverList;
                        if (_cursor.isNull(_cursorIndexOfCoverList)) {
                            _tmpCoverList = null;
                        } else {
                            _tmpCoverList = _cursor.getString(_cursorIndexOfCoverList);
                        }
                        final String _tmpCustomInfo;
                        if (_cursor.isNull(_cursorIndexOfCustomInfo)) {
                            _tmpCustomInfo = null;
                        } else {
                            _tmpCustomInfo = _cursor.getString(_cursorIndexOfCustomInfo);
                        }
                        final String _tmpHotTags;
                        if (_cursor.isNull(_cursorIndexOfHotTags)) {
                            _tmpHotTags = null;
                        } else {
                            _tmpHotTags = _cursor.getString(_cursorIndexOfHotTags);
                        }
                        final String _tmpCategoryTags;
                        if (_cursor.isNull(_cursorIndexOfCategoryTags)) {
                            _tmpCategoryTags = null;
                        } else {
                            _tmpCategoryTags = _cursor.getString(_cursorIndexOfCategoryTags);
                        }
                        final int _tmpPushGroup;
                        _tmpPushGroup = _cursor.getInt(_cursorIndexOfPushGroup);
                        final String _tmpCommentatorList;
                        if (_cursor.isNull(_cursorIndexOfCommentatorList)) {
                            _tmpCommentatorList = null;
                        } else {
                            _tmpCommentatorList = _cursor.getString(_cursorIndexOfCommentatorList);
                        }
                        final long _tmpLastReadTime;
                        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                        final int _tmpContentType;
                        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                        final int _tmpResId;
                        _tmpResId = _cursor.getInt(_cursorIndexOfResId);
                        final int _tmpShowFragment;
                        _tmpShowFragment = _cursor.getInt(_cursorIndexOfShowFragment);
                        final String _tmpAreaList;
                        if (_cursor.isNull(_cursorIndexOfAreaList)) {
                            _tmpAreaList = null;
                        } else {
                            _tmpAreaList = _cursor.getString(_cursorIndexOfAreaList);
                        }
                        final String _tmpSummary;
                        if (_cursor.isNull(_cursorIndexOfSummary)) {
                            _tmpSummary = null;
                        } else {
                            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                        }
                        final int _tmpObjType;
                        _tmpObjType = _cursor.getInt(_cursorIndexOfObjType);
                        final String _tmpUserContent;
                        if (_cursor.isNull(_cursorIndexOfUserContent)) {
                            _tmpUserContent = null;
                        } else {
                            _tmpUserContent = _cursor.getString(_cursorIndexOfUserContent);
                        }
                        final String _tmpElectionContent;
                        if (_cursor.isNull(_cursorIndexOfElectionContent)) {
                            _tmpElectionContent = null;
                        } else {
                            _tmpElectionContent = _cursor.getString(_cursorIndexOfElectionContent);
                        }
                        final int _tmpAiRewriteFlag;
                        _tmpAiRewriteFlag = _cursor.getInt(_cursorIndexOfAiRewriteFlag);
                        final String _tmpNewsSourceTitle;
                        if (_cursor.isNull(_cursorIndexOfNewsSourceTitle)) {
                            _tmpNewsSourceTitle = null;
                        } else {
                            _tmpNewsSourceTitle = _cursor.getString(_cursorIndexOfNewsSourceTitle);
                        }
                        final long _tmpDayTime;
                        _tmpDayTime = _cursor.getLong(_cursorIndexOfDayTime);
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final int _tmpSimilarityFlag;
                        _tmpSimilarityFlag = _cursor.getInt(_cursorIndexOfSimilarityFlag);
                        final int _tmpCollectionCount;
                        _tmpCollectionCount = _cursor.getInt(_cursorIndexOfCollectionCount);
                        final Integer _tmpNeedReporting;
                        if (_cursor.isNull(_cursorIndexOfNeedReporting)) {
                            _tmpNeedReporting = null;
                        } else {
                            // need_reporting is the one numeric column mapped to a nullable
                            // Integer: NULL stays null, and any other value is read with getInt()
                            // and boxed.
                            _tmpNeedReporting = _cursor.getInt(_cursorIndexOfNeedReporting);
                        }
                        final int _tmpPushType;
                        _tmpPushType = _cursor.getInt(_cursorIndexOfPushType);
                        final String _tmpEventId;
                        if (_cursor.isNull(_cursorIndexOfEventId)) {
                            _tmpEventId = null;
                        } else {
                            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                        }
                        final String _tmpRecommendType;
                        if (_cursor.isNull(_cursorIndexOfRecommendType)) {
                            _tmpRecommendType = null;
                        } else {
                            _tmpRecommendType = _cursor.getString(_cursorIndexOfRecommendType);
                        }
                        final String _tmpStateName;
                        if (_cursor.isNull(_cursorIndexOfStateName)) {
                            _tmpStateName = null;
                        } else {
                            _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                        }
                        final String _tmpCityName;
                        if (_cursor.isNull(_cursorIndexOfCityName)) {
                            _tmpCityName = null;
                        } else {
                            _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                        }
                        final String _tmpIso;
                        if (_cursor.isNull(_cursorIndexOfIso)) {
                            _tmpIso = null;
                        } else {
                            _tmpIso = _cursor.getString(_cursorIndexOfIso);
                        }
                        final int _tmpIsInterest;
                        // Rows passed news.is_interest != 1; in SQL a NULL is_interest makes that
                        // test unknown, so such rows are dropped and this value is never 1.
                        _tmpIsInterest = _cursor.getInt(_cursorIndexOfIsInterest);
                        final String _tmpIsHistory;
                        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
                            _tmpIsHistory = null;
                        } else {
                            // is_history is read as text with getString(), so it reaches News as a
                            // String or null.
                            _tmpIsHistory = _cursor.getString(_cursorIndexOfIsHistory);
                        }
                        // All 70 values go to the News constructor by position, in the order the
                        // columns were read; adding, dropping or reordering a column means
                        // changing both the reads and this argument list, and two same-typed
                        // neighbours swapped would compile but fill the wrong fields.
                        _item = new News(_tmpNewsId,_tmpTitle,_tmpOrgImgUrl,_tmpImgUrl,_tmpContent,_tmpLinkUrl,_tmpAuthor,_tmpType,_tmpNewsType,_tmpLikeCount,_tmpPublishTime,_tmpVideoId,_tmpMediaId,_tmpMediaName,_tmpMediaIconUrl,_tmpFollowed,_tmpCommentCount,_tmpIsRead,_tmpIsShown,_tmpMediaHomeUrl,_tmpContentTotalLength,_tmpFullContent,_tmpVoiceId,_tmpPushShown,_tmpThumbnailUrl,_tmpTopicId,_tmpDuplicateShow,_tmpHotWordFlag,_tmpShareCount,_tmpIsLiked,_tmpReadCount,_tmpCreateTime,_tmpUpdateTime,_tmpTags,_tmpCategoryId,_tmpAreaKeywords,_tmpImageSize,_tmpHotComment,_tmpIsWebView,_tmpArticleTags,_tmpCoverList,_tmpCustomInfo,_tmpHotTags,_tmpCategoryTags,_tmpPushGroup,_tmpCommentatorList,_tmpLastReadTime,_tmpContentType,_tmpResId,_tmpShowFragment,_tmpAreaList,_tmpSummary,_tmpObjType,_tmpUserContent,_tmpElectionContent,_tmpAiRewriteFlag,_tmpNewsSourceTitle,_tmpDayTime,_tmpDescription,_tmpSimilarityFlag,_tmpCollectionCount,_tmpNeedReporting,_tmpPushType,_tmpEventId,_tmpRecommendType,_tmpStateName,_tmpCityName,_tmpIso,_tmpIsInterest,_tmpIsHistory);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // id is applied after construction through setId(), using the row's id
                        // column value.
                        _item.setId(_tmpId);
                        final String _tmpRequestId;
                        if (_cursor.isNull(_cursorIndexOfRequestId)) {
                            _tmpRequestId = null;
                        } else {
                            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
                        }
                        // requestId is set last and stays null when the column is NULL.
                        _item.setRequestId(_tmpRequestId);
                        // Items are appended in cursor order, which is the ascending baseNews.id
                        // order from the SQL.
                        _result.add(_item);
                    }
                    // The list may be empty but is never null.
                    return _result;
                } finally {
                    // The cursor is closed on every exit, including when mapping a row throws, and
                    // before release() is called on the statement.
                    _cursor.close();
                    // release() hands the query back to Room's pool, so _statement must not be
                    // touched after this line.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Runs DELETE FROM relate_news through __deleteAllQuery, removing every row while leaving the
     * sqlite_sequence counter as it was. If the table uses AUTOINCREMENT, SQLite picks a new key
     * one past the larger of that counter and the biggest existing rowid, so keys keep growing
     * after this call; following it with deleteAll resets the counter, and with the table then
     * empty the next generated key starts at 1.
     */
    @Override
    public final Object clearCache(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            // The statement is taken before the transaction starts and handed back after it ends,
            // the same order deleteAll uses.
            final SupportSQLiteStatement _stmt = __deleteAllQuery.acquire();
            __db.beginTransaction();
            try {
                // executeUpdateDelete() returns the number of deleted rows, which is not used; on
                // an empty table it is 0 and the transaction still commits.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // endTransaction() commits when setTransactionSuccessful() ran and rolls back
                // otherwise, so a failed delete leaves every row in place.
                __db.endTransaction();
                __deleteAllQuery.release(_stmt);
            }
        }, $completion);
    }
}
