package app.news.dao;

import app.tasks2.DeleteOrUpdateAdapter;
import app.tasks2.TaskDatabase;

import com.telrenia.android.localnews.model.NewsMedia;

/**
 * Holds a delete keyed on media_id. It has a single placeholder.
 */
public final class NewsMediaDeleteAdapter extends DeleteOrUpdateAdapter<NewsMedia> {
    public NewsMediaDeleteAdapter(TaskDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // Only the media_id placeholder is matched, so other fields of the object play no part.
        return "DELETE FROM `news_media` WHERE `media_id` = ?";
    }
}
