package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

public final class PreferenceNewsClearSequence extends g0_2 {
    public PreferenceNewsClearSequence(a0_2 supportDatabase) {
        super(supportDatabase);
    }

    @Override
    public final String b() {
        // This changes only the sequence counter for preference_news. No rows of preference_news
        // are deleted.
        return "UPDATE sqlite_sequence SET seq = 0 WHERE name='preference_news'";
    }
}
