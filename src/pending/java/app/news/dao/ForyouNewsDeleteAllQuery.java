package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

/**
 * Removes every foryou_news row and leaves the AUTOINCREMENT counter untouched.
 */
public final class ForyouNewsDeleteAllQuery extends g0_2 {
  public ForyouNewsDeleteAllQuery(final a0_2 db) {
    super(db);
  }

  @Override
  public final String b() {
    final String query = "DELETE FROM foryou_news";
    return query;
  }
}
