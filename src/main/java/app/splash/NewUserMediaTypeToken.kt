/*
 * Gson type token that carries the nullable NewUserMedia type for generic deserialization.
 */
package app.splash

import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.model.NewUserMedia

class NewUserMediaTypeToken : TypeToken<NewUserMedia?>()
