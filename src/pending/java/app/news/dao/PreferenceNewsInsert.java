package app.news.dao;

import com.telrenia.android.localnews.model.PreferenceNews;

import app.tasks2.a0_2;
import app.tasks2.m_2;
import s4.f_2;

public final class PreferenceNewsInsert extends m_2 {
    @Override
    public final void d(f_2 supportSqliteStatement, Object o) {
        PreferenceNews news = (PreferenceNews) o;
        supportSqliteStatement.a0(1, news.getNewsId());
        supportSqliteStatement.a0(2, news.getCategoryId());
        if (news.getCategoryName() == null) {
            supportSqliteStatement.l0(3);
        } else {
            supportSqliteStatement.N(3, news.getCategoryName());
        }
        supportSqliteStatement.a0(4, news.getId());
    }

    public PreferenceNewsInsert(a0_2 supportDatabase) {
        super(supportDatabase);
    }

    @Override
    public final String b() {
        // nullif(?, 0) turns an id of 0 into NULL, while any other id is written as given; for
        // example, 7 stays 7. OR REPLACE swaps out a row that collides on a unique key.
        return "INSERT OR REPLACE INTO `preference_news` (`news_id`,`category_id`,`category_name`,`id`) VALUES (?,?,?,nullif(?, 0))";
    }
}
