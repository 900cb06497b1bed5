/*
 * Each suspend method wraps its SQL work in a Callable and hands it to CoroutinesRoom.execute,
 * which runs it off the caller's thread and resumes the continuation with the result. The
 * insertion adapter and the shared delete statement are built once in the constructor over the
 * same database and reused on every call. Both writes pass the transaction flag and wrap their
 * statement in an explicit transaction, while the lookup runs without one but can be cancelled
 * through a signal.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.DetailNewsReqRecord;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for detail_news_req_record: inserts a batch, looks up one row, and deletes the rows of
 * one detail and type.
 */
public final class DetailNewsReqRecordDaoImpl implements DetailNewsReqDao {
  public final RoomDatabase __db;

  public final DetailNewsReqRecordInsertionAdapter __insertionAdapterOfDetailNewsReqRecord;

  public final DetailNewsReqRecordDeletionAdapter __preparedStmtOfDeleteByDetailNewsId;

  public DetailNewsReqRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDetailNewsReqRecord = new DetailNewsReqRecordInsertionAdapter(__db);
    this.__preparedStmtOfDeleteByDetailNewsId = new DetailNewsReqRecordDeletionAdapter(__db);
  }

  @Override
  public Object queryIdByNewsIdAndType(final long newsId, final long detailNewsId, final String type,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT id FROM detail_news_req_record WHERE news_id = ? AND detail_news_id = ? AND type = ? Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, newsId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, detailNewsId);
    _argIndex = 3;
    // A null type is bound as NULL, and since type = NULL is never true in SQL, a lookup with a
    // null type always returns null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Cancelling the calling coroutine triggers this signal, which aborts the running query
    // instead of letting it finish.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Long _result;
          // Null comes back both when no row matches and when the matched id column itself holds
          // NULL.
          if(_cursor.moveToFirst()) {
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<DetailNewsReqRecord> record,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole batch: if any insert throws, setTransactionSuccessful
        // is skipped and rows already inserted from the list roll back too.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDetailNewsReqRecord.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByDetailNewsId(final long detailNewsId, final String type,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire lends out the shared compiled delete; the release in the finally block must
        // follow every acquire so the statement can be reused.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDetailNewsId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, detailNewsId);
        _argIndex = 2;
        // As in the lookup, a null type binds NULL, which matches no row, so the delete then
        // removes nothing.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, type);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByDetailNewsId.release(_stmt);
        }
      }
    }, $completion);
  }
}
