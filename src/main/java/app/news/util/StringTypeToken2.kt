/*
 * Declares a Gson TypeToken subclass that captures the String type for reflection.
 */
package app.news.util

class StringTypeToken2 : com.google.gson.reflect.TypeToken<String>()
