package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsDeleteAllQuery extends g0_2 {
    public SearchVideoNewsDeleteAllQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Deletes rows for every search key at once.
        return "DELETE FROM search_video_news";
    }
}
