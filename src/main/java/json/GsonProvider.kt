package json

import com.google.gson.Gson

/** The app's one Gson instance. */
object GsonProvider {
    @get:JvmName("gsonInstance")
    val gson: Gson = Gson()

    fun getGson(): Gson = gson

    fun get(): Gson = gson

    fun gson(): Gson = gson
}

/** The same provider under the names some files use. */
typealias GsonUtil = GsonProvider
typealias GsonUtils = GsonProvider
typealias GsonHelper = GsonProvider

fun getGson(): Gson = GsonProvider.gson
