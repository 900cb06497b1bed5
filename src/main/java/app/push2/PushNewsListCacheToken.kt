/*
 * Gson type token for a List of PushNews that keeps the generic element type.
 */
package app.push2

import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.model.PushNews

class PushNewsListCacheToken : TypeToken<List<PushNews>>()
