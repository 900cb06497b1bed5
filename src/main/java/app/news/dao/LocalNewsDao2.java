/*
 * Implements the LocalNewsDao suspend methods for the local_news table with Room. Each method puts
 * its work in a Callable that CoroutinesRoom.execute runs, and that result resumes the caller's
 * continuation. Writes reuse the insert adapter and the two shared statements built once in the
 * constructor, and each write runs inside its own transaction. The one read binds a pooled query
 * and returns a nullable id. deleteAll removes rows, while clearAll only resets the table's
 * AUTOINCREMENT counter, so making ids restart at 1 takes deleteAll followed by clearAll.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.LocalNews;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LocalNewsDao2 implements LocalNewsDao {
    public final RoomDatabase __db;

    /**
     * Compiles the INSERT OR REPLACE for local_news and binds each LocalNews of a list in turn.
     */
    public final LocalNewsInsertAdapter __insertionAdapterOfLocalNews;

    public final LocalNewsDeleteAll __preparedStmtOfDeleteAll;

    public final LocalNewsResetSequence __preparedStmtOfClearAll;

    /**
     * The adapters only keep the database here; each one compiles its SQL lazily, the first time
     * it is acquired.
     */
    public LocalNewsDao2(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalNews = new LocalNewsInsertAdapter(__db);
        this.__preparedStmtOfDeleteAll = new LocalNewsDeleteAll(__db);
        this.__preparedStmtOfClearAll = new LocalNewsResetSequence(__db);
    }

    /**
     * The Object return is the compiled form of a Kotlin suspend function: it is either the
     * suspension marker or the final Unit.
     */
    @Override
    public Object insertAll(final List<LocalNews> localNewsList,
            final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // If insert throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls back, so either every item of the list is written or none is; an empty
                    // list commits an empty transaction.
                    __insertionAdapterOfLocalNews.insert(localNewsList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released in the finally
                // after endTransaction, so the shared compiled statement is handed back even when
                // the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearAll(final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
                __db.beginTransaction();
                try {
                    // Only the sqlite_sequence entry changes and no local_news row is touched; if
                    // the table has no entry there, the update matches nothing and the call still
                    // succeeds.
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

    @Override
    public Object queryIdByNewsId(final long newsId, final Continuation<? super java.lang.Long> continuation) {
        final String _sql = "SELECT id FROM local_news WHERE news_id = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, newsId);
        // The same signal goes to execute and to the query, so cancelling the coroutine can abort
        // a running read.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final Long _result;
                    // Example: for news_id 42 whose row has id 5 the result is 5; no matching row
                    // or a NULL id gives null, and with several rows for one news_id, limit 1
                    // returns whichever row SQLite yields first.
                    if(_cursor.moveToFirst()) {
                        final Long _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query here frees both even when
                    // the read fails or is cancelled.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
