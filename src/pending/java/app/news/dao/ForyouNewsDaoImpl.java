package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.tasks2.a0_2;
import app.tasks2.e0_2;
import app.tasks2.h_2;
import q4.a_2;
import q4.b_2;
import s4.f_2;
import sn.c_2;

import com.telrenia.android.localnews.model.ForyouNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Data access for the foryou_news table. Each method hands a Callable and $completion to h_2 and
 * returns its result.
 */
public final class ForyouNewsDaoImpl implements ForyouNewsDao {
  public final a0_2 __db;

  public final ForyouNewsInsertAdapter __insertAdapterOfForyouNews;

  public final ForyouNewsDeleteAllQuery __deleteAllQuery;

  public final ForyouNewsResetSequenceQuery __resetSequenceQuery;

  public ForyouNewsDaoImpl(final a0_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfForyouNews = new ForyouNewsInsertAdapter(__db);
    this.__deleteAllQuery = new ForyouNewsDeleteAllQuery(__db);
    this.__resetSequenceQuery = new ForyouNewsResetSequenceQuery(__db);
  }

  /**
   * All entities go through one e() call. r() is reached only if e() returns without throwing, and
   * n() runs either way.
   */
  @Override
  public final Object insertAll(final List<ForyouNews> foryouNews, final c_2<? super Unit> $completion) {
    return h_2.b(__db, (Callable<Unit>) () -> {
      __db.c();
      try {
        __insertAdapterOfForyouNews.e(foryouNews);
        __db.r();
        return Unit.INSTANCE;
      } finally {
        __db.n();
      }
    }, $completion);
  }

  /**
   * Runs only the sqlite_sequence update for foryou_news, and no rows are removed. The statement
   * comes from a() before c() and goes back to c() after n().
   */
  @Override
  public final Object clearAll(final c_2<? super Unit> $completion) {
    return h_2.b(__db, (Callable<Unit>) () -> {
      final f_2 _stmt = __resetSequenceQuery.a();
      __db.c();
      try {
        _stmt.C();
        __db.r();
        return Unit.INSTANCE;
      } finally {
        __db.n();
        __resetSequenceQuery.c(_stmt);
      }
    }, $completion);
  }

  /**
   * Deletes all foryou_news rows. Ids keep counting from the old sequence value.
   */
  @Override
  public final Object deleteAll(final c_2<? super Unit> $completion) {
    return h_2.b(__db, (Callable<Unit>) () -> {
      final f_2 _stmt = __deleteAllQuery.a();
      __db.c();
      try {
        _stmt.C();
        __db.r();
        return Unit.INSTANCE;
      } finally {
        __db.n();
        __deleteAllQuery.c(_stmt);
      }
    }, $completion);
  }

  /**
   * The SQL has no ORDER BY, so which rows fill the page, and in what order, is left to SQLite.
   */
  @Override
  public final Object queryPage(final int count, final c_2<? super List<ForyouNews>> $completion) {
    final String _sql = "SELECT * FROM foryou_news LIMIT ?";
    final e0_2 _statement = e0_2.d(_sql, 1);
    int _argIndex = 1;
    // shared helper: takes the query, the argument index and the limit, returns the cancellation signal
    final CancellationSignal _cancellationSignal = androidx.concurrent.futures.a_2.b(_statement, _argIndex, count);
    return h_2.a(__db, _cancellationSignal, new Callable<List<ForyouNews>>() {
      @Override
      public List<ForyouNews> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement);
        try {
          final int _cursorIndexOfNewsId = a_2.a(_cursor, "news_id");
          final int _cursorIndexOfGroup = a_2.a(_cursor, "group");
          final int _cursorIndexOfId = a_2.a(_cursor, "id");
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
          // The cursor is closed on every exit, before f() is called on the statement.
          _cursor.close();
          _statement.f();
        }
      }
    }, $completion);
  }
}
