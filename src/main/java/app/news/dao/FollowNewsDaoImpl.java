/*
 * Performs every follow_news write through CoroutinesRoom.execute with its in-transaction flag set
 * to true, and each method's continuation resumes with Unit once its transaction has ended. The
 * constructor builds one adapter per statement, all against the same RoomDatabase. clearAll
 * executes only the sequence reset and leaves existing rows in place, while deleteAll and
 * deleteById remove rows. All three statement-based methods follow the same order: acquire, begin,
 * execute, mark successful, end, release.
 */
package app.news.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.FollowNews;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FollowNewsDaoImpl implements FollowNewsDao {
    /**
     * Every method opens its transactions on this database, and the four adapters compile their
     * statements against this same instance.
     */
    public final RoomDatabase db;

    public final FollowNewsInsertAdapter insertAdapter;

    public final FollowNewsDeleteAllAdapter deleteAllAdapter;

    public final FollowNewsDeleteByMediaIdAdapter deleteByMediaIdAdapter;

    public final FollowNewsResetSequenceAdapter resetSequenceAdapter;

    /**
     * Each adapter holds one statement that is reused across calls, so the adapters are built once
     * here rather than once per call.
     */
    public FollowNewsDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new FollowNewsInsertAdapter(__db);
        this.deleteAllAdapter = new FollowNewsDeleteAllAdapter(__db);
        this.deleteByMediaIdAdapter = new FollowNewsDeleteByMediaIdAdapter(__db);
        this.resetSequenceAdapter = new FollowNewsResetSequenceAdapter(__db);
    }

    @Override
    public Object insertAll(final List<FollowNews> follow,
                            Continuation<? super Unit> $completion) {
        // Each call below runs its statement as a suspending call.
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The transaction makes the whole list one unit. If any row throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row
                // already inserted in this call.
                db.beginTransaction();
                try {
                    insertAdapter.insert(follow);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction begins and released only
                // after endTransaction. It therefore goes back to the adapter only once it is no
                // longer in use.
                final SupportSQLiteStatement _stmt = resetSequenceAdapter.acquire();
                db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                    resetSequenceAdapter.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
                db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                    deleteAllAdapter.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteById(final int mediaId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByMediaIdAdapter.acquire();
                int _argIndex = 1;
                // The media id fills the single ? in the delete statement. An id that matches no
                // rows deletes nothing, and the transaction still commits.
                _stmt.bindLong(_argIndex, mediaId);
                db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                    deleteByMediaIdAdapter.release(_stmt);
                }
            }
        }, $completion);
    }
}
