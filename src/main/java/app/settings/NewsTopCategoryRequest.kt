package app.settings

import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.google.gson.reflect.TypeToken

/**
 * Binds TypeToken to NewsTopCategory and adds no members of its own.
 */
class NewsTopCategoryRequest : TypeToken<NewsTopCategory>()
