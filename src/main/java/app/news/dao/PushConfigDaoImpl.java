/*
 * Implements data access for the push_config table on a Room database. It offers two reads and two
 * writes, and each runs through CoroutinesRoom.execute and delivers its result through the passed
 * Continuation. queryByKey binds a push type and a screen status and maps at most the first
 * matching row to a PushConfig, while queryAll maps every row. insertAll writes a list through the
 * insert adapter inside one transaction, and deleteAll empties the table with a shared DELETE
 * statement. All four use the single RoomDatabase given to the constructor, and the adapter and
 * the delete statement are built on that same database.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;


import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.telrenia.android.localnews.model.PushConfig;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Each method returns Object because it is the Java form of a Kotlin suspending call. The returned
 * value is either the result or the coroutine suspension marker, and the actual result is
 * delivered through the Continuation.
 */
public final class PushConfigDaoImpl implements PushConfigDao {
  /**
   * Database that every query and transaction in this class runs on.
   */
  public final RoomDatabase database;
  /**
   * Built once and reused by each insertAll call; it holds the INSERT OR REPLACE statement for
   * push_config.
   */
  public final PushConfigInsertAdapter insertAdapter;
  /**
   * Shared DELETE statement, acquired and released once per deleteAll call.
   */
  public final PushConfigDeleteStatement deleteStatement;

