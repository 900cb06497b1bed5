/*
 * Reads and writes the city_news table, which pairs a news id with a city name, through Room. The
 * read methods acquire a pooled RoomSQLiteQuery and bind its arguments. Each hands a Callable to
 * CoroutinesRoom.execute, which runs it off the caller's thread and resumes the given continuation
 * with the result. The write methods pass the transaction flag and open an explicit transaction.
 * They use either the insertion adapter or one of two SharedSQLiteStatement helpers, all built
 * once in the constructor against the same database. Every public method returns whatever
 * CoroutinesRoom.execute returns, in the suspend-function style.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.CityNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Needed because the adapter below extends the raw EntityInsertionAdapter type and casts its
 * argument in bind.
 */
@SuppressWarnings("unchecked")
public final class CityNewsDaoImpl implements CityNewsDao {
    public final RoomDatabase database;
    /**
     * Used only by insertAll; it reuses one compiled insert statement for every element of a list.
     */
    public final CityNewsInsertionAdapter insertionAdapter;
    public final CityNewsDeleteByCityQuery deleteByCityQuery;
    public final CityNewsResetSequenceQuery resetSequenceQuery;

    /**
     * All three helpers share the database passed here, so their statements run on the same
     * connection and transactions as the queries.
     */
    public CityNewsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new CityNewsInsertionAdapter(database);
        this.deleteByCityQuery = new CityNewsDeleteByCityQuery(database);
        this.resetSequenceQuery = new CityNewsResetSequenceQuery(database);
    }

    /**
     * Raw type, so bind receives Object and casts it; a list element that is not a CityNews would
     * throw ClassCastException during insertAll.
     */
    public static final class CityNewsInsertionAdapter extends EntityInsertionAdapter {
        @Override
        public final String createQuery() {
            // nullif turns an id of 0 into NULL, so SQLite generates the key for an unsaved
            // entity. For example, id 0 gets a new id, while id 7 writes row 7, replacing any row
            // it conflicts with.
            return "INSERT OR REPLACE INTO `city_news` (`news_id`,`city_name`,`id`) VALUES (?,?,nullif(?, 0))";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object object) {
            CityNews value = (CityNews) object;
            statement.bindLong(1, value.getNewsId());
            // A missing city name is stored as SQL NULL instead of being passed to bindString.
            if (value.getCityName() == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, value.getCityName());
            }
            statement.bindLong(3, value.getId());
        }

        public CityNewsInsertionAdapter(RoomDatabase database) {
            super(database);
        }
    }

    public static final class CityNewsDeleteByCityQuery extends SharedSQLiteStatement {
        public CityNewsDeleteByCityQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Because the test is `=`, a NULL bound here matches no row, so deleteByCity(null)
            // removes nothing.
            return "DELETE FROM city_news WHERE city_name =?";
        }
    }

    public static final class CityNewsResetSequenceQuery extends SharedSQLiteStatement {
        public CityNewsResetSequenceQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // SQLite picks the next AUTOINCREMENT id as one more than the larger of seq and the
            // biggest id still in the table. Setting seq to 0 therefore restarts numbering at 1
            // only when the table is empty.
            return "UPDATE sqlite_sequence SET seq = 0 WHERE name='city_news'";
        }
    }

    @Override
    public Object queryByCity(String cityName, int count, Continuation<? super List<CityNews>> continuation) {
        // Two parameters: the city and the row cap. A count of 10 returns at most 10 rows, 0
        // returns an empty list, and a negative count means no limit in SQLite.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM city_news WHERE city_name =? LIMIT ?", 2);
        // With a NULL city the `=` comparison is never true, so the result is an empty list, not
        // null.
        if (cityName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cityName);
        }
        // binds the argument and creates the cancellation signal
        _statement.bindLong(2, count); CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false means the query runs outside a transaction. The signal lets cancelling the
        // coroutine interrupt the running query.
        return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CityNews>>() {
            @Override
            public List<CityNews> call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // Indices are looked up once, before the loop. If the table lacks a column,
                    // the call throws instead of reading a wrong field.
                    int _columnIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    int _columnIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
                    int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Pre-sized to the row count, so adding items never grows the list.
                    List<CityNews> _result = new ArrayList<CityNews>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CityNews _item;
                        final long _tmpNewsId;
                        _tmpNewsId = _cursor.getLong(_columnIndexOfNewsId);
                        final String _tmpCityName;
                        if (_cursor.isNull(_columnIndexOfCityName)) {
                            _tmpCityName = null;
                        } else {
                            _tmpCityName = _cursor.getString(_columnIndexOfCityName);
                        }
                        // id is not a constructor argument, so it is read separately and applied
                        // with setId after construction.
                        _item = new CityNews(_tmpNewsId, _tmpCityName);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_columnIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Releasing in finally returns the pooled query even when reading fails. The
                    // statement must not be touched after this.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryIdByCity(long newsId, String cityName, Continuation<? super Long> continuation) {
        // Looks for a row matching both the news id and the city. The limit keeps only one id if
        // duplicates exist, with no ordering to choose which.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM city_news WHERE news_id = ? AND city_name =? limit 1", 2);
        _statement.bindLong(1, newsId);
        if (cityName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, cityName);
        }
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // Stays null when there is no matching row or the id column is NULL, so
                    // callers get null rather than 0.
                    Long _result = null;
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = _cursor.getLong(0);
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<CityNews> cityNews, Continuation<? super Unit> continuation) {
        // With true, Room runs the Callable on its transaction path. The explicit transaction
        // makes the whole list atomic: if the third of five rows fails, the first two are rolled
        // back.
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Each element passes through bind on the same prepared statement. An empty
                    // list commits with no change.
                    insertionAdapter.insert(cityNews);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired outside the transaction and released in finally
                // after endTransaction, so it is free again even on failure.
                final SupportSQLiteStatement _stmt = resetSequenceQuery.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    resetSequenceQuery.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByCity(final String cityName, Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The city is bound before the transaction opens. A null city binds NULL, which
                // the `=` in the query matches against nothing.
                final SupportSQLiteStatement _stmt = deleteByCityQuery.acquire();
                if (cityName == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, cityName);
                }
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByCityQuery.release(_stmt);
                }
            }
        }, continuation);
    }
}
