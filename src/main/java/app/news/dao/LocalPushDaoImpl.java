/*
 * Room data access for local_push. insert writes one LocalPush through the insert adapter, and
 * deleteById sets push_shown to 1 for a news id instead of removing rows. clearAll zeroes the
 * table's counter in sqlite_sequence, deleteAll empties the table, and queryAll reads only rows
 * still at push_shown = 0. The fields hold shared statements that each method acquires before its
 * transaction and releases after it ends.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.telrenia.android.localnews.model.LocalPush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;

/**
 * Room-style DAO for local_push. Each write runs in its own transaction on the calling database
 * and is handed to CoroutinesRoom.execute with the coroutine continuation.
 */
@SuppressWarnings("rawtypes")
public final class LocalPushDaoImpl implements LocalPushDao {
    /**
     * Every transaction, shared statement and query here runs on this database, and it is also
     * passed to CoroutinesRoom.execute.
     */
    public final RoomDatabase database;

    /**
     * Binds a LocalPush to an INSERT OR REPLACE, so a row that clashes on a key replaces the old
     * one.
     */
    public final LocalPushInsertAdapter insertionAdapter;

    /**
     * Runs DELETE FROM local_push with no arguments.
     */
    public final LocalPushDeleteAllQuery deleteAllStatement;

    /**
     * Sets the local_push entry of sqlite_sequence back to 0.
     */
    public final LocalPushResetSequenceQuery resetSequenceStatement;

    /**
     * Used by deleteById; sets push_shown = 1 for the bound news_id.
     */
    public final LocalPushMarkShownQuery markShownStatement;

    /**
     * Builds every statement holder on the same database that the methods later lock transactions
     * on.
     */
    public LocalPushDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new LocalPushInsertAdapter(__db);
        new LocalPushDeleteByNewsIdQuery(__db);
        this.deleteAllStatement = new LocalPushDeleteAllQuery(__db);
        this.resetSequenceStatement = new LocalPushResetSequenceQuery(__db);
        this.markShownStatement = new LocalPushMarkShownQuery(__db);
        new LocalPushUnmarkShownQuery(__db);
    }

    @Override
    public final Object insert(final LocalPush push, Continuation<? super Unit> continuation) {
        // The true flag makes CoroutinesRoom run the callable as a write, and the Unit result
        // comes back through the continuation.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // beginTransaction() begins, setTransactionSuccessful() marks it successful and
                // endTransaction() ends it
                LocalPushDaoImpl.this.database.beginTransaction();
                try {
                    LocalPushDaoImpl.this.insertionAdapter.insert(push);
                    // If insert throws, this line is skipped, so endTransaction rolls the write
                    // back.
                    LocalPushDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Ends the transaction in finally, so it is closed on both success and
                    // exception.
                    LocalPushDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object deleteById(final long newsId, Continuation<? super Unit> continuation) {
        // Marks rather than removes: rows whose news_id equals newsId get push_shown = 1 and stay
        // in the table, and queryAll no longer returns them.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire() acquires the shared statement, release(stmt) releases it
                SupportSQLiteStatement stmt = LocalPushDaoImpl.this.markShownStatement.acquire();
                // The statement has a single placeholder, at index 1.
                stmt.bindLong(1, newsId);
                LocalPushDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    LocalPushDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.endTransaction();
                    // The statement is released only after the transaction ends, so the next
                    // caller that acquires it finds it free.
                    LocalPushDaoImpl.this.markShownStatement.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public final Object clearAll(Continuation<? super Unit> continuation) {
        // Touches no local_push rows; it only sets the sqlite_sequence counter for local_push to
        // 0. If sqlite_sequence has no local_push entry, the update changes nothing.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = LocalPushDaoImpl.this.resetSequenceStatement.acquire();
                LocalPushDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    LocalPushDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.endTransaction();
                    LocalPushDaoImpl.this.resetSequenceStatement.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public final Object deleteAll(Continuation<? super Unit> continuation) {
        // Removes every row of local_push, whatever its push_shown value; nothing is bound,
        // because the SQL has no placeholders.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = LocalPushDaoImpl.this.deleteAllStatement.acquire();
                LocalPushDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    LocalPushDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.endTransaction();
                    LocalPushDaoImpl.this.deleteAllStatement.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public final Object queryAll(Continuation<? super List<LocalPush>> continuation) {
        // Acquired with 0 arguments, since the SQL has no placeholders; it is released in the
        // callable's finally block, after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from local_push WHERE push_shown = 0", 0);
        // The same signal goes to execute and to DBUtil.query, so cancelling the coroutine can
        // stop the running query.
        CancellationSignal signal = new CancellationSignal();
        // false runs the read outside a transaction.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<LocalPush>>() {
            @Override
            public List<LocalPush> call() throws Exception {
                Cursor _cursor = DBUtil.query(LocalPushDaoImpl.this.database, _statement, false, signal);
                try {
                    // Column positions are looked up once by name, and the lookup throws if a
                    // column is missing, so the loop can read by index.
                    int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
                    int _cursorIndexOfPushShown = CursorUtil.getColumnIndexOrThrow(_cursor, "push_shown");
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The list is sized to the row count; a query with no matches returns an empty
                    // list, not null.
                    List<LocalPush> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The constructor takes news id, push type and shown flag; the key is set
                        // separately through setId.
                        LocalPush _item = new LocalPush(_cursor.getLong(_cursorIndexOfNewsId), _cursor.getInt(_cursorIndexOfPushType), _cursor.getInt(_cursorIndexOfPushShown));
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released even when reading a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
