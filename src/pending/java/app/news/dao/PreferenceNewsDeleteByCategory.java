package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

public final class PreferenceNewsDeleteByCategory extends g0_2 {
    public PreferenceNewsDeleteByCategory(a0_2 supportDatabase) {
        super(supportDatabase);
    }

    @Override
    public final String b() {
        // The single ? is bound by the caller at index 1.
        return "DELETE FROM preference_news WHERE category_id =?";
    }
}
