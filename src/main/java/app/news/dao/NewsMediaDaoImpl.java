/*
 * Runs the news_media SQL declared in NewsMediaDao and copies result rows into NewsMedia objects
 * or Integer lists. A read method acquires a pooled RoomSQLiteQuery, binds its arguments on the
 * caller's thread, and hands CoroutinesRoom a Callable. That Callable executes the query with a
 * per-call CancellationSignal, resolves column positions once by name, converts rows in cursor
 * order and, in finally, closes the cursor and releases the query. A write method acquires one of
 * the statement objects held in fields, binds it and runs it inside an explicit transaction that
 * rolls back if execution throws. It then releases the statement so later calls reuse the compiled
 * SQL.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;

import com.telrenia.android.localnews.model.NewsMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements NewsMediaDao against news_media. Suspend reads run a Callable through
 * CoroutinesRoom.execute. Suspend writes run one through CoroutinesRoom.execute in a transaction.
 * getAllIds runs inline.
 */
public final class NewsMediaDaoImpl implements NewsMediaDao {
    /**
     * The single database every method here reaches: queries, transactions and the
     * cancellation-aware execute calls all go through it. The constructor builds every adapter and
     * shared statement against this same instance, so a statement compiled from one database is
     * never run on another.
     */
    public final RoomDatabase __db;

    /**
     * Compiled INSERT OR REPLACE shared by all insert calls; its insert(entity) acquires the
     * statement, calls NewsMediaInsertAdapter.bind to fill the 23 placeholders, executes it and
     * releases it, so insert only has to supply the transaction around that call.
     */
    public final NewsMediaInsertAdapter __insertionAdapterOfNewsMedia;

    /**
     * Shared DELETE keyed by media_id. SharedSQLiteStatement.acquire hands out the cached compiled
     * statement when no other call holds it and compiles a separate one when it is busy, so two
     * deleteById calls running at once never overwrite each other's bound id.
     */
    public final DeleteMediaByIdQuery __preparedStmtOfDeleteNewsItem;

    /**
     * Shared DELETE without a WHERE clause or placeholders; deleteAll only acquires, executes and
     * releases it, and one run empties the whole table.
     */
    public final DeleteAllMediaQuery __preparedStmtOfDeleteAll;

    /**
     * Shared UPDATE that sets follow to 0 on every row; after clearAll runs it, queries filtering
     * on follow = 1 find nothing until updateNameById sets follow back to 1 for a row.
     */
    public final ResetFollowQuery __preparedStmtOfClearAll;

    /**
     * Shared UPDATE with three placeholders, follow then insert_time then media_id; updateNameById
     * binds them in that SQL order, which differs from its own parameter order of mediaId, follow,
     * insertTime.
     */
    public final UpdateFollowQuery __preparedStmtOfUpdateNameById;

