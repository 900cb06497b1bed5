package app.news.util

import com.tencent.mmkv.MMKV
import json.GsonProvider

/**
 * Key/value settings in the default MMKV store. Strings, numbers and booleans are stored as
 * themselves; lists given to putList as arrays (putArray); other objects as their Gson JSON, so
 * they read back with decodeString and Gson. Storing null removes the key.
 */
object PushPrefStore {
    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    /** The store itself, for callers that reach it as PushPrefStore.prefs. */
    val prefs: PushPrefStore get() = this

    operator fun set(key: String, value: Any?) = put(key, value)

    fun put(key: String, value: Any?) {
        when (value) {
            null -> mmkv.removeValueForKey(key)
            is String -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            else -> mmkv.encode(key, GsonProvider.gson.toJson(value))
        }
    }

    fun contains(key: String): Boolean = mmkv.containsKey(key)

    fun remove(key: String) = mmkv.removeValueForKey(key)
    fun save(key: String, value: Any?) = put(key, value)
    fun hasKey(key: String): Boolean = contains(key)

    fun getString(key: String, default: String = ""): String = mmkv.decodeString(key) ?: default
    fun putString(key: String, value: String?) = put(key, value)
    fun saveString(key: String, value: String?) = put(key, value)

    fun getBoolean(key: String, default: Boolean = false): Boolean = mmkv.decodeBool(key, default)
    fun getFlag(key: String): Boolean = getBoolean(key, false)
    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun saveBoolean(key: String, value: Boolean) = put(key, value)

    fun getInt(key: String, default: Int = 0): Int = mmkv.decodeInt(key, default)
    fun putInt(key: String, value: Int) = put(key, value)

    fun getLong(key: String, default: Long = 0L): Long = if (mmkv.containsKey(key)) mmkv.decodeLong(key) else default
    fun putLong(key: String, value: Long) = put(key, value)
    fun saveLong(key: String, value: Long) = put(key, value)

    fun putObject(key: String, value: Any?) = put(key, value)
    fun saveObject(key: String, value: Any?) = put(key, value)

    fun putList(key: String, value: List<*>?) = putArray(key, value)
    fun saveList(key: String, value: List<*>?) = putArray(key, value)
    fun putIntList(key: String, value: List<Int>?) = put(key, value)
    /**
     * An array is kept as "<key>_array_index" (the count) and "<key>0".."<key>N-1", one JSON string
     * each, the form its readers decode.
     */
    fun putArray(key: String, value: Collection<*>?) {
        for (pos in 0 until mmkv.decodeInt(key + "_array_index")) mmkv.removeValueForKey(key + pos)
        val list = value?.toList() ?: emptyList()
        list.forEachIndexed { pos, item -> mmkv.encode(key + pos, GsonProvider.gson.toJson(item)) }
        mmkv.encode(key + "_array_index", list.size)
    }

    /** The array that putArray stored, items that no longer decode left out. */
    fun <T> getArray(key: String, type: Class<T>): ArrayList<T> = ArrayList((0 until mmkv.decodeInt(key + "_array_index")).mapNotNull { pos ->
        try { mmkv.decodeString(key + pos)?.let { GsonProvider.gson.fromJson(it, type) } } catch (e: Exception) { null }
    })

    inline fun <reified T> getArray(key: String): ArrayList<T> = getArray(key, T::class.java)

}

/** The same store under the name some files use. */
typealias PreferenceStore = PushPrefStore
