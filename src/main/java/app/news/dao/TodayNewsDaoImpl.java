/*
 * Reads and writes the today_news table through Room; each row holds a news id, an integer group
 * and a generated id. The read methods bind a pooled RoomSQLiteQuery and run a Callable through
 * CoroutinesRoom.execute, which resumes the continuation with the result. The write methods open
 * explicit transactions around an insertion adapter or two shared statements. deleteAll runs both
 * the row delete and the sequence reset, so id numbering restarts. clearCache runs only the
 * delete, so later inserts keep counting from the old ids.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.TodayNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class TodayNewsDaoImpl implements TodayNewsDao {
    public final RoomDatabase database;
    public final TodayNewsInsertionAdapter insertionAdapter;
    /**
     * Shared by deleteAll and clearCache. Each acquires it and releases it in finally, so one
     * compiled statement serves both.
     */
    public final TodayNewsDeleteAllQuery deleteAllQuery;
    public final TodayNewsResetSequenceQuery resetSequenceQuery;

    public TodayNewsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new TodayNewsInsertionAdapter(database);
        this.deleteAllQuery = new TodayNewsDeleteAllQuery(database);
        this.resetSequenceQuery = new TodayNewsResetSequenceQuery(database);
    }

    public static final class TodayNewsInsertionAdapter extends EntityInsertionAdapter {
        @Override
        public final String createQuery() {
            // group is a SQL keyword, so the column name must stay backquoted. nullif makes an id
            // of 0 NULL, which lets SQLite generate the key.
            return "INSERT OR REPLACE INTO `today_news` (`news_id`,`group`,`id`) VALUES (?,?,nullif(?, 0))";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object object) {
            // Raw adapter type, so the cast throws ClassCastException for any non-TodayNews
            // element.
            TodayNews value = (TodayNews) object;
            statement.bindLong(1, value.getNewsId());
            // The int group is widened to long for binding.
            statement.bindLong(2, value.getGroup());
            statement.bindLong(3, value.getId());
        }

        public TodayNewsInsertionAdapter(RoomDatabase database) {
            super(database);
        }
    }

    public static final class TodayNewsDeleteAllQuery extends SharedSQLiteStatement {
        public TodayNewsDeleteAllQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // No WHERE clause, so every row is removed.
            return "DELETE FROM today_news";
        }
    }

    public static final class TodayNewsResetSequenceQuery extends SharedSQLiteStatement {
        public TodayNewsResetSequenceQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE sqlite_sequence SET seq = 0 WHERE name='today_news'";
        }
    }

    @Override
    public Object queryIdByNewsId(long newsId, Continuation<? super Long> continuation) {
        // Returns the first matching id. If several rows share the news id, LIMIT 1 keeps one,
        // with no ordering to choose which.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM today_news WHERE news_id = ? limit 1", 1);
        // binds the argument and creates the cancellation signal
        _statement.bindLong(1, newsId); CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // Stays null when no row matches or the id is NULL.
                    Long _result = null;
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = _cursor.getLong(0);
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryPage(int count, Continuation<? super List<TodayNews>> continuation) {
        // count caps the rows: 20 returns at most 20, 0 returns none, and a negative value means
        // no limit in SQLite. No ORDER BY is given, so which rows form the page is not fixed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM today_news LIMIT ?", 1);
        // binds the argument and creates the cancellation signal
        _statement.bindLong(1, count); CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<TodayNews>>() {
            @Override
            public List<TodayNews> call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    int _columnIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    // Looked up by its plain name, without backquotes. The method throws if the
                    // table lacks the column.
                    int _columnIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
                    int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    List<TodayNews> _result = new ArrayList<TodayNews>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TodayNews _item;
                        final long _tmpNewsId;
                        _tmpNewsId = _cursor.getLong(_columnIndexOfNewsId);
                        final int _tmpGroup;
                        _tmpGroup = _cursor.getInt(_columnIndexOfGroup);
                        // id is not a constructor argument, so it is applied with setId
                        // afterwards.
                        _item = new TodayNews(_tmpNewsId, _tmpGroup);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_columnIndexOfId);
                        _item.setId(_tmpId);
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

    @Override
    public Object insertAll(final List<TodayNews> todayNews, Continuation<? super Unit> continuation) {
        // The whole list is inserted in one transaction. A failure on any element rolls back the
        // earlier ones, and an empty list commits with no change.
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(todayNews);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statements are acquired before the transaction and released in finally,
                // so the next caller can reuse them.
                final SupportSQLiteStatement _deleteStmt = deleteAllQuery.acquire();
                final SupportSQLiteStatement _stmt = resetSequenceQuery.acquire();
                database.beginTransaction();
                try {
                    // The delete runs first so the table is empty when seq drops to 0. The next
                    // insert with id 0 then gets id 1. Both statements commit or roll back
                    // together.
                    _deleteStmt.executeUpdateDelete();
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllQuery.release(_deleteStmt);
                    resetSequenceQuery.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearCache(Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The sequence is left as it is. If the last generated id was 40, the next insert
                // with id 0 gets 41, not 1.
                final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllQuery.release(_stmt);
                }
            }
        }, continuation);
    }
}
