package text.holder

import com.google.gson.reflect.TypeToken

/**
 * Fixes the TypeToken type argument to String and adds no members.
 */
class StringItemOne : TypeToken<String>()
