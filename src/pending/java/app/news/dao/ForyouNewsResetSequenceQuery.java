package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

/**
 * Sets the foryou_news counter to 0 and removes no rows. With existing rows, the next id is still
 * the highest existing id plus 1.
 */
public final class ForyouNewsResetSequenceQuery extends g0_2 {
  public ForyouNewsResetSequenceQuery(final a0_2 db) {
    super(db);
  }

  @Override
  public final String b() {
    final String query = "UPDATE sqlite_sequence SET seq = 0 WHERE name='foryou_news'";
    return query;
  }
}
