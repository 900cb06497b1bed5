package discovery

import com.telrenia.android.localnews.network.rsp.NewsTopCategory

/** Orders the discovery page's top categories by their order number, smallest first. */
class PushBitmapCallback : Comparator<NewsTopCategory> by compareBy({ it.orderNum })
