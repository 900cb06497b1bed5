/*
 * Stores push news records in the Room-backed SQLite table push_news_record and counts them
 * against a news table. Every write runs inside a database transaction. The three fixed SQL writes
 * reuse SharedSQLiteStatement helpers held in fields, each acquired before and released after one
 * use. insert, countByKey and deleteExpired run through CoroutinesRoom.execute and finish through
 * a Continuation, while clearAll and reset block the calling thread.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.PushNewsRecord;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements PushNewsRecordDao over one RoomDatabase, whose statement helpers are all built in the
 * constructor and bound to that same database.
 */
public final class PushNewsDaoImpl implements PushNewsRecordDao {
    public final RoomDatabase database;

    public final PushNewsDaoImpl.InsertAdapter insertAdapter;

    public final PushNewsDaoImpl.DeleteNotObjType3Statement deleteNotObjType3Statement;

    public final PushNewsDaoImpl.DeleteObjType3Statement deleteObjType3Statement;

    public final PushNewsDaoImpl.ResetBadgeShownStatement resetBadgeShownStatement;

    /**
     * Every helper must wrap the same database passed here, or its statements would run against a
     * different connection than the transactions begun on the database field.
     */
    public PushNewsDaoImpl(RoomDatabase __roomDatabase) {
        database = __roomDatabase;
        insertAdapter = new PushNewsDaoImpl.InsertAdapter(__roomDatabase);
        deleteNotObjType3Statement = new PushNewsDaoImpl.DeleteNotObjType3Statement(__roomDatabase);
        deleteObjType3Statement = new PushNewsDaoImpl.DeleteObjType3Statement(__roomDatabase);
        resetBadgeShownStatement = new PushNewsDaoImpl.ResetBadgeShownStatement(__roomDatabase);
    }

    @Override
    public Object insert(final PushNewsRecord record, Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the callable as a write inside a transaction. The Object
        // result is either the finished value or the coroutine suspension marker.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped, so endTransaction in
                // finally rolls the insert back instead of committing it.
                database.beginTransaction();
                try {
                    insertAdapter.insert(record);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void clearAll() {
        // Rejects this blocking call when the thread is already running a suspending Room
        // transaction.
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the helper even when the delete fails.
        SupportSQLiteStatement _stmt = deleteNotObjType3Statement.acquire();
        database.beginTransaction();
        try {
            // Removes every row whose obj_type is not 3 and keeps the rows with obj_type 3.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteNotObjType3Statement.release(_stmt);
        }
    }

    @Override
    public Object countByKey(String key, Continuation<? super Integer> continuation) {
        // The inner select keeps records with badge_shown 1 whose type differs from the argument.
        // The join keeps news that is not duplicate_show, has is_interest other than 1, and has
        // is_read 0. GROUP BY news.news_id turns each news item into one row, so two matching
        // records for news 5 and one for news 7 count as 2.
        final String _sql = "SELECT COUNT(*) FROM (SELECT * FROM (SELECT * FROM push_news_record WHERE badge_shown = 1 AND type != ?) AS record INNER JOIN news WHERE news.news_id = record.news_id AND news.duplicate_show = 0 AND news.is_interest != 1 AND is_read = 0 group by news.news_id) as matchTb";
        // A pooled query with one argument slot; it is given back with release once the cursor is
        // done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL, and type != NULL is never true in SQL, so no record passes and
        // the count is 0.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // Lets coroutine cancellation abort the running query.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    Integer _result = null;
                    // The count comes from column 0 of the first row, and null is returned when
                    // there is no row or the value is NULL.
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = _cursor.getInt(0);
                        }
                        return _result;
                    } else {
                        return null;
                    }
                } finally {
                    // The cursor is closed before the query returns to the pool, and both happen
                    // even when reading fails.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public void reset() {
        database.assertNotSuspendingTransaction();
        // Deletes only the rows with obj_type 3, the exact set that clearAll keeps.
        SupportSQLiteStatement _stmt = deleteObjType3Statement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteObjType3Statement.release(_stmt);
        }
    }

    @Override
    public Object deleteExpired(Continuation<? super Unit> continuation) {
        // Changes badge_shown and deletes no rows. Afterwards countByKey returns 0 until records
        // with badge_shown 1 are inserted again.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = resetBadgeShownStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    resetBadgeShownStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * SharedSQLiteStatement compiles its query once and hands out the same statement when it is
     * not in use.
     */
    public static final class DeleteNotObjType3Statement extends SharedSQLiteStatement {
        @Override
        public String createQuery() {
            final String _query = "DELETE FROM push_news_record WHERE obj_type != 3";
            return _query;
        }

        public DeleteNotObjType3Statement(RoomDatabase database) {
            super(database);
        }
    }

    /**
     * INSERT OR REPLACE replaces a row that conflicts on a unique key instead of failing.
     */
    public static final class InsertAdapter extends EntityInsertionAdapter<PushNewsRecord> {
        @Override
        public String createQuery() {
            return "INSERT OR REPLACE INTO `push_news_record` (`news_id`,`title`,`content`,`img_url`,`comment_count`,`news_type`,`type`,`push_show_time`,`badge_shown`,`obj_type`,`media_name`,`like_count`,`read_count`,`user_content`,`election_content`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
        }

        public InsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, PushNewsRecord value) {
            // Bind indexes 1 to 16 follow the column order in createQuery, so adding or moving a
            // column means changing both. Nullable text fields are bound as NULL when absent.
            stmt.bindLong(1, value.getNewsId());
            if (value.getTitle() == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, value.getTitle());
            }
            if (value.getContent() == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, value.getContent());
            }
            if (value.getImgUrl() == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindString(4, value.getImgUrl());
            }
            stmt.bindLong(5, value.getCommentCount());
            if (value.getNewsType() == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindString(6, value.getNewsType());
            }
            if (value.getType() == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindString(7, value.getType());
            }
            // Numeric fields are bound as longs with no null check.
            stmt.bindLong(8, value.getPushShowTime());
            stmt.bindLong(9, value.getBadgeShown());
            stmt.bindLong(10, value.getObjType());
            if (value.getMediaName() == null) {
                stmt.bindNull(11);
            } else {
                stmt.bindString(11, value.getMediaName());
            }
            if (value.getLikeCount() == null) {
                stmt.bindNull(12);
            } else {
                stmt.bindString(12, value.getLikeCount());
            }
            if (value.getReadCount() == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindString(13, value.getReadCount());
            }
            if (value.getUserContentJson() == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindString(14, value.getUserContentJson());
            }
            if (value.getElectionContentJson() == null) {
                stmt.bindNull(15);
            } else {
                stmt.bindString(15, value.getElectionContentJson());
            }
            // An id of 0 becomes NULL in the query, so the database assigns a new one
            stmt.bindLong(16, value.getId());
        }

    }

    public static final class DeleteObjType3Statement extends SharedSQLiteStatement {
        @Override
        public String createQuery() {
            final String _query = "DELETE FROM push_news_record WHERE obj_type = 3";
            return _query;
        }

        public DeleteObjType3Statement(RoomDatabase database){
            super(database);
        }

    }

    /**
     * The UPDATE has no WHERE clause, so it clears badge_shown on every row in the table.
     */
    public static final class ResetBadgeShownStatement extends SharedSQLiteStatement {

        public ResetBadgeShownStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            return "UPDATE push_news_record SET badge_shown = 0";
        }
    }
}
