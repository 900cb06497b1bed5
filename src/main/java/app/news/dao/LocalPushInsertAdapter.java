/*
 * Insert adapter for LocalPush: createQuery supplies the SQL, and bind fills its four placeholders
 * from the entity in column order.
 */
package app.news.dao;

import com.telrenia.android.localnews.model.LocalPush;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class LocalPushInsertAdapter extends EntityInsertionAdapter {
    public LocalPushInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE overwrites a row that clashes on a key, and nullif turns an id of 0 into NULL
        // so SQLite generates one. A push with id 0 gets a new id, while id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `local_push` (`news_id`,`push_type`,`push_shown`,`id`) VALUES (?,?,?,nullif(?, 0))";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object o) {
        // Only LocalPush objects may be passed; any other type throws ClassCastException here.
        LocalPush entity = (LocalPush) o;
        stmt.bindLong(1, entity.getNewsId());
        stmt.bindLong(2, entity.getPushType());
        stmt.bindLong(3, entity.getPushShown());
        stmt.bindLong(4, entity.getId());
    }
}
