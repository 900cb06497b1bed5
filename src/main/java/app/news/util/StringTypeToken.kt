/*
 * Captures String as a Gson TypeToken type through its generic superclass.
 */
package app.news.util

class StringTypeToken : com.google.gson.reflect.TypeToken<String>()
