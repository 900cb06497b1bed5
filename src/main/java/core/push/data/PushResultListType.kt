/*
 * Gson TypeToken that captures the type PushResult itself, a single object.
 */
package core.push.data

import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.model.PushResult

class PushResultListType : TypeToken<PushResult>()
