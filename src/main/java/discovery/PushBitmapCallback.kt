package discovery

import com.telrenia.android.localnews.network.rsp.NewsTopCategory

/** The order of the discovery page's top categories: by their order number. */
class PushBitmapCallback : Comparator<NewsTopCategory> {
    override fun compare(a: NewsTopCategory, b: NewsTopCategory): Int = a.orderNum.compareTo(b.orderNum)
}
