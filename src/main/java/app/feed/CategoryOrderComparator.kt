/*
 * Orders categories by orderNum descending because the arguments are swapped, so 5 sorts before 3.
 */
package app.feed

import com.telrenia.android.localnews.network.rsp.NewsCategory

/**
 * 排序
 */
class CategoryOrderComparator : Comparator<NewsCategory> {
    override fun compare(o1: NewsCategory, o2: NewsCategory): Int {
        return compareValues(o2.orderNum, o1.orderNum)
    }
}
