/*
 * On a long press of a favorite video row, shows the fragment's shared menu dialog for that row's
 * news and creates the dialog on first use. The item must be a CommonNewsItem and the fragment a
 * FavorVideoFragment, or the casts throw.
 */
package app.newslist

import android.view.View
import app.dialog.FavorNewsMenuDialog
import com.telrenia.android.localnews.model.NewsModel
import ui.favor.FavorVideoFragment

class FavorLongClickListener(
    private val fragment: BaseVideoListFragment,
    private val item: NewsModel,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (fragment.favorDialog == null) {
            fragment.favorDialog = FavorNewsMenuDialog()
        }
        fragment.favorDialog?.news = (item as NewsModel.CommonNewsItem).news
        (fragment as FavorVideoFragment).activity?.apply { fragment.favorDialog?.show(supportFragmentManager) }
        return true
    }
}
