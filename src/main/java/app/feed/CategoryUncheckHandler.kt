/*
 * Callback for unchecking a category: it clears check and reports false to the owner's select
 * listener, unless the list holds a single entry, in which case it shows a toast instead.
 */
package app.feed

import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.NewsCategory

//取消兴趣的回调
class CategoryUncheckHandler(val categories: List<NewsCategory>, val owner: PreferenceCheckAdapter) :
    Function1<NewsCategory, Unit> {
    override fun invoke(category: NewsCategory) {
        // The size is read from the list given at construction, not recomputed here.
        if (categories.size == 1) {
            //至少保留一个兴趣
            showToast(owner.context.getString(R.string.App_Interest_Must_Choose))
        } else {
            category.check = false
            owner.selectListener.invoke(category, false)
        }
    }
}
