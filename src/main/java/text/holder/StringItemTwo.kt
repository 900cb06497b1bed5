package text.holder

import com.google.gson.reflect.TypeToken

/**
 * Like StringItemOne, this is TypeToken over String with no members of its own.
 */
class StringItemTwo : TypeToken<String>()
