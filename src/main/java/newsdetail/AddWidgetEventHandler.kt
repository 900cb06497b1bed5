/*
 * Reacts to an AddWidgetEvent for LongNewsMelteVan by removing every AddNewsMelteVanTipModel item
 * from the fragment adapter's list; events naming any other class are ignored.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.AddWidgetEvent
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

/**
 * 添加widget事件处理
 *
 */
class AddWidgetEventHandler(private val fragment: NewsDetailFragment<androidx.viewbinding.ViewBinding>) :(
    AddWidgetEvent
) -> Unit {
    override fun invoke(event: AddWidgetEvent) {
        if (event.className == LongNewsMelteVan::class.java.name) {
            fragment.adapter?.let {
                if (it.itemCount > 0) {
                    val currentList = it.currentList.toMutableList()
                    // The filter works on a copy, and a new list is submitted only if something
                    // was removed: 5 items with 1 tip become 4 and are resubmitted, while 5 items
                    // with no tip stay as they are.
                    currentList.filter {
                        it !is ParagraphModel.AddNewsMelteVanTipModel
                    }.let { newList ->
                        if (currentList.size != newList.size) {
                            //移除添加桌面组件提示
                            it.submitList(newList)
                        }
                    }
                }
            }

        }
    }

}
