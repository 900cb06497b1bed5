/*
 * Room data access for search_video_news. insertAll writes a whole list of SearchVideoNews in one
 * transaction through the insert adapter, and clearAll deletes every row through the shared delete
 * statement. Both run through CoroutinesRoom.execute as writes and hand their Unit result back
 * through the continuation.
 */
package app.news.dao;

import com.telrenia.android.localnews.model.SearchVideoNews;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsDaoImpl implements SearchVideoNewsDao {
    /**
     * The database that both transactions and the shared statements run on.
     */
    public final RoomDatabase database;

    /**
     * Binds each SearchVideoNews to an INSERT OR IGNORE.
     */
    public final SearchVideoNewsInsertAdapter insertionAdapter;

    /**
     * Holds DELETE FROM search_video_news, used by clearAll.
     */
    public final SearchVideoNewsDeleteAllQuery deleteAllStatement;

    /**
     * Every statement holder is built on the same database, so acquire() prepares its SQL there.
     */
    public SearchVideoNewsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new SearchVideoNewsInsertAdapter(__db);
        this.deleteAllStatement = new SearchVideoNewsDeleteAllQuery(__db);
        new SearchVideoNewsDeleteByKeyQuery(__db);
    }

    @Override
    public final Object insertAll(final List<SearchVideoNews> searchVideoNews, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // beginTransaction() begins, setTransactionSuccessful() marks it successful and
                // endTransaction() ends it
                SearchVideoNewsDaoImpl.this.database.beginTransaction();
                try {
                    // Inserts the items one after another with the same adapter SQL. Items that
                    // clash on a key are skipped, and an empty list writes nothing but still
                    // commits.
                    SearchVideoNewsDaoImpl.this.insertionAdapter.insert(searchVideoNews);
                    // An exception from any item skips this line, so the whole list is rolled back
                    // rather than partly stored.
                    SearchVideoNewsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchVideoNewsDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object clearAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction begins and released only after it ends, in the
                // finally block.
                SupportSQLiteStatement stmt = SearchVideoNewsDaoImpl.this.deleteAllStatement.acquire();
                SearchVideoNewsDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    SearchVideoNewsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchVideoNewsDaoImpl.this.database.endTransaction();
                    SearchVideoNewsDaoImpl.this.deleteAllStatement.release(stmt);
                }
            }
        }, continuation);
    }
}
