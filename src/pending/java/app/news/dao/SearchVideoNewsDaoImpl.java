package app.news.dao;

import com.telrenia.android.localnews.model.SearchVideoNews;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import app.tasks2.a0_2;
import app.tasks2.h_2;
import s4.f_2;
import sn.c_2;

/**
 * DAO for search_video_news. Each write runs inside its own transaction.
 */
@SuppressWarnings("rawtypes")
public final class SearchVideoNewsDaoImpl implements SearchVideoNewsDao {
    public final a0_2 database;

    public final SearchVideoNewsInsertAdapter insertionAdapter;

    public final SearchVideoNewsDeleteAllQuery deleteAllStatement;

    public SearchVideoNewsDaoImpl(a0_2 __db) {
        this.database = __db;
        this.insertionAdapter = new SearchVideoNewsInsertAdapter(__db);
        this.deleteAllStatement = new SearchVideoNewsDeleteAllQuery(__db);
        new SearchVideoNewsDeleteByKeyQuery(__db);
    }

    /**
     * The whole list is written in one transaction, so a failure rolls back every row. Rows whose
     * key already exists are skipped.
     */
    @Override
    public final Object insertAll(final List<SearchVideoNews> searchVideoNews, c_2<? super Unit> continuation) {
        return h_2.b(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // c() begins, r() marks successful and n() ends the transaction
                SearchVideoNewsDaoImpl.this.database.c();
                try {
                    SearchVideoNewsDaoImpl.this.insertionAdapter.e(searchVideoNews);
                    SearchVideoNewsDaoImpl.this.database.r();
                    return Unit.INSTANCE;
                } finally {
                    SearchVideoNewsDaoImpl.this.database.n();
                }
            }
        }, continuation);
    }

    /**
     * Removes rows for every search key, not just one.
     */
    @Override
    public final Object clearAll(c_2<? super Unit> continuation) {
        return h_2.b(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                f_2 stmt = SearchVideoNewsDaoImpl.this.deleteAllStatement.a();
                SearchVideoNewsDaoImpl.this.database.c();
                try {
                    stmt.C();
                    SearchVideoNewsDaoImpl.this.database.r();
                    return Unit.INSTANCE;
                } finally {
                    SearchVideoNewsDaoImpl.this.database.n();
                    // Released after the transaction ends, and this runs even if the delete
                    // throws.
                    SearchVideoNewsDaoImpl.this.deleteAllStatement.c(stmt);
                }
            }
        }, continuation);
    }
}
