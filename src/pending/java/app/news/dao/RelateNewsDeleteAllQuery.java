package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

/**
 * Removes every relate_news row. The AUTOINCREMENT counter is left as it was.
 */
public final class RelateNewsDeleteAllQuery extends g0_2 {
  public RelateNewsDeleteAllQuery(final a0_2 db) {
    super(db);
  }

  @Override
  public final String b() {
    final String query = "DELETE FROM relate_news";
    return query;
  }
}
