package app.news.dao;

import app.tasks2.RoomDatabase;
import app.tasks2.SharedStatement;

public final class PushConfigDeleteStatement extends SharedStatement {
  public PushConfigDeleteStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // There is no WHERE clause, so every row is deleted.
    return "DELETE FROM push_config ";
  }
}
