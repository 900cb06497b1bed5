/*
 * Supplies Gson with the List<String> type used to parse cached push ids.
 */
package app.push

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
