/*
 * Implements ResidentPushDao for the resident_push table with Room, running every method through
 * CoroutinesRoom.execute so that each resumes the caller's continuation with its result. Writes
 * use one insertion adapter and three shared statements held in fields, each inside a transaction
 * that commits only if the statement succeeds. queryAll returns the rows whose push_shown is 0.
 * deleteById sets push_shown to 1 for a news id, so the rows it touches stop appearing in queryAll
 * but stay in the table. deleteAll removes rows, and clearAll resets the AUTOINCREMENT counter.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.ResidentPush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ResidentPushDao2 implements ResidentPushDao {
    public final RoomDatabase __db;

    public final ResidentPushInsertAdapter __insertionAdapterOfResidentPush;

    public final ResidentPushDeleteAll __preparedStmtOfDeleteAll;

    public final ResidentPushResetSequence __preparedStmtOfClearAll;

    /**
     * Compiled UPDATE that sets push_shown to 1 for one news_id; it is the only shared statement
     * here that binds an argument.
     */
    public final ResidentPushMarkShown __preparedStmtOfMarkShown;

    public ResidentPushDao2(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResidentPush = new ResidentPushInsertAdapter(__db);
        new ResidentPushDeleteByNewsId(__db);
        this.__preparedStmtOfDeleteAll = new ResidentPushDeleteAll(__db);
        this.__preparedStmtOfClearAll = new ResidentPushResetSequence(__db);
        this.__preparedStmtOfMarkShown = new ResidentPushMarkShown(__db);
        new ResidentPushMarkNotShown(__db);
    }

    @Override
    public Object insert(final ResidentPush resident,
            final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // INSERT OR REPLACE with nullif: a ResidentPush with id 0 gets a new id, and
                    // one with an existing id replaces that row; a failure rolls back this single
                    // insert.
                    __insertionAdapterOfResidentPush.insert(resident);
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
                // after endTransaction, so it goes back for reuse even if the delete throws.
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
                    // Only the sqlite_sequence counter for resident_push is reset; rows stay
                    // unless deleteAll has already run.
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
     * Runs the mark-shown UPDATE rather than a DELETE: rows with this news_id get push_shown = 1
     * and remain in the table, and a news id with no rows changes nothing.
     */
    @Override
    public Object deleteById(final long newsId, final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The news id is bound after acquire and before the transaction, at index 1, the
                // statement's only placeholder.
                final SupportSQLiteStatement _stmt = __preparedStmtOfMarkShown.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, newsId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfMarkShown.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object queryAll(final Continuation<? super List<ResidentPush>> continuation) {
        // Only rows not yet marked shown are selected, so every returned item has pushShown 0.
        final String _sql = "SELECT * from resident_push WHERE push_shown = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ResidentPush>>() {
            @Override
            public List<ResidentPush> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // Column positions are looked up by name once, before the loop; a missing
                    // column throws IllegalArgumentException rather than reading the wrong field.
                    final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    final int _cursorIndexOfPushShown = CursorUtil.getColumnIndexOrThrow(_cursor, "push_shown");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The list is sized to the row count; with no matching rows the loop never
                    // runs and an empty list, not null, is returned.
                    final List<ResidentPush> _result = new ArrayList<ResidentPush>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ResidentPush _item;
                        final long _tmpNewsId;
                        _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
                        final int _tmpPushShown;
                        _tmpPushShown = _cursor.getInt(_cursorIndexOfPushShown);
                        _item = new ResidentPush(_tmpNewsId, _tmpPushShown);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // The constructor takes only newsId and pushShown, so the row's id is
                        // applied afterwards through setId.
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query here frees both even when
                    // mapping a row throws or the read is cancelled.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
