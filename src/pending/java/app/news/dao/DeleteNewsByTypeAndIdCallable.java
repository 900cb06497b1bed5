/*
 * Deletes through the AppDatabase's shared deleteNewsStatement, binding type first and id second
 * inside a transaction on its db, releasing the statement even on failure; only the acquired
 * statement differs from the Alt variant.
 */
package app.news.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import com.telrenia.android.localnews.db.AppDatabase;

import kotlin.Unit;

public final class DeleteNewsByTypeAndIdCallable implements Callable<Unit> {
  public final int type;

  public final long id;

  public final AppDatabase __db;

  public DeleteNewsByTypeAndIdCallable(AppDatabase __db, long id) {
    this.__db = __db;
    // No type parameter exists, so every instance binds 1.
    this.type = 1;
    this.id = id;
  }

  @Override
  public Unit call() throws Exception {
    final SupportSQLiteStatement _stmt = __db.deleteNewsStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      __db.db.endTransaction();
      __db.deleteNewsStatement.release(_stmt);
    }
  }
}
