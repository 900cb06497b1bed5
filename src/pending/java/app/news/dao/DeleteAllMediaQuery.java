package app.news.dao;

import app.tasks2.SharedStatement;
import app.tasks2.TaskDatabase;

/**
 * Statement text for deleteAll. It removes every row, followed or not.
 */
public final class DeleteAllMediaQuery extends SharedStatement {
    public DeleteAllMediaQuery(TaskDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // With no WHERE clause, each execution empties news_media completely.
        return "DELETE FROM news_media";
    }
}
