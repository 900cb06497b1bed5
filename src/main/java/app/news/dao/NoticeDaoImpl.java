/*
 * Exposes the notice table to coroutines: each suspend method hands a Callable to
 * CoroutinesRoom.execute with the transaction flag set and returns its result through the
 * continuation. Batch inserts go through the insertion adapter, while the four single-statement
 * writes each acquire one of the shared statements built in the constructor, bind their arguments,
 * run it inside an explicit transaction and release it. Every statement is tied to the database
 * passed in, and release always follows acquire in a finally block.
 */
package app.news.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.Notice;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoticeDaoImpl implements NoticeDao {
  public final RoomDatabase __db;

  public final NoticeInsertionAdapter __insertionAdapterOfNotice;

  public final MarkNoticeReadQuery __preparedStmtOfMarkRead;

  /**
   * Sets notice_flag for every notice of one comment; updateRead is its only user here.
   */
  public final UpdateNoticeFlagByCommentQuery __preparedStmtOfUpdateRead;

  public final UpdateNoticeFlagByCommentAndReplyQuery __preparedStmtOfUpdateStatus;

  public final DeleteNoticeQuery __preparedStmtOfDeleteById;

  public NoticeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotice = new NoticeInsertionAdapter(__db);
    this.__preparedStmtOfMarkRead = new MarkNoticeReadQuery(__db);
    this.__preparedStmtOfUpdateRead = new UpdateNoticeFlagByCommentQuery(__db);
    this.__preparedStmtOfUpdateStatus = new UpdateNoticeFlagByCommentAndReplyQuery(__db);
    this.__preparedStmtOfDeleteById = new DeleteNoticeQuery(__db);
  }

  @Override
  public Object insertAll(final List<Notice> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Conflicting rows are skipped by the IGNORE insert rather than failing, so the
        // transaction rolls back only on some other error, and then none of the list is kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotice.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // Binding happens before the transaction starts; if executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateStatus(final long commentId, final long replyId, final int status,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        // The new flag goes to index 1 because the SQL places its SET value before the two WHERE
        // arguments; for example updateStatus(7, 9, 2) sets notice_flag to 2 on notices with
        // comment_id 7 and reply_id 9.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, commentId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, replyId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateRead(final long commentId, final int status,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // updateRead writes status into notice_flag, not is_read, and touches every notice with
        // this commentId whatever its reply_id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRead.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, commentId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateRead.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Marks the notice with this id read; its other columns stay as they are.
   */
  @Override
  public Object markRead(final long id, final Continuation<? super Unit> $completion) {
    // An id with no matching notice updates no rows and raises no error.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkRead.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkRead.release(_stmt);
        }
      }
    }, $completion);
  }
}
