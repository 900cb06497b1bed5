package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.telrenia.android.localnews.model.LocalPush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import app.tasks2.a0_2;
import app.tasks2.e0_2;
import app.tasks2.h_2;
import q4.a_2;
import q4.b_2;
import s4.f_2;
import sn.c_2;

/**
 * Room-style DAO for local_push. Each write runs in its own transaction on the calling database
 * and is handed to h_2.b with the coroutine continuation.
 */
@SuppressWarnings("rawtypes")
public final class LocalPushDaoImpl implements LocalPushDao {
    public final a0_2 database;

    public final LocalPushInsertAdapter insertionAdapter;

    public final LocalPushDeleteAllQuery deleteAllStatement;

    public final LocalPushResetSequenceQuery resetSequenceStatement;

    public final LocalPushMarkShownQuery markShownStatement;

    public LocalPushDaoImpl(a0_2 __db) {
        this.database = __db;
        this.insertionAdapter = new LocalPushInsertAdapter(__db);
        new LocalPushDeleteByNewsIdQuery(__db);
        this.deleteAllStatement = new LocalPushDeleteAllQuery(__db);
        this.resetSequenceStatement = new LocalPushResetSequenceQuery(__db);
        this.markShownStatement = new LocalPushMarkShownQuery(__db);
        new LocalPushUnmarkShownQuery(__db);
    }

    /**
     * The adapter uses INSERT OR REPLACE, so a row with a conflicting key is overwritten. An id of
     * 0 gets a new id.
     */
    @Override
    public final Object insert(final LocalPush push, c_2<? super Unit> continuation) {
        return h_2.b(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // c() begins, r() marks successful and n() ends the transaction
                LocalPushDaoImpl.this.database.c();
                try {
                    LocalPushDaoImpl.this.insertionAdapter.f(push);
                    LocalPushDaoImpl.this.database.r();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.n();
                }
            }
        }, continuation);
    }

    @Override
    public final Object markShown(final long newsId, c_2<? super Unit> continuation) {
        return h_2.b(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // a() acquires the shared statement, c() releases it
                f_2 stmt = LocalPushDaoImpl.this.markShownStatement.a();
                // Placeholder indexes are 1-based, so 1 is the only news_id marker.
                stmt.a0(1, newsId);
                LocalPushDaoImpl.this.database.c();
                try {
                    stmt.C();
                    LocalPushDaoImpl.this.database.r();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.n();
                    // The statement is released after the transaction ends, and this runs even
                    // when the update throws.
                    LocalPushDaoImpl.this.markShownStatement.c(stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets the stored AUTOINCREMENT counter for local_push to 0. If the table has no
     * sqlite_sequence row, nothing is updated.
     */
    @Override
    public final Object resetSequence(c_2<? super Unit> continuation) {
        return h_2.b(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                f_2 stmt = LocalPushDaoImpl.this.resetSequenceStatement.a();
                LocalPushDaoImpl.this.database.c();
                try {
                    stmt.C();
                    LocalPushDaoImpl.this.database.r();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.n();
                    LocalPushDaoImpl.this.resetSequenceStatement.c(stmt);
                }
            }
        }, continuation);
    }

    /**
     * Removes all rows but keeps the id counter. Call resetSequence as well for ids to restart.
     */
    @Override
    public final Object deleteAll(c_2<? super Unit> continuation) {
        return h_2.b(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                f_2 stmt = LocalPushDaoImpl.this.deleteAllStatement.a();
                LocalPushDaoImpl.this.database.c();
                try {
                    stmt.C();
                    LocalPushDaoImpl.this.database.r();
                    return Unit.INSTANCE;
                } finally {
                    LocalPushDaoImpl.this.database.n();
                    LocalPushDaoImpl.this.deleteAllStatement.c(stmt);
                }
            }
        }, continuation);
    }

    /**
     * Returns only rows not yet marked shown, or an empty list if there are none. The
     * CancellationSignal lets the read stop when the coroutine is cancelled.
     */
    @Override
    public final Object queryAll(c_2<? super List<LocalPush>> continuation) {
        // The 0 is the number of bind arguments, since this query has no placeholders.
        final e0_2 _statement = e0_2.d("SELECT * from local_push WHERE push_shown = 0", 0);
        CancellationSignal signal = new CancellationSignal();
        return h_2.a(this.database, signal, new Callable<List<LocalPush>>() {
            @Override
            public List<LocalPush> call() throws Exception {
                Cursor _cursor = b_2.b(LocalPushDaoImpl.this.database, _statement);
                try {
                    // Columns are looked up by name, so the order of SELECT * columns does not
                    // matter.
                    int _cursorIndexOfNewsId = a_2.a(_cursor, "news_id");
                    int _cursorIndexOfPushType = a_2.a(_cursor, "push_type");
                    int _cursorIndexOfPushShown = a_2.a(_cursor, "push_shown");
                    int _cursorIndexOfId = a_2.a(_cursor, "id");
                    List<LocalPush> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        LocalPush _item = new LocalPush(_cursor.getLong(_cursorIndexOfNewsId), _cursor.getInt(_cursorIndexOfPushType), _cursor.getInt(_cursorIndexOfPushShown));
                        // The id is not a constructor argument, so it is set after construction.
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if mapping a row throws.
                    _cursor.close();
                    _statement.f();
                }
            }
        }, continuation);
    }
}
