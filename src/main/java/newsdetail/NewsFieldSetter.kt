/*
 * A callback that stores each news it receives as the detail fragment's updatedNews, replacing any
 * earlier value.
 */
package newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import androidx.viewbinding.ViewBinding

class NewsFieldSetter(private val detailFragment: NewsDetailFragment<ViewBinding>) : Function1<News, Unit> {

    override fun invoke(news: News)  {
        detailFragment.updatedNews = news
    }


}
