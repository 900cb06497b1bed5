/*
 * Reads and writes reading_reports rows through Room as suspending calls. queryByNewsId acquires a
 * pooled query, binds the news id and runs a cancellable read outside any transaction. It maps at
 * most the first matching row, or resumes with null when none matches. insert hands one
 * ReadingReports to the insert adapter inside a write transaction.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telrenia.android.localnews.model.ReadingReports;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ReadingReportsDaoImpl implements ReadingReportsDao {
    public final RoomDatabase db;

    public final ReadingReportsInsertAdapter insertAdapter;

    public ReadingReportsDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new ReadingReportsInsertAdapter(__db);
    }

    @Override
    public Object queryByNewsId(final long localNewsId, Continuation<? super ReadingReports> $completion) {
        // limit 1 stops after the first match. With duplicate news_id rows, the query fixes no
        // choice among them because it has no ORDER BY.
        final String _sql = "SELECT * FROM reading_reports WHERE news_id =? limit 1";
        // The 1 is the number of bind arguments. The acquired query comes from Room's pool and is
        // released in the callable's finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds the news id and supplies the signal that can cancel the query.
        _statement.bindLong(_argIndex, localNewsId); final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // Runs the cancellable query as a suspending call.
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<ReadingReports>() {
            @Override
            public ReadingReports call() throws Exception {
                // Passing the signal lets a cancelled coroutine abort the read while it is in
                // progress.
                final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final ReadingReports _result;
                    // moveToFirst returns false on an empty result, so the call resumes with null.
                    // For example, a news id with no report yields null rather than an exception.
                    if (_cursor.moveToFirst()) {
                        final long _tmpNewsId;
                        _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
                        // Only news_id goes through the constructor; id is set afterwards with no
                        // null check, so NULL becomes 0.
                        final ReadingReports _entity = new ReadingReports(_tmpNewsId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _entity.setId(_tmpId);
                        _result = _entity;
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
    public Object insert(final ReadingReports reports, Continuation<? super Unit> $completion) {
        // Runs the insert as a suspending call.
        return CoroutinesRoom.execute(db, true, (Callable<Unit>) () -> {
            db.beginTransaction();
            try {
                insertAdapter.insert(reports);
                db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        }, $completion);
    }
}