    /**
     * Construction does no database work: each SharedSQLiteStatement, the insert adapter included,
     * compiles its SQL lazily on the first acquire. The first write call therefore pays the
     * compile cost, and later calls reuse the compiled statement while it is free.
     */
    public NewsMediaDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNewsMedia = new NewsMediaInsertAdapter(__db);
        new NewsMediaDeleteAdapter(__db);
        new NewsMediaUpdateAdapter(__db);
        this.__preparedStmtOfDeleteNewsItem = new DeleteMediaByIdQuery(__db);
        this.__preparedStmtOfDeleteAll = new DeleteAllMediaQuery(__db);
        new DeleteInactiveMediaQuery(__db);
        this.__preparedStmtOfClearAll = new ResetFollowQuery(__db);
        this.__preparedStmtOfUpdateNameById = new UpdateFollowQuery(__db);
    }

    /**
     * Inserts or replaces one row. Passing true makes CoroutinesRoom run the Callable on Room's
     * transaction dispatcher, and the explicit transaction inside keeps the table unchanged if the
     * insert throws. Example: inserting a NewsMedia with media id 7 named A and then one with id 7
     * named B leaves one row named B, provided media_id is the conflicting key, because REPLACE
     * removes the old row before writing the new one.
     */
    @Override
    public Object insert(final NewsMedia newsMedia, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // Started inside call() so the transaction belongs to the thread that runs the
                // statement; beginTransaction and endTransaction must be paired on that same
                // thread, which the try/finally guarantees.
                __db.beginTransaction();
                try {
                    // Any exception thrown while binding or executing jumps straight to finally,
                    // skipping setTransactionSuccessful.
                    __insertionAdapterOfNewsMedia.insert(newsMedia);
                    // Reached only when the insert returned normally; marking success here is what
                    // lets endTransaction commit instead of rolling back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on both paths: it commits after setTransactionSuccessful and otherwise
                    // rolls back, after which the exception propagates through CoroutinesRoom to
                    // the awaiting coroutine.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }


    /**
     * Deletes the row whose media_id equals the argument. An id with no row deletes nothing and
     * still completes with Unit, because the affected-row count from executeUpdateDelete is not
     * returned. Example: deleteById(12) on a table holding ids 3 and 12 leaves only 3, and a
     * second deleteById(12) finishes the same way while changing nothing.
     */
    @Override
    public Object deleteById(final int mediaId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // Acquired and bound before the transaction begins, so the statement already
                // carries the id when the transaction starts; it is held exclusively until the
                // release in finally and must not be used after that.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewsItem.acquire();
                int _argIndex = 1;
                // Index 1 is the only placeholder in DeleteMediaByIdQuery's SQL; the int id widens
                // to long for SQLite's integer binding, so negative and large int values bind
                // unchanged.
                _stmt.bindLong(_argIndex, mediaId);
                __db.beginTransaction();
                try {
                    // Executes the DELETE inside the transaction opened just above; the returned
                    // count of deleted rows is dropped.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after endTransaction, even when execution threw; releasing the
                    // cached instance unlocks it so the next acquire reuses the compiled statement
                    // instead of compiling a new one.
                    __preparedStmtOfDeleteNewsItem.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets follow and insert_time for one media_id inside a transaction. Example:
     * updateNameById(5, 1, "x") binds 1, "x" and 5, running UPDATE news_media SET follow = 1,
     * insert_time = 'x' WHERE media_id = 5. If row 5 exists it then appears in queryAll,
     * queryAllMedia and getAllIds, and a later call with follow 0 removes it from all three again.
     */
    @Override
    public Object updateNameById(final int mediaId, final int follow, final String insertTime, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNameById.acquire();
                int _argIndex = 1;
                // Index 1 takes follow, not mediaId: bindings follow the placeholder order of
                // UpdateFollowQuery's SQL, so changing the SET or WHERE order there means
                // reordering these three bindings to match.
                _stmt.bindLong(_argIndex, follow);
                _argIndex = 2;
                // A null insertTime binds NULL and clears the column; since SQLite ranks NULL
                // below every other value, queryAllMedia's descending sort on insert_time then
                // lists such a row after all followed rows that have a value.
                if (insertTime == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, insertTime);
                }
                _argIndex = 3;
                // mediaId goes last because the WHERE clause comes after the SET list; an id that
                // matches no row updates zero rows and finishes without error, with follow and
                // insert_time written nowhere.
                _stmt.bindLong(_argIndex, mediaId);
                __db.beginTransaction();
                try {
                    // Runs the bound UPDATE once; all three values were bound before the
                    // transaction began, so nothing changes between binding and execution.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateNameById.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Collects the distinct category_top_id values among rows with show_flag 1, status 1 and the
     * given area1. Example: matching rows in categories 3, 3 and 5 yield a list holding 3 and 5
     * once each. The SQL has no ORDER BY, so their order is whatever SQLite's grouping produces
     * and is not guaranteed to be sorted.
     */
    @Override
    public Object queryIdsByName(String area1, Continuation<? super List<Integer>> continuation) {
        final String _sql = "SELECT category_top_id from news_media where show_flag = 1 and area1 =? and status = 1 group by category_top_id";
        // The 1 passed to acquire is the placeholder count and has to equal the single ? in the
        // SQL; the query object comes from Room's shared pool and goes back through release at the
        // end of call(), not here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // area1 is bound as text at index 1 and compared with =, so matching is exact: under
        // SQLite's default BINARY collation, a value that differs only in letter case or trailing
        // spaces matches no row unless the column declares another collation.
        _statement.bindString(_argIndex, area1);
        // Created per call and handed to both CoroutinesRoom and the query; if the awaiting
        // coroutine is cancelled, CoroutinesRoom cancels this signal and SQLite aborts the running
        // query instead of finishing it.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {

            @Override
            public List<Integer> call() throws Exception {
                // The query runs inside call(). The statement bound above is not executed until
                // CoroutinesRoom invokes the Callable.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // getCount sizes the list exactly: it makes the cursor count every grouped row
                    // before the loop starts, so for ids 3 and 5 the list is created with capacity
                    // 2.
                    final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Integer _item;
                        // NULL is tested before getInt because getInt reads a NULL column as 0;
                        // with this check a group of rows whose category_top_id is NULL yields a
                        // null element, kept distinct from a real id 0.
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getInt(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and then releasing the pooled query happens whether the
                    // loop finished or threw; neither object may be touched after this block.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Same grouping as queryIdsByName without the area1 filter: each category_top_id having at
     * least one row with show_flag 1 and status 1 appears once. Example: visible active rows in
     * categories 2 and 4 plus a hidden row in category 6 give 2 and 4, in no guaranteed order. A
     * category whose only rows have status 0 is left out.
     */
    @Override
    public Object queryAllIds(Continuation<? super List<Integer>> continuation) {
        final String _sql = "SELECT category_top_id from news_media where show_flag = 1 and status = 1 group by category_top_id";
        // The argument count is 0 because this SQL has no placeholders, so nothing is bound before
        // execute; acquire still has to be paired with the release in finally so the pooled object
        // returns to Room.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {

            @Override
            public List<Integer> call() throws Exception {
                // maybeCopy is false, so the cursor from the database is read directly instead of
                // being copied into an in-memory cursor first.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // A table without visible active rows gives a count of 0 and an empty list,
                    // never null.
                    final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Integer _item;
                        // Column 0 is the only column this SELECT returns, so the index is fixed
                        // rather than looked up by name as the full-row queries do.
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getInt(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Full rows in the given category_top_id and area1 that are visible (show_flag 1) and active
     * (status 1), highest order_num first. Example: matching rows with order_num 2, 8 and 5 come
     * back as 8, 5, 2. Rows tied on order_num have no guaranteed order between them, and a row
     * with a NULL order_num would come last.
     */
    @Override
    public Object queryBySource(int catagoryId, String area1, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE category_top_id=? and area1 =? and show_flag = 1 and status = 1 order by order_num desc";
        // Two placeholders: index 1 takes the category id widened to long, and index 2 takes area1
        // as text, mirroring their order in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, catagoryId);
        _argIndex = 2;
        _statement.bindString(_argIndex, area1);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // Executes on the dispatcher CoroutinesRoom switched to, not on the caller's
                // thread; all column lookups and row copying below run there too, and only the
                // finished list returns to the caller.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // Column positions are resolved by name once per query rather than per row;
                    // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent,
                    // which a renamed or dropped column in news_media would trigger before any row
                    // is read.
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    // The area1, area2 and area3 columns fill the Country, Province and City index
                    // variables here and then become the 16th, 17th and 18th NewsMedia constructor
                    // arguments.
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // An empty cursor gives capacity 0 and the loop never runs, so the method
                    // returns an empty list rather than null.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        // Integer columns are read without a NULL check: a NULL media_id,
                        // order_num, status or other int column comes through as 0, so the
                        // NewsMedia cannot distinguish a stored NULL from a stored 0.
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        // Each text column goes through the same isNull test, so NewsMedia
                        // receives Java null for a NULL name, URL, about, contact, locale,
                        // insert_time, area or language value.
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // Arguments are positional and must follow NewsMedia's constructor order.
                        // order_num, recommend, recommend_order_num, show_flag and follow are
                        // adjacent ints, so swapping two of them would still compile while filling
                        // the wrong fields, and the same argument list appears in every full-row
                        // query.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Rows in the given area2 whose area3 equals city or is empty, with status 1 and any
     * show_flag, highest recommend_order_num first. Example: city "A" and province "P" match a row
     * with area3 "A" and area2 "P" and one with area3 empty and area2 "P", but not one with area3
     * "B". The parameter names city and province map to area3 and area2.
     */
    @Override
    public Object queryByNameAndLanguage(String city, String province, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE (area3= ? or area3 = '') and area2 =? and status = 1 order by recommend_order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Both arguments may be null and then bind as NULL. Because area3 = NULL is never true in
        // SQL, a null city still matches rows whose area3 is empty through the OR branch, while
        // rows with a NULL area3 match neither branch.
        if (city == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, city);
        }
        _argIndex = 2;
        // A null province binds NULL, and area2 = NULL is never true, so the query returns an
        // empty list whatever city is.
        if (province == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, province);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // By the time this runs both arguments are bound, so the statement is complete;
                // cancelling the coroutine before or during execution cancels the signal passed
                // here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // Rows arrive sorted by recommend_order_num descending and are appended in
                    // that order, so the list keeps the ranking, with ties in no fixed order.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        // show_flag is read into each result even though the WHERE clause ignores
                        // it, so rows with show_flag 0 appear here and carry that value, unlike
                        // the other area queries, which require 1.
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // One NewsMedia per row: a row whose area3 equals city and one whose area3
                        // is empty appear as separate entries, interleaved by recommend_order_num
                        // rather than grouped by area3.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs whether the loop completed or a read threw, closing the cursor and
                    // returning the pooled query in every case.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows with the given category_top_id, language and area1, highest order_num
     * first. Example: category 3, area1 "X" and language "L" exclude a category 3 row in area "X"
     * whose language is "M". They also exclude one whose language is NULL, since = never matches
     * NULL.
     */
    @Override
    public Object queryByCategoryAndLanguage(int catagoryId, String area1, String language, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE category_top_id=? and language = ? and area1 =? and show_flag = 1 and status = 1 order by order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, catagoryId);
        _argIndex = 2;
        // Index 2 receives language and index 3 receives area1, following the WHERE clause, even
        // though the method signature lists area1 before language; if either order changes, these
        // indexes must change with it or the two strings swap places in the filter.
        _statement.bindString(_argIndex, language);
        _argIndex = 3;
        _statement.bindString(_argIndex, area1);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // A cancellation during this call ends it with an exception out of call() rather
                // than a partial list; the finally block still closes the cursor and releases the
                // query.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // getCount fills the cursor and counts rows matching all three filters, e.g. 0
                    // when the category has no media in that language and area, which yields an
                    // empty list.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        // follow is copied as stored; this query does not filter on it, so
                        // followed and unfollowed media both appear, each carrying its own follow
                        // value.
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // Every result's categoryTopId equals the requested catagoryId, since rows
                        // with any other value fail the WHERE clause; the rest of the mapping
                        // matches the other full-row queries.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows with the given recommend value, language and area1, highest
     * recommend_order_num first. Example: matching rows with recommend_order_num 3, 7 and 0 come
     * back as 7, 3, 0. A row that matches everything but area1 is left out.
     */
    @Override
    public Object queryByMediaAndLanguage(int recommend, String area1, String language, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE recommend= ? and language =? and area1 =? and show_flag = 1 and status = 1 order by recommend_order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // recommend is compared as an integer equality, so passing 0 selects rows whose recommend
        // is 0, not every row; the value widens to long before binding.
        _statement.bindLong(_argIndex, recommend);
        _argIndex = 2;
        // As in queryByCategoryAndLanguage, language binds at index 2 before area1 at index 3
        // because that is their position in the SQL, while the signature takes area1 first.
        _statement.bindString(_argIndex, language);
        _argIndex = 3;
        _statement.bindString(_argIndex, area1);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // false here means CoroutinesRoom runs the Callable on its query dispatcher without
        // opening a transaction around the read; the signal lets a cancelled coroutine stop the
        // query early.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // Sizing happens only after all 23 column indexes have resolved, so a missing
                    // column fails before any row is read or any NewsMedia is built.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        // recommend_order_num is both the sort key and a stored field; since the
                        // list is already in descending order of it, the first element of a
                        // non-empty list holds the largest value among the matches.
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // Uses the same 23-column mapping as the other full-row queries; a column
                        // added to news_media needs matching reads in every such method as well as
                        // a binding in NewsMediaInsertAdapter.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows with the given recommend value whose area1 equals the argument named
     * province, highest recommend_order_num first; that argument is compared with area1, not
     * area2. Example: recommend 1 and province "X" return rows with recommend 1 and area1 "X" in
     * any language.
     */
    @Override
    public Object queryByMediaName(int recommend, String province, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE recommend= ? and area1 =? and show_flag = 1 and status = 1 order by recommend_order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, recommend);
        _argIndex = 2;
        // province fills the area1 placeholder at index 2, after recommend at index 1.
        _statement.bindString(_argIndex, province);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // An empty cursor skips the loop and returns an empty ArrayList, so this
                    // method does not hand null back to its caller.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // Rows are appended in cursor order, so the list keeps the SQL's
                        // descending recommend_order_num; rows tied on it have no fixed relative
                        // order between calls.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows with the given recommend value and language in every area, highest
     * recommend_order_num first. Example: recommend 1 and language "L" return matching rows from
     * areas "X" and "Y" together, interleaved by recommend_order_num. queryByMediaAndLanguage
     * narrows the same filter to one area1.
     */
    @Override
    public Object queryByCategoryPage(int recommend, String language, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE recommend= ? and language =? and show_flag = 1 and status = 1 order by recommend_order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // recommend binds at index 1 and language at index 2, the only two placeholders in this
        // SQL.
        _statement.bindLong(_argIndex, recommend);
        _argIndex = 2;
        _statement.bindString(_argIndex, language);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // The query checks the cancellation signal while it runs; a cancelled signal stops
                // it with an exception rather than a shortened cursor, and finally still releases
                // everything.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        // show_flag reads 1 on every row here because the WHERE clause requires
                        // it; status likewise reads 1, so these two fields carry no information in
                        // this result.
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // insert_time reaches NewsMedia as the stored string or null; this query
                        // neither filters nor sorts on it.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows whose category_top_id equals the argument named newsId and whose
     * language matches, highest order_num first; the interface names this argument catagoryId.
     * Example: newsId 3 and language "L" return category 3 rows in "L" from every area.
     * queryByCategoryAndLanguage narrows that to one area1.
     */
    @Override
    public Object queryByNewsIdAndLanguage(int newsId, String language, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE category_top_id=? and language =? and show_flag = 1 and status = 1 order by order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // newsId binds at index 1 into the category_top_id comparison, and language binds at index
        // 2.
        _statement.bindLong(_argIndex, newsId);
        _argIndex = 2;
        _statement.bindString(_argIndex, language);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // An id with no rows in that language yields an empty list; nothing falls back
                    // to other languages or to rows with show_flag 0.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        // order_num is this query's sort key: stored values 3, 9 and 5 arrive as
                        // 9, 5, 3. A row with a NULL order_num sorts after all of them in
                        // descending order while reading as 0 here.
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows whose recommend equals the argument named newsId, across every language
     * and area, highest recommend_order_num first; newsId is compared with recommend, not with
     * media_id or category_top_id.
     */
    @Override
    public Object queryByNewsId(int newsId, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE recommend= ? and show_flag = 1 and status = 1 order by recommend_order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, newsId);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // Only one value is bound, making this the broadest of the recommend lookups: for
                // the same value it returns every row that queryByCategoryPage, queryByMediaName
                // or queryByMediaAndLanguage would return, and more.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // Column indexes were resolved above in one pass; the loop reuses them for
                    // every row, so the cost of name lookups does not grow with the size of the
                    // result.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        // recommend in each result equals newsId, because rows with any other
                        // value fail the WHERE clause.
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Visible, active rows with the given category_top_id in any language or area, highest
     * order_num first; for the same id it returns everything queryBySource,
     * queryByCategoryAndLanguage and queryByNewsIdAndLanguage return, and more.
     */
    @Override
    public Object queryByCategory(int catagoryId, Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE category_top_id=? and show_flag = 1 and status = 1 order by order_num desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, catagoryId);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // The count of rows in the category sizes the list exactly, e.g. 12 matching
                    // rows give capacity 12 and the loop adds exactly 12 items.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // Built once per row inside the loop, so a cursor with n rows yields n
                        // separate NewsMedia objects even when two rows hold equal values.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the NewsMedia with the given media_id, or null when no row has it. Only the first
     * row the cursor yields is read, so if the table held several rows with one media_id the rest
     * would be ignored.
     */
    @Override
    public Object queryById(int mediaId, Continuation<? super NewsMedia> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE media_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mediaId);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The Callable returns a single NewsMedia rather than a list, so the continuation receives
        // one object or null.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NewsMedia>() {

            @Override
            public NewsMedia call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final NewsMedia _result;
                    // moveToFirst is true only when at least one row exists; only that row is
                    // read, and the cursor is not advanced further.
                    if (_cursor.moveToFirst()) {
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _result = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                    } else {
                        // No matching row gives null rather than an exception, so a caller that
                        // deleted the row with deleteById and then looks it up gets null here.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Removes every row of news_media inside a transaction; afterwards the list queries in this
     * class return empty lists, getAllIds returns an empty list and queryById returns null until
     * insert adds rows again.
     */
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // No bindings are needed because DeleteAllMediaQuery's SQL has no placeholders;
                // the statement is still acquired so concurrent calls do not share one compiled
                // instance.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    // The affected-row count is discarded; deleting from an empty table succeeds
                    // and changes nothing.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after endTransaction, including when execution threw, so the shared
                    // statement is unlocked for the next deleteAll.
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets follow to 0 on every row without deleting anything: rows stay visible to the category
     * and recommend queries, while queryAll, queryAllMedia and getAllIds return nothing until
     * updateNameById sets follow to 1 on a row again.
     */
    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
                __db.beginTransaction();
                try {
                    // One UPDATE covers the whole table; inside the transaction, either every
                    // row's follow becomes 0 or, if it throws, none changes.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClearAll.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Followed rows, those with follow exactly 1, regardless of show_flag and status, highest
     * order_num first. Example: followed rows with order_num 6 and 2 come back 6 then 2. A row
     * whose follow is 2 is excluded because only the value 1 matches.
     */
    @Override
    public Object queryAll(Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE follow = 1 order by order_num desc";
        // The SQL and its argument count of 0 are fixed, so the same statement text is sent on
        // every call and nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // Rows hidden by show_flag 0 or with a status other than 1 still appear here as
                // long as follow is 1.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        // follow reads 1 on every row of this result, because the WHERE clause
                        // selects only that value.
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the media_id of every followed row, blocking the calling thread; the SQL has no
     * ORDER BY, so the order is unspecified. Example: with rows 3 and 8 followed and row 5 not,
     * the list holds 3 and 8 in some order.
     */
    @Override
    public List<Integer> getAllIds() {
        final String _sql = "SELECT media_id FROM news_media WHERE follow = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws IllegalStateException here when this blocking call comes from a coroutine
        // context inherited from a suspending transaction while not inside that transaction on
        // this thread.
        __db.assertNotSuspendingTransaction();
        // No cancellation signal is passed, so the query cannot be cut short once started;
        // RoomDatabase.query also rejects the main thread unless the database was built to allow
        // main-thread queries.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // media_id is read as a nullable Integer here, so a NULL id becomes a null
                // element, unlike the full-row queries where getInt turns it into 0.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            // Returned directly rather than through a continuation, so the caller holds the list
            // as soon as this method returns.
            return _result;
        } finally {
            // Cursor close and pooled-query release run on the calling thread too, even if reading
            // a row threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Followed rows ordered by insert_time descending instead of order_num, so the largest
     * insert_time value ranks first. Stored as text, values compare character by character: "9"
     * ranks above "10" in descending order, so only values of equal width and format sort in
     * numeric order.
     */
    @Override
    public Object queryAllMedia(Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media WHERE follow = 1 order by insert_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // Only the ORDER BY differs from queryAll, so both return the same set of followed
                // rows, each in its own order; a write to follow between the calls changes both
                // alike.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // Sized from the count of followed rows, the same number of entries getAllIds
                    // would return at that moment.
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        // insert_time is this query's sort key; rows whose insert_time is NULL
                        // come last and reach NewsMedia as a null field.
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Every row of news_media with no filter, including hidden, inactive and unfollowed rows; with
     * no ORDER BY the list order is whatever SQLite returns, so callers must not rely on it.
     */
    @Override
    public Object queryLatest(Continuation<? super List<NewsMedia>> continuation) {
        final String _sql = "SELECT * FROM news_media";
        // Zero bound arguments, yet the pooled query still needs the release in finally to go back
        // to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsMedia>>() {

            @Override
            public List<NewsMedia> call() throws Exception {
                // The whole table passes through this one cursor; getCount below makes SQLite
                // count every row before the first is copied.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCategoryTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_top_id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "home_url");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                    final int _cursorIndexOfRecommendOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_order_num");
                    final int _cursorIndexOfShowFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "show_flag");
                    final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "area1");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "area2");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "area3");
                    final int _cursorIndexOfCategoryRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "category_recommend");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final List<NewsMedia> _result = new ArrayList<NewsMedia>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NewsMedia _item;
                        final int _tmpMediaId;
                        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
                        final String _tmpMediaName;
                        if (_cursor.isNull(_cursorIndexOfMediaName)) {
                            _tmpMediaName = null;
                        } else {
                            _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
                        }
                        final int _tmpCategoryTopId;
                        _tmpCategoryTopId = _cursor.getInt(_cursorIndexOfCategoryTopId);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpHomeUrl;
                        if (_cursor.isNull(_cursorIndexOfHomeUrl)) {
                            _tmpHomeUrl = null;
                        } else {
                            _tmpHomeUrl = _cursor.getString(_cursorIndexOfHomeUrl);
                        }
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        final String _tmpContact;
                        if (_cursor.isNull(_cursorIndexOfContact)) {
                            _tmpContact = null;
                        } else {
                            _tmpContact = _cursor.getString(_cursorIndexOfContact);
                        }
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final int _tmpRecommend;
                        _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend);
                        final int _tmpRecommendOrderNum;
                        _tmpRecommendOrderNum = _cursor.getInt(_cursorIndexOfRecommendOrderNum);
                        final int _tmpShowFlag;
                        _tmpShowFlag = _cursor.getInt(_cursorIndexOfShowFlag);
                        final int _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
                        final String _tmpLocale;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmpLocale = null;
                        } else {
                            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        }
                        final String _tmpInsertTime;
                        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
                            _tmpInsertTime = null;
                        } else {
                            _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                        }
                        final String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        final String _tmpProvince;
                        if (_cursor.isNull(_cursorIndexOfProvince)) {
                            _tmpProvince = null;
                        } else {
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        }
                        final String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        final int _tmpCategoryRecommend;
                        _tmpCategoryRecommend = _cursor.getInt(_cursorIndexOfCategoryRecommend);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final int _tmpSequence;
                        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        // Each row maps through the same 23-argument constructor, so the list size
                        // equals the table's row count at the time of the query.
                        _item = new NewsMedia(_tmpMediaId, _tmpMediaName, _tmpCategoryTopId, _tmpCategoryId, _tmpIconUrl, _tmpHomeUrl, _tmpAbout, _tmpContact, _tmpOrderNum, _tmpRecommend, _tmpRecommendOrderNum, _tmpShowFlag, _tmpFollow, _tmpLocale, _tmpInsertTime, _tmpCountry, _tmpProvince, _tmpCity, _tmpCategoryRecommend, _tmpStatus, _tmpSequence, _tmpLanguage, _tmpMediaType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing here also frees the cursor's window of row data, which matters most
                    // for this query since it reads the entire table.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
