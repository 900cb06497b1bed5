package app.splash

import com.google.gson.reflect.TypeToken

/**
 * Type token for GSON to deserialize strings.
 */
class StringTypeToken : TypeToken<String>()
