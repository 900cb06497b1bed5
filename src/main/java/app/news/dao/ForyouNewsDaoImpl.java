package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;

import com.telrenia.android.localnews.model.ForyouNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Data access for the foryou_news table. Each method hands a Callable and $completion to CoroutinesRoom and
 * returns its result.
 */
public final class ForyouNewsDaoImpl implements ForyouNewsDao {
  public final RoomDatabase __db;

  public final ForyouNewsInsertAdapter __insertAdapterOfForyouNews;

  public final ForyouNewsDeleteAllQuery __deleteAllQuery;

  public final ForyouNewsResetSequenceQuery __resetSequenceQuery;

  public ForyouNewsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfForyouNews = new ForyouNewsInsertAdapter(__db);
    this.__deleteAllQuery = new ForyouNewsDeleteAllQuery(__db);
    this.__resetSequenceQuery = new ForyouNewsResetSequenceQuery(__db);
  }

  /**
   * All entities go through one insert() call. setTransactionSuccessful() is reached only if
   * insert() returns without throwing, and endTransaction() runs either way.
   */
  @Override
  public final Object insertAll(final List<ForyouNews> foryouNews, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
      __db.beginTransaction();
      try {
        __insertAdapterOfForyouNews.insert(foryouNews);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  /**
   * Runs only the sqlite_sequence update for foryou_news, and no rows are removed. The statement
   * comes from acquire() before beginTransaction() and goes back to release() after
   * endTransaction().
   */
  @Override
  public final Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
      final SupportSQLiteStatement _stmt = __resetSequenceQuery.acquire();
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
        __resetSequenceQuery.release(_stmt);
      }
    }, $completion);
  }

  /**
   * Deletes all foryou_news rows. Ids keep counting from the old sequence value.
   */
  @Override
  public final Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
      final SupportSQLiteStatement _stmt = __deleteAllQuery.acquire();
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
        __deleteAllQuery.release(_stmt);
      }
    }, $completion);
  }

  /**
   * The SQL has no ORDER BY, so which rows fill the page, and in what order, is left to SQLite.
   */
  @Override
  public final Object queryPage(final int count, final Continuation<? super List<ForyouNews>> $completion) {
    final String _sql = "SELECT * FROM foryou_news LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // shared helper: takes the query, the argument index and the limit, returns the cancellation signal
    _statement.bindLong(_argIndex, count); final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ForyouNews>>() {
      @Override
      public List<ForyouNews> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<ForyouNews> _result = new ArrayList<ForyouNews>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ForyouNews _item;
            final long _tmpNewsId;
            _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
            final int _tmpGroup;
            _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
            // id is not a constructor argument. It is set afterwards from the same row.
            _item = new ForyouNews(_tmpNewsId,_tmpGroup);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every exit, before release() is called on the statement.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
