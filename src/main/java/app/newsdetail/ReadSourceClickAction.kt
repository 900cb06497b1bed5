/*
 * Click callback that ignores its Boolean and reports the read-source view and news to
 * onClickLister as an origin-link click.
 */
package app.newsdetail

import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

class ReadSourceClickAction(
    private val binding: NewsDetailHolder,
    private val news: News
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        binding.onClickLister.invoke(
            binding.binding.readSourceView,
            news,
            ListClickEvent.DETAIL_CLICK_ORIGIN_LINK_PART
        )
    }
}
