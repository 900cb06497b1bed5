/*
 * Stores and reads rows of the daily_history_news table through Room. Each method hands its SQL
 * work to CoroutinesRoom.execute, so callers suspend instead of blocking. The two writes run with
 * the transaction flag set and wrap their statement in begin, mark-successful and end, so a
 * failure rolls the change back. The three reads bind their argument before the Callable runs,
 * attach a cancellation signal, and release their pooled query in a finally block. The insert and
 * delete SQL lives in two adapter objects built once over the same database.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.DailyHistoryNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DailyHistoryNewsDaoImpl implements DailyHistoryNewsDao {
  public final RoomDatabase database;

  public final DailyHistoryNewsInsertAdapter insertAdapter;

  public final DailyHistoryNewsDeleteAdapter deleteAdapter;

  public DailyHistoryNewsDaoImpl(RoomDatabase database) {
    this.database = database;
    // Both adapters are created once per DAO and reused on every call, since each Room adapter
    // keeps a compiled statement that it hands out again on later calls.
    this.insertAdapter = new DailyHistoryNewsInsertAdapter(database);
    this.deleteAdapter = new DailyHistoryNewsDeleteAdapter(database);
  }

  /**
   * Inserts the whole list in one transaction: if any row's insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back the rows already written, so
   * the table gets all of the list or none of it; an empty list commits an empty transaction.
   */
  @Override
  public Object insertAll(final List<DailyHistoryNews> news,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertAdapter.insert(news);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByDay(final long dailyTime, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction starts and given back in the
        // finally block after endTransaction, so it returns for reuse whether the delete succeeds
        // or throws.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        _stmt.bindLong(1, dailyTime);
        database.beginTransaction();
        try {
          // Removes every row whose daily_time equals the bound value; a day with no rows deletes
          // nothing and the transaction still commits.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAdapter.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object queryByDay(final long dailyTime, Continuation<? super List<DailyHistoryNews>> continuation) {
    // The query keeps at most three matching rows and has no ORDER BY, so for a day with five rows
    // the list holds three of them in whatever order SQLite returns.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM daily_history_news WHERE daily_time =? LIMIT 3", 1);
    // binds the argument and creates the cancellation signal
    _sql.bindLong(1, dailyTime); final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DailyHistoryNews>>() {
      @Override
      public List<DailyHistoryNews> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _sql, false, _cancellationSignal);
        try {
          // Column positions are looked up by name once, before the loop; if the cursor lacks one
          // of the three columns, getColumnIndexOrThrow throws and the finally block still closes
          // the cursor.
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
          final int _cursorIndexOfDailyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_time");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<DailyHistoryNews> _result = new ArrayList<DailyHistoryNews>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DailyHistoryNews _item;
            final long _tmpNewsId;
            _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
            final long _tmpDailyTime;
            _tmpDailyTime = _cursor.getLong(_cursorIndexOfDailyTime);
            _item = new DailyHistoryNews(_tmpNewsId,_tmpDailyTime);
            // The constructor receives only news_id and daily_time, so the row's id is copied in
            // afterwards through setId.
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query back to Room's pool happen on every exit
          // path, and _sql must not be used after release.
          _cursor.close();
          _sql.release();
        }
      }
    }, continuation);
  }

  /**
   * Takes a day timestamp and returns the number of rows stored for that day, which is 0 when none
   * matches.
   */
  @Override
  public Object countByDay(final long newsId, Continuation<? super Long> continuation) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM daily_history_news WHERE daily_time = ?", 1);
    // binds the argument and creates the cancellation signal
    _sql.bindLong(1, newsId); final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The result is null rather than a number only if the cursor has no first row or its
        // single column is NULL; otherwise the count is boxed into a Long.
        final Cursor _cursor = DBUtil.query(database, _sql, false, _cancellationSignal);
        try {
          final Long _result;
          // COUNT(*) always gives one row, so a day with no rows gives 0.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _sql.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryPage(final int limit, Continuation<? super List<DailyHistoryNews>> continuation) {
    // The bound int caps the row count because there is no ORDER BY or WHERE: a limit of 20 over 7
    // stored rows yields 7, a limit of 0 yields an empty list, and SQLite treats a negative limit
    // as no limit.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM daily_history_news LIMIT ?", 1);
    // binds the argument and creates the cancellation signal
    _sql.bindLong(1, limit); final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DailyHistoryNews>>() {
      @Override
      public List<DailyHistoryNews> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _sql, false, _cancellationSignal);
        try {
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
          final int _cursorIndexOfDailyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_time");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Rows map as in queryByDay, one DailyHistoryNews per row with id set after
          // construction.
          final List<DailyHistoryNews> _result = new ArrayList<DailyHistoryNews>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DailyHistoryNews _item;
            final long _tmpNewsId;
            _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
            final long _tmpDailyTime;
            _tmpDailyTime = _cursor.getLong(_cursorIndexOfDailyTime);
            _item = new DailyHistoryNews(_tmpNewsId,_tmpDailyTime);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _sql.release();
        }
      }
    }, continuation);
  }
}
