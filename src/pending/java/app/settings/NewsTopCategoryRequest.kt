package app.settings

import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import vd.a_2

/**
 * Binds a_2 to NewsTopCategory and adds no members of its own.
 */
class NewsTopCategoryRequest : a_2<NewsTopCategory>()
