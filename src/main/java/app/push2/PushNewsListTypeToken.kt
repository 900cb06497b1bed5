/*
 * Gson type token that describes List<PushNews> for JSON parsing.
 */
package app.push2

import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.model.PushNews

class PushNewsListTypeToken : TypeToken<List<PushNews>>()
