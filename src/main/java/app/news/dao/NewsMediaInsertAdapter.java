/*
 * Binds a NewsMedia's 23 fields into an INSERT OR REPLACE on news_media, one placeholder per
 * column in list order. NewsMediaDaoImpl.insert runs it, and NewsMediaUpdateAdapter reuses its
 * bind for the SET list. Text fields bind NULL when null, and int fields always bind a number.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.telrenia.android.localnews.model.NewsMedia;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class NewsMediaInsertAdapter extends EntityInsertionAdapter<NewsMedia> {
    public NewsMediaInsertAdapter(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // The column list and the 23 placeholders must stay in the same order as the indexes used
        // in bind. OR REPLACE deletes a row that conflicts on a unique or primary key and inserts
        // the new one, so reinserting an existing key overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `news_media` (`media_id`,`name`,`category_top_id`,`category_id`,`icon_url`,`home_url`,`about`,`contact`,`order_num`,`recommend`,`recommend_order_num`,`show_flag`,`follow`,`locale`,`insert_time`,`area1`,`area2`,`area3`,`category_recommend`,`status`,`sequence`,`language`,`media_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, NewsMedia newsMedia) {
        // Index 1 is media_id; each index below is the column's position in the INSERT list, e.g.
        // 16, 17 and 18 are area1, area2 and area3.
        statement.bindLong(1, newsMedia.getMediaId());
        // Nullable text fields take the bindNull branch, since bindString does not accept null;
        // the column then holds NULL, which the DAO reads back as null.
        if (newsMedia.getMediaName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, newsMedia.getMediaName());
        }
        statement.bindLong(3, newsMedia.getCategoryTopId());
        statement.bindLong(4, newsMedia.getCategoryId());
        if (newsMedia.getIconUrl() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, newsMedia.getIconUrl());
        }
        if (newsMedia.getHomeUrl() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, newsMedia.getHomeUrl());
        }
        if (newsMedia.getAbout() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, newsMedia.getAbout());
        }
        if (newsMedia.getContact() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, newsMedia.getContact());
        }
        // int getters bind as long with no null case, so these columns are never written as NULL
        // by this adapter.
        statement.bindLong(9, newsMedia.getOrderNum());
        statement.bindLong(10, newsMedia.getRecommend());
        statement.bindLong(11, newsMedia.getRecommendOrderNum());
        statement.bindLong(12, newsMedia.getShowFlag());
        statement.bindLong(13, newsMedia.getFollow());
        if (newsMedia.getLocale() == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, newsMedia.getLocale());
        }
        if (newsMedia.getInsertTime() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, newsMedia.getInsertTime());
        }
        if (newsMedia.getCountry() == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, newsMedia.getCountry());
        }
        if (newsMedia.getProvince() == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, newsMedia.getProvince());
        }
        if (newsMedia.getCity() == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, newsMedia.getCity());
        }
        statement.bindLong(19, newsMedia.getCategoryRecommend());
        statement.bindLong(20, newsMedia.getStatus());
        statement.bindLong(21, newsMedia.getSequence());
        if (newsMedia.getLanguage() == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, newsMedia.getLanguage());
        }
        statement.bindLong(23, newsMedia.getMediaType());
    }
}