  public PushConfigDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new PushConfigInsertAdapter(database);
    this.deleteStatement = new PushConfigDeleteStatement(database);
  }

  /**
   * Looks up the config for one push type and screen status, and returns null when nothing
   * matches. When several rows match, only the first row the cursor yields is mapped, and the
   * query has no ORDER BY to fix which one. A null pushType binds SQL NULL, and push_type = NULL
   * is never true, so such a call always resolves to null.
   */
  @Override
  public final Object queryByKey(String pushType, int screenStatus, Continuation<? super PushConfig> $continuation) {
    final String _sql = "SELECT * from push_config where push_type = ? and screen_status =?";
    final int _argCount = 2;
    // Acquired from Room's shared query pool and released in the finally block of call, after the
    // read finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite parameters are numbered from 1: pushType fills the first ? and screenStatus fills the
    // second.
    int _argIndex = 1;
    if (pushType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pushType);
    }
    // The cancellation signal is passed both to CoroutinesRoom.execute and to the cursor query.
    // This ties the running read to the caller's coroutine.
    _statement.bindLong(2, screenStatus); final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // false for inTransaction: a single SELECT needs no explicit transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PushConfig>() {
      @Override
      public PushConfig call() throws Exception {
        // maybeCopy false returns the live cursor, which is read only inside this try block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfPushType = CursorUtil.getColumnIndex(_cursor, "push_type");
          final int _cursorIndexOfPullFreq = CursorUtil.getColumnIndex(_cursor, "pull_freq");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndex(_cursor, "end_time");
          final int _cursorIndexOfPreLoadAds = CursorUtil.getColumnIndex(_cursor, "pre_load_ad");
          final int _cursorIndexOfIsHang = CursorUtil.getColumnIndex(_cursor, "is_hang");
          final int _cursorIndexOfScreenStatus = CursorUtil.getColumnIndex(_cursor, "screen_status");
          final int _cursorIndexOfLightScreen = CursorUtil.getColumnIndex(_cursor, "light_screen");
          final int _cursorIndexOfNeedSound = CursorUtil.getColumnIndex(_cursor, "need_sound");
          final int _cursorIndexOfNeedVibrate = CursorUtil.getColumnIndex(_cursor, "need_vibrate");
          final int _cursorIndexOfMaskReturnKey = CursorUtil.getColumnIndex(_cursor, "mask_return_key");
          final int _cursorIndexOfClosePopWindow = CursorUtil.getColumnIndex(_cursor, "close_pop_window");
          final int _cursorIndexOfUseAc = CursorUtil.getColumnIndex(_cursor, "use_ac");
          final int _cursorIndexOfFirstDayShow = CursorUtil.getColumnIndex(_cursor, "first_day_effect");
          final int _cursorIndexOfShowDetail = CursorUtil.getColumnIndex(_cursor, "show_detail");
          final int _cursorIndexOfShowExpire = CursorUtil.getColumnIndex(_cursor, "show_expire");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "update_time");
          final int _cursorIndexOfLangscapeDisplay = CursorUtil.getColumnIndex(_cursor, "langscape_display");
          final int _cursorIndexOfReceptionDisplay = CursorUtil.getColumnIndex(_cursor, "reception_display");
          final int _cursorIndexOfMaxFlag = CursorUtil.getColumnIndex(_cursor, "max_flag");
          final int _cursorIndexOfAllowClean = CursorUtil.getColumnIndex(_cursor, "allow_clean");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final PushConfig _result;
          // moveToFirst returns false on an empty result, which leads to the null branch below.
          if (_cursor.moveToFirst()) {
            final String _tmpPushType;
            if (_cursor.isNull(_cursorIndexOfPushType)) {
              _tmpPushType = null;
            } else {
              _tmpPushType = _cursor.getString(_cursorIndexOfPushType);
            }
            final int _tmpPullFreq;
            _tmpPullFreq = _cursor.getInt(_cursorIndexOfPullFreq);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final int _tmpPreLoadAds;
            _tmpPreLoadAds = _cursor.getInt(_cursorIndexOfPreLoadAds);
            final int _tmpIsHang;
            _tmpIsHang = _cursor.getInt(_cursorIndexOfIsHang);
            final int _tmpScreenStatus;
            _tmpScreenStatus = _cursor.getInt(_cursorIndexOfScreenStatus);
            final int _tmpLightScreen;
            _tmpLightScreen = _cursor.getInt(_cursorIndexOfLightScreen);
            final int _tmpNeedSound;
            _tmpNeedSound = _cursor.getInt(_cursorIndexOfNeedSound);
            final int _tmpNeedVibrate;
            _tmpNeedVibrate = _cursor.getInt(_cursorIndexOfNeedVibrate);
            final int _tmpMaskReturnKey;
            _tmpMaskReturnKey = _cursor.getInt(_cursorIndexOfMaskReturnKey);
            final int _tmpClosePopWindow;
            _tmpClosePopWindow = _cursor.getInt(_cursorIndexOfClosePopWindow);
            final int _tmpUseAc;
            _tmpUseAc = _cursor.getInt(_cursorIndexOfUseAc);
            final int _tmpFirstDayShow;
            _tmpFirstDayShow = _cursor.getInt(_cursorIndexOfFirstDayShow);
            final int _tmpShowDetail;
            _tmpShowDetail = _cursor.getInt(_cursorIndexOfShowDetail);
            final int _tmpShowExpire;
            _tmpShowExpire = _cursor.getInt(_cursorIndexOfShowExpire);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            final int _tmpLangscapeDisplay;
            _tmpLangscapeDisplay = _cursor.getInt(_cursorIndexOfLangscapeDisplay);
            final int _tmpReceptionDisplay;
            _tmpReceptionDisplay = _cursor.getInt(_cursorIndexOfReceptionDisplay);
            final int _tmpMaxFlag;
            _tmpMaxFlag = _cursor.getInt(_cursorIndexOfMaxFlag);
            final int _tmpAllowClean;
            _tmpAllowClean = _cursor.getInt(_cursorIndexOfAllowClean);
            // Constructor arguments follow the column order that the insert adapter writes and
            // must stay aligned with the PushConfig parameter list. id is not among them and is
            // set right after.
            _result = new PushConfig(_tmpPushType,_tmpPullFreq,_tmpStartTime,_tmpEndTime,_tmpPreLoadAds,_tmpIsHang,_tmpScreenStatus,_tmpLightScreen,_tmpNeedSound,_tmpNeedVibrate,_tmpMaskReturnKey,_tmpClosePopWindow,_tmpUseAc,_tmpFirstDayShow,_tmpShowDetail,_tmpShowExpire,_tmpUpdateTime,_tmpLangscapeDisplay,_tmpReceptionDisplay,_tmpMaxFlag,_tmpAllowClean);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both steps run whether mapping succeeds or throws, so the cursor is freed and the
          // pooled query returned after every attempt.
          _cursor.close();
          _statement.release();
        }
      }
    }, $continuation);
  }

  /**
   * Loads every push_config row in cursor order; an empty table gives an empty list, never null.
   */
  @Override
  public final Object queryAll(Continuation<? super List<? extends PushConfig>> $continuation) {
    final String _sql = "SELECT * from push_config";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // A plain CancellationSignal is created here, whereas queryByKey obtains its signal from
    // DBUtil. It is passed to both execute and the cursor query, as in queryByKey.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PushConfig>>() {
      @Override
      public List<PushConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfPushType = CursorUtil.getColumnIndex(_cursor, "push_type");
          final int _cursorIndexOfPullFreq = CursorUtil.getColumnIndex(_cursor, "pull_freq");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndex(_cursor, "end_time");
          final int _cursorIndexOfPreLoadAds = CursorUtil.getColumnIndex(_cursor, "pre_load_ad");
          final int _cursorIndexOfIsHang = CursorUtil.getColumnIndex(_cursor, "is_hang");
          final int _cursorIndexOfScreenStatus = CursorUtil.getColumnIndex(_cursor, "screen_status");
          final int _cursorIndexOfLightScreen = CursorUtil.getColumnIndex(_cursor, "light_screen");
          final int _cursorIndexOfNeedSound = CursorUtil.getColumnIndex(_cursor, "need_sound");
          final int _cursorIndexOfNeedVibrate = CursorUtil.getColumnIndex(_cursor, "need_vibrate");
          final int _cursorIndexOfMaskReturnKey = CursorUtil.getColumnIndex(_cursor, "mask_return_key");
          final int _cursorIndexOfClosePopWindow = CursorUtil.getColumnIndex(_cursor, "close_pop_window");
          final int _cursorIndexOfUseAc = CursorUtil.getColumnIndex(_cursor, "use_ac");
          final int _cursorIndexOfFirstDayShow = CursorUtil.getColumnIndex(_cursor, "first_day_effect");
          final int _cursorIndexOfShowDetail = CursorUtil.getColumnIndex(_cursor, "show_detail");
          final int _cursorIndexOfShowExpire = CursorUtil.getColumnIndex(_cursor, "show_expire");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "update_time");
          final int _cursorIndexOfLangscapeDisplay = CursorUtil.getColumnIndex(_cursor, "langscape_display");
          final int _cursorIndexOfReceptionDisplay = CursorUtil.getColumnIndex(_cursor, "reception_display");
          final int _cursorIndexOfMaxFlag = CursorUtil.getColumnIndex(_cursor, "max_flag");
          final int _cursorIndexOfAllowClean = CursorUtil.getColumnIndex(_cursor, "allow_clean");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          // Presized from getCount; the loop then adds exactly one PushConfig per row.
          final List<PushConfig> _result = new ArrayList<PushConfig>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PushConfig _item;
            final String _tmpPushType;
            if (_cursor.isNull(_cursorIndexOfPushType)) {
              _tmpPushType = null;
            } else {
              _tmpPushType = _cursor.getString(_cursorIndexOfPushType);
            }
            final int _tmpPullFreq;
            _tmpPullFreq = _cursor.getInt(_cursorIndexOfPullFreq);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final int _tmpPreLoadAds;
            _tmpPreLoadAds = _cursor.getInt(_cursorIndexOfPreLoadAds);
            final int _tmpIsHang;
            _tmpIsHang = _cursor.getInt(_cursorIndexOfIsHang);
            final int _tmpScreenStatus;
            _tmpScreenStatus = _cursor.getInt(_cursorIndexOfScreenStatus);
            final int _tmpLightScreen;
            _tmpLightScreen = _cursor.getInt(_cursorIndexOfLightScreen);
            final int _tmpNeedSound;
            _tmpNeedSound = _cursor.getInt(_cursorIndexOfNeedSound);
            final int _tmpNeedVibrate;
            _tmpNeedVibrate = _cursor.getInt(_cursorIndexOfNeedVibrate);
            final int _tmpMaskReturnKey;
            _tmpMaskReturnKey = _cursor.getInt(_cursorIndexOfMaskReturnKey);
            final int _tmpClosePopWindow;
            _tmpClosePopWindow = _cursor.getInt(_cursorIndexOfClosePopWindow);
            final int _tmpUseAc;
            _tmpUseAc = _cursor.getInt(_cursorIndexOfUseAc);
            final int _tmpFirstDayShow;
            _tmpFirstDayShow = _cursor.getInt(_cursorIndexOfFirstDayShow);
            final int _tmpShowDetail;
            _tmpShowDetail = _cursor.getInt(_cursorIndexOfShowDetail);
            final int _tmpShowExpire;
            _tmpShowExpire = _cursor.getInt(_cursorIndexOfShowExpire);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            final int _tmpLangscapeDisplay;
            _tmpLangscapeDisplay = _cursor.getInt(_cursorIndexOfLangscapeDisplay);
            final int _tmpReceptionDisplay;
            _tmpReceptionDisplay = _cursor.getInt(_cursorIndexOfReceptionDisplay);
            final int _tmpMaxFlag;
            _tmpMaxFlag = _cursor.getInt(_cursorIndexOfMaxFlag);
            final int _tmpAllowClean;
            _tmpAllowClean = _cursor.getInt(_cursorIndexOfAllowClean);
            _item = new PushConfig(_tmpPushType,_tmpPullFreq,_tmpStartTime,_tmpEndTime,_tmpPreLoadAds,_tmpIsHang,_tmpScreenStatus,_tmpLightScreen,_tmpNeedSound,_tmpNeedVibrate,_tmpMaskReturnKey,_tmpClosePopWindow,_tmpUseAc,_tmpFirstDayShow,_tmpShowDetail,_tmpShowExpire,_tmpUpdateTime,_tmpLangscapeDisplay,_tmpReceptionDisplay,_tmpMaxFlag,_tmpAllowClean);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // id is applied after construction because the PushConfig constructor call above does
            // not include it.
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $continuation);
  }

  /**
   * Writes all the configs in one call. The true flag marks this block to Room as a transactional
   * write, and the explicit begin and end around the adapter make the whole list commit together.
   */
  @Override
  public final Object insertAll(final List<? extends PushConfig> configs,
      Continuation<? super Unit> $continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The adapter binds and runs its INSERT OR REPLACE once per element. An empty list
          // inserts nothing and still commits.
          insertAdapter.insert(configs);
          // Reached only if every insert succeeded. If any insert throws, endTransaction runs
          // without this mark and rolls back the rows of this call, so no part of the list is
          // kept.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $continuation);
  }

  /**
   * Deletes every row of push_config. The row count from executeUpdateDelete is discarded, and
   * callers only receive Unit.
   */
  @Override
  public final Object deleteAll(Continuation<? super Unit> $continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction begins and released in finally after it ends. The shared
        // statement is therefore handed back even when the delete fails.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteStatement.release(_stmt);
        }
      }
    }, $continuation);
  }
}
