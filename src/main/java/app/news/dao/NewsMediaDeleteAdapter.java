/*
 * Deletes the news_media row matching a NewsMedia's media_id; only the id is bound, so the
 * object's other fields are ignored.
 */
package app.news.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.NewsMedia;

public final class NewsMediaDeleteAdapter extends EntityDeletionOrUpdateAdapter<NewsMedia> {
    public NewsMediaDeleteAdapter(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `news_media` WHERE `media_id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, NewsMedia newsMedia) {
        // Index 1 is the single placeholder in the WHERE clause.
        statement.bindLong(1, newsMedia.getMediaId());
    }
}
