package app.news.dao;

import app.tasks2.SharedStatement;
import app.tasks2.TaskDatabase;

/**
 * Statement text for updateNameById, with three placeholders in the order follow, insert_time,
 * media_id.
 */
public final class UpdateFollowQuery extends SharedStatement {
    public UpdateFollowQuery(TaskDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        // Bind indexes 1 and 2 fill the SET values and 3 fills the WHERE key. Callers must bind in
        // this order.
        return "UPDATE news_media SET follow = ?, insert_time =? WHERE media_id = ?";
    }
}
