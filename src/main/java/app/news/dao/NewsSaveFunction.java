/*
 * Wraps one call to the default insertOrUpdate of NewsDao as a one-argument function. The DAO, the
 * news item and both flags are fixed at construction. invoke supplies the continuation it receives
 * as the call's only argument.
 */
package app.news.dao;

import com.telrenia.android.localnews.db.NewsDaoImpl;
import com.telrenia.android.localnews.db.NewsDao;
import com.telrenia.android.localnews.model.News;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class NewsSaveFunction implements Function1 {
    public final NewsDaoImpl database;
    public final News news;
    public final boolean overwrite;
    public final boolean notify;

    public NewsSaveFunction(NewsDaoImpl database, News news, boolean overwrite, boolean notify) {
        this.database = database;
        this.news = news;
        this.overwrite = overwrite;
        this.notify = notify;
    }

    @Override
    public Object invoke(Object p1) {
        // p1 must be a Continuation; any other type makes this cast throw ClassCastException.
        return NewsDao.DefaultImpls.insertOrUpdate(database, news, overwrite, notify, (Continuation) p1);
    }
}
