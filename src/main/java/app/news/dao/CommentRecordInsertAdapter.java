/*
 * Binds a CommentRecord into a reusable INSERT OR REPLACE on comment_record.
 * EntityInsertionAdapter compiles createQuery() and calls bind() for each entity handed to
 * insert(), so bind() must fill all five placeholders.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.CommentRecord;

public final class CommentRecordInsertAdapter extends EntityInsertionAdapter {

    @Override
    public void bind(SupportSQLiteStatement supportStatement, Object entity) {
        CommentRecord record = (CommentRecord) entity;
        // Positions 1 to 5 follow the column list in createQuery().
        supportStatement.bindLong(1, record.getNewsId());
        supportStatement.bindLong(2, record.getRecommendId());
        supportStatement.bindLong(3, record.getReplyId());
        supportStatement.bindLong(4, record.getShow());
        supportStatement.bindLong(5, record.getLike());
    }

    public CommentRecordInsertAdapter(RoomDatabase roomDatabaseBase) {
        super(roomDatabaseBase);
    }

    @Override
    public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a primary or unique key
        // deletes that row and takes its place, instead of failing.
        return "INSERT OR REPLACE INTO `comment_record` (`news_id`,`recommend_id`,`reply_id`,`show`,`like`) VALUES (?,?,?,?,?)";
    }
}
