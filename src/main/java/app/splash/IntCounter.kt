/*
 * Gson TypeToken subclass whose captured generic type argument is Int.
 */
package app.splash

import com.google.gson.reflect.TypeToken

class IntCounter : TypeToken<Int>()
