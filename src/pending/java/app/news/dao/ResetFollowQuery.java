package app.news.dao;

import app.tasks2.SharedStatement;
import app.tasks2.TaskDatabase;

/**
 * Statement text for clearAll. It has no placeholders and applies to every row.
 */
public final class ResetFollowQuery extends SharedStatement {
    public ResetFollowQuery(TaskDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // Only follow changes. Rows and all other columns stay in place.
        return "UPDATE news_media SET follow = 0";
    }
}
