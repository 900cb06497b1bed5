/*
 * Writes every column of one news_media row from a NewsMedia, keyed by its media_id, with UPDATE
 * OR REPLACE so a conflicting unique value replaces the other row.
 */
package app.news.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.NewsMedia;

public final class NewsMediaUpdateAdapter extends EntityDeletionOrUpdateAdapter<NewsMedia> {
    private final NewsMediaInsertAdapter columns;

    public NewsMediaUpdateAdapter(RoomDatabase taskDatabase) {
        super(taskDatabase);
        // A private insert adapter serves only for its bind method, so the 23 SET values share one
        // column order with inserts.
        this.columns = new NewsMediaInsertAdapter(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR REPLACE `news_media` SET `media_id` = ?,`name` = ?,`category_top_id` = ?,`category_id` = ?,`icon_url` = ?,`home_url` = ?,`about` = ?,`contact` = ?,`order_num` = ?,`recommend` = ?,`recommend_order_num` = ?,`show_flag` = ?,`follow` = ?,`locale` = ?,`insert_time` = ?,`area1` = ?,`area2` = ?,`area3` = ?,`category_recommend` = ?,`status` = ?,`sequence` = ?,`language` = ?,`media_type` = ? WHERE `media_id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, NewsMedia newsMedia) {
        // The 23 SET values come in the insert adapter's column order; the 24th is the key.
        columns.bind(statement, newsMedia);
        statement.bindLong(24, newsMedia.getMediaId());
    }
}
