/*
 * Suspending writes to the top_news table: inserting a list of entries, deleting all rows, and
 * resetting the table's sequence counter. Each method wraps its work in a Callable for
 * CoroutinesRoom.execute with true and runs its statement inside an explicit transaction. The
 * transaction commits only if the statement completes. The three statement helpers are created
 * once in the constructor on the same database and reused across calls. Deleting rows leaves the
 * counter alone, and resetting the counter leaves the rows alone.
 */
package app.news.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.TopNews;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TopNewsDaoImpl implements TopNewsDao {

    /**
     * Binds each TopNews into an INSERT OR REPLACE. An id of 0 lets SQLite choose the row id.
     */
    public final TopNewsInsertAdapter insertAdapter;
    public final TopNewsDeleteAll deleteAdapter;
    public final TopNewsResetSequence resetAdapter;
    public final RoomDatabase database;

    /**
     * Writes every entry of newsList in one transaction, so either all rows are committed or none
     * are. An empty list writes nothing and still returns normally.
     */
    @Override
    public Object insertAll(List<TopNews> newsList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // All rows are written between beginTransaction() and the endTransaction() in
                // finally. setTransactionSuccessful() is reached only after every row is written,
                // and endTransaction() runs either way.
                database.beginTransaction();
                try {
                    insertAdapter.insert(newsList);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Empties top_news. The sqlite_sequence entry for the table is not changed here; clearCache
     * handles that.
     */
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is taken before the try. It goes back through release in
                // finally, after endTransaction(), even when the DELETE throws.
                SupportSQLiteStatement statement = deleteAdapter.acquire();
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAdapter.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Deletes no rows: it only sets the stored sequence value for top_news to 0. If
     * sqlite_sequence has no entry for top_news, the UPDATE matches nothing and still commits.
     */
    @Override
    public Object clearCache(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released in finally after
                // endTransaction(), the same order deleteAll uses.
                SupportSQLiteStatement statement = resetAdapter.acquire();
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    resetAdapter.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * All three helpers are built on roomDatabaseBase, so their statements run on the same
     * database the transactions above are opened on.
     */
    public TopNewsDaoImpl(RoomDatabase roomDatabaseBase) {
        this.database = roomDatabaseBase;
        this.insertAdapter = new TopNewsInsertAdapter(roomDatabaseBase);
        this.deleteAdapter = new TopNewsDeleteAll(roomDatabaseBase);
        this.resetAdapter = new TopNewsResetSequence(roomDatabaseBase);
    }
}
