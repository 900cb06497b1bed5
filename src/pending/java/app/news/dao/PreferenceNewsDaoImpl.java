package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.telrenia.android.localnews.model.PreferenceNews;

import app.tasks2.a0_2;
import app.tasks2.e0_2;
import app.tasks2.h_2;
import q4.a_2;
import q4.b_2;
import s4.f_2;
import sn.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Every method hands its work to h_2 as a Callable together with the continuation. None of them
 * touch the database on the calling thread.
 */
public final class PreferenceNewsDaoImpl implements PreferenceNewsDao {
    public final a0_2 database;

    public final PreferenceNewsInsert insertAdapter;

    public final PreferenceNewsDeleteByCategory deleteByCategoryStatement;

    public final PreferenceNewsClearSequence clearSequenceStatement;

    /**
     * The three statement helpers are built once per DAO and share the same database as this DAO.
     */
    public PreferenceNewsDaoImpl(a0_2 __db) {
        database = __db;
        insertAdapter=new PreferenceNewsInsert(__db);
        deleteByCategoryStatement=new PreferenceNewsDeleteByCategory(__db);
        clearSequenceStatement=new PreferenceNewsClearSequence(__db);
    }

    @Override
    public final Object insertAll(List<PreferenceNews> list, c_2<? super Unit> continuation) {
        return h_2.b(database,new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // c() runs before the try. r() is reached only if e(list) returns without
                // throwing, and n() runs on every path.
                database.c();
                try {
                    insertAdapter.e(list);
                    database.r();
                    return Unit.INSTANCE;
                } finally {
                    database.n();
                }
            }
        },continuation);
    }

    @Override
    public final Object deleteAll(c_2<? super Unit> continuation) {
        return h_2.b(database,new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // The statement is obtained before c(). In the finally block, n() runs first and
                // then the statement is handed back through c(stmt).
                final f_2 stmt=clearSequenceStatement.a();
                database.c();
                try {
                    stmt.C();
                    database.r();
                    return Unit.INSTANCE;
                } finally {
                    database.n();
                    clearSequenceStatement.c(stmt);
                }
            }
        },continuation);
    }

    @Override
    public final Object deleteByCategory(int i, c_2<? super Unit> continuation) {
        return h_2.b(database, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                final f_2 stmt=deleteByCategoryStatement.a();
                // The category i is bound to the single ? in the DELETE. Binding happens before
                // c(), so a failed bind never reaches the try.
                stmt.a0(1,i);
                database.c();
                try {
                    stmt.C();
                    database.r();
                    return Unit.INSTANCE;
                } finally {
                    database.n();
                    deleteByCategoryStatement.c(stmt);
                }
            }
        },continuation);
    }

    @Override
    public final Object queryByCategoryPage(int i, int i2, c_2<? super List<PreferenceNews>> continuation) {
        // The SQL has two placeholders, category_id and LIMIT, and only the first is bound here.
        // There is no ORDER BY, so the query does not fix which matching rows the LIMIT keeps.
        final e0_2 _statement = e0_2.d("SELECT * FROM preference_news WHERE category_id =? LIMIT ?", 2);
        _statement.a0(1, i);
        CancellationSignal _cancellationSignal = androidx.concurrent.futures.a_2.b(_statement, 2, i2);
        return h_2.a(database, _cancellationSignal, new Callable<List<PreferenceNews>>(){
            @Override
            public List<PreferenceNews> call() throws Exception {
                final Cursor cursor=b_2.b(database, _statement);
                try {
                    int columnNewsId=a_2.a(cursor, "news_id");
                    int columnCategoryId=a_2.a(cursor, "category_id");
                    int columnCategoryName=a_2.a(cursor, "category_name");
                    int columnId=a_2.a(cursor, "id");
                    List<PreferenceNews> result=new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()){
                        // Starts as null and gets a value only when category_name is not NULL.
                        // news_id and category_id are read with no null check.
                        String _item_categoryName=null;
                        long _item_newsId=cursor.getLong(columnNewsId);
                        int _item_categoryId=cursor.getInt(columnCategoryId);
                        if (!cursor.isNull(columnCategoryName)) {
                            _item_categoryName = cursor.getString(columnCategoryName);

                        }
                        PreferenceNews _item=new PreferenceNews(_item_newsId,_item_categoryId,_item_categoryName);
                        _item.setId(cursor.getLong(columnId));
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // The cursor is closed before f() is called on the statement, on both success
                    // and failure.
                    cursor.close();
                    _statement.f();
                }
            }
        }, continuation);
    }

    @Override
    public final Object queryByCategory(int i, c_2<? super List<PreferenceNews>> continuation) {
        final e0_2 _statement = e0_2.d("SELECT * FROM preference_news LIMIT ?", 1);
        CancellationSignal _cancellationSignal = androidx.concurrent.futures.a_2.b(_statement, 1, i);
        return h_2.a(database, _cancellationSignal, new Callable<List<PreferenceNews>>(){
            @Override
            public List<PreferenceNews> call() throws Exception {
                final Cursor _cursor=b_2.b(database, _statement);
                try {
                    int _colNewsId=a_2.a(_cursor, "news_id");
                    int _colCategoryId=a_2.a(_cursor, "category_id");
                    int _colCategoryName=a_2.a(_cursor, "category_name");
                    int _colId=a_2.a(_cursor, "id");
                    List<PreferenceNews> result=new ArrayList<>(_cursor.getCount());
                    // Each row is mapped the same way as in queryByCategoryPage, with a null
                    // category_name kept as null.
                    while(_cursor.moveToNext()){
                        String _item_categoryName=null;
                        long _item_newsId=_cursor.getLong(_colNewsId);
                        int _item_categoryId=_cursor.getInt(_colCategoryId);
                        if (!_cursor.isNull(_colCategoryName)) {
                            _item_categoryName = _cursor.getString(_colCategoryName);

                        }
                        PreferenceNews _item=new PreferenceNews(_item_newsId,_item_categoryId,_item_categoryName);
                        _item.setId(_cursor.getLong(_colId));
                        result.add(_item);
                    }
                    return result;
                } finally {
                    _cursor.close();
                    _statement.f();
                }
            }
        }, continuation);
    }
}
