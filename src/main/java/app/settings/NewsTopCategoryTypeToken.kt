/*
 * Captures the NewsTopCategory type so Gson can parse cached top-category JSON.
 */
package app.settings

import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.network.rsp.NewsTopCategory

class NewsTopCategoryTypeToken : TypeToken<NewsTopCategory>()
