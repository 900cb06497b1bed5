/*
 * Implements the preference_news DAO by pairing three precompiled write statements with two inline
 * SELECTs. The constructor builds the insert adapter, the category delete and the sequence reset,
 * all bound to the one RoomDatabase. The write methods run these inside a transaction, and the two
 * that acquire a statement end the transaction before releasing it. The two reads bind their
 * arguments on the calling thread, then map cursor rows into PreferenceNews with id set
 * afterwards.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.telrenia.android.localnews.model.PreferenceNews;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Every method hands its work to CoroutinesRoom as a Callable together with the continuation. None of them
 * touch the database on the calling thread.
 */
public final class PreferenceNewsDaoImpl implements PreferenceNewsDao {
    /**
     * Shared by every method: the CoroutinesRoom calls, the transactions and the cursor queries
     * all go to this database.
     */
    public final RoomDatabase database;

    /**
     * Used only by insertAll, whose insert(list) binds and runs the adapter's statement once per
     * element inside the transaction opened there.
     */
    public final PreferenceNewsInsert insertAdapter;

    public final PreferenceNewsDeleteByCategory deleteByCategoryStatement;

    public final PreferenceNewsClearSequence clearSequenceStatement;

    public PreferenceNewsDaoImpl(RoomDatabase __db) {
        database = __db;
        insertAdapter=new PreferenceNewsInsert(__db);
        deleteByCategoryStatement=new PreferenceNewsDeleteByCategory(__db);
        clearSequenceStatement=new PreferenceNewsClearSequence(__db);
    }

    @Override
    public final Object insertAll(List<PreferenceNews> list, Continuation<? super Unit> continuation) {
        // Passing true marks this as transactional write work, while the two reads pass false. An
        // empty list still opens and commits a transaction with no rows written.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // beginTransaction() runs before the try. setTransactionSuccessful() is reached
                // only if insert(list) returns without throwing, and endTransaction() runs on
                // every path.
                database.beginTransaction();
                try {
                    // If any element fails to insert, the exception skips
                    // setTransactionSuccessful, so endTransaction rolls back every row of this
                    // call, not only the failing one.
                    insertAdapter.insert(list);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        },continuation);
    }

    @Override
    public final Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                // The statement is obtained before beginTransaction(). In the finally block,
                // endTransaction() runs first and then the statement is handed back through
                // release(stmt).
                final SupportSQLiteStatement stmt=clearSequenceStatement.acquire();
                database.beginTransaction();
                try {
                    // Executes the sqlite_sequence update from PreferenceNewsClearSequence,
                    // setting the stored counter for preference_news to 0. The affected-row count
                    // returned here is not used.
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    clearSequenceStatement.release(stmt);
                }
            }
        },continuation);
    }

    @Override
    public final Object deleteByCategory(int catId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {

            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement stmt=deleteByCategoryStatement.acquire();
                // The category catId is bound to the single ? in the DELETE. Binding happens before
                // beginTransaction(), so a failed bind never reaches the try.
                stmt.bindLong(1,catId);
                database.beginTransaction();
                try {
                    // Removes every row whose category_id equals catId. For catId 7, rows in
                    // category 7 go and others stay; zero matches is not an error.
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByCategoryStatement.release(stmt);
                }
            }
        },continuation);
    }

    @Override
    public final Object queryByCategoryPage(int catId, int limit, Continuation<? super List<PreferenceNews>> continuation) {
        // The SQL has two placeholders, category_id and LIMIT, and both are bound here.
        // There is no ORDER BY, so the query does not fix which matching rows the LIMIT keeps.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM preference_news WHERE category_id =? LIMIT ?", 2);
        // For catId 3 and limit 10 the query returns at most ten rows with category_id 3. In
        // SQLite a negative LIMIT means no upper bound.
        _statement.bindLong(1, catId);
        // The cancellation signal is created here and handed both to CoroutinesRoom.execute and to
        // DBUtil.query inside the callable, so cancelling the calling coroutine can cancel the
        // running query.
        _statement.bindLong(2, limit); CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PreferenceNews>>(){
            @Override
            public List<PreferenceNews> call() throws Exception {
                final Cursor cursor=DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    int columnNewsId=CursorUtil.getColumnIndexOrThrow(cursor, "news_id");
                    int columnCategoryId=CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
                    int columnCategoryName=CursorUtil.getColumnIndexOrThrow(cursor, "category_name");
                    int columnId=CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    List<PreferenceNews> result=new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()){
                        // category_name is the only nullable column read. It starts as null and is
                        // overwritten only when the cell is non-NULL, while news_id and
                        // category_id go straight into primitives.
                        String _item_categoryName=null;
                        long _item_newsId=cursor.getLong(columnNewsId);
                        int _item_categoryId=cursor.getInt(columnCategoryId);
                        if (!cursor.isNull(columnCategoryName)) {
                            _item_categoryName = cursor.getString(columnCategoryName);

                        }
                        PreferenceNews _item=new PreferenceNews(_item_newsId,_item_categoryId,_item_categoryName);
                        // id is not a constructor argument; it is applied afterwards from the id
                        // column.
                        _item.setId(cursor.getLong(columnId));
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // The cursor is closed before release() is called on the statement, on both
                    // success and failure.
                    cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object queryByCategory(int catId, Continuation<? super List<PreferenceNews>> continuation) {
        // Same mapping as queryByCategoryPage but with no LIMIT, so every row whose category_id
        // equals catId is returned, and no match gives an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM preference_news WHERE category_id = ?", 1);
        _statement.bindLong(1, catId); CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PreferenceNews>>(){
            @Override
            public List<PreferenceNews> call() throws Exception {
                final Cursor _cursor=DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    int _colNewsId=CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    int _colCategoryId=CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    int _colCategoryName=CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
                    int _colId=CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    List<PreferenceNews> result=new ArrayList<>(_cursor.getCount());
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
                    _statement.release();
                }
            }
        }, continuation);
    }
}
