package app.news.dao;

import com.telrenia.android.localnews.model.LocalPush;

import app.tasks2.a0_2;
import app.tasks2.m_2;
import s4.f_2;

@SuppressWarnings("rawtypes")
public final class LocalPushInsertAdapter extends m_2 {
    public LocalPushInsertAdapter(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the id. REPLACE overwrites any row
        // with a conflicting key.
        return "INSERT OR REPLACE INTO `local_push` (`news_id`,`push_type`,`push_shown`,`id`) VALUES (?,?,?,nullif(?, 0))";
    }

    @Override
    public final void d(f_2 stmt, Object o) {
        LocalPush entity = (LocalPush) o;
        // Bind order must match the column list above.
        stmt.a0(1, entity.getNewsId());
        stmt.a0(2, entity.getPushType());
        stmt.a0(3, entity.getPushShown());
        stmt.a0(4, entity.getId());
    }
}
