package app.news.dao;

import app.tasks2.SharedStatement;
import app.tasks2.TaskDatabase;

/**
 * Holds a delete of rows whose status is anything other than 1.
 */
public final class DeleteInactiveMediaQuery extends SharedStatement {
    public DeleteInactiveMediaQuery(TaskDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // Rows with a NULL status stay, because NULL != 1 is not true in SQL.
        return "DELETE FROM news_media WHERE status != 1";
    }
}
