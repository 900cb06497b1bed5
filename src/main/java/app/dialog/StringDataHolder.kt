package app.dialog

/**
 * A String specialisation of com.google.gson.reflect.TypeToken that adds no members of its own.
 */
class StringDataHolder : com.google.gson.reflect.TypeToken<String>()
