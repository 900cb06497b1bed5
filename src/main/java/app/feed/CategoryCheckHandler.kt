/*
 * Callback that marks a category checked and reports it to the owning adapter's select listener
 * with true.
 */
package app.feed

import com.telrenia.android.localnews.network.rsp.NewsCategory

//添加兴趣的回调
class CategoryCheckHandler(private val owner: PreferenceCheckAdapter) : Function1<NewsCategory, Unit> {
    override fun invoke(category: NewsCategory) {
        category.check = true
        owner.selectListener.invoke(category, true)
    }
}
