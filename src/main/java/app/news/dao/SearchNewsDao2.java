/*
 * Implements SearchNewsDao over Room for search_news with two writes: insertAll stores a whole
 * list in one transaction, and clearAll deletes every row. Both run their work in a Callable
 * through CoroutinesRoom.execute, which resumes the caller's continuation with Unit.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.SearchNews;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchNewsDao2 implements SearchNewsDao {
    public final RoomDatabase __db;

    public final SearchNewsInsertAdapter __insertionAdapterOfSearchNews;

    public final SearchNewsDeleteAll __preparedStmtOfDeleteAll;

    public SearchNewsDao2(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchNews = new SearchNewsInsertAdapter(__db);
        new SearchNewsDeleteByKey(__db);
        this.__preparedStmtOfDeleteAll = new SearchNewsDeleteAll(__db);
    }

    @Override
    public Object insertAll(final List<SearchNews> searchNewsList,
            final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter uses INSERT OR IGNORE, so an item that conflicts with an
                    // existing row is skipped without error while the rest are still written.
                    __insertionAdapterOfSearchNews.insert(searchNewsList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearAll(final Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Unlike LocalNewsDao2.clearAll, this clearAll runs DELETE FROM search_news and
                // does not reset a sequence.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // The statement is released after endTransaction so it can be reused even when
                    // the delete fails.
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }
}
