/*
 * Click callback that sends the held category to the adapter's unselect listener, ignoring
 * categories whose id is 0.
 */
package app.feed

import android.view.View
import com.telrenia.android.localnews.network.rsp.NewsCategory

class CategoryClickHandler(
    val category: NewsCategory,
    val adapter: PreferenceAdapter
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (category.id != 0) {
            adapter.unSelectListener.invoke(category)
        }

    }
}
