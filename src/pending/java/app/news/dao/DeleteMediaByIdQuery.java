package app.news.dao;

import app.tasks2.SharedStatement;
import app.tasks2.TaskDatabase;

/**
 * Statement text for deleteById. Its one placeholder takes the media_id at index 1.
 */
public final class DeleteMediaByIdQuery extends SharedStatement {
    public DeleteMediaByIdQuery(TaskDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // A media_id with no row deletes nothing and raises no error.
        return "DELETE FROM news_media WHERE media_id =?";
    }
}
