/*
 * Holds a mutable, initially empty list of integer ids.
 */
package app.news.util

import java.util.ArrayList
import java.util.HashMap

class IdListHolder {

    @JvmField
    val ids: ArrayList<Int> = arrayListOf()

    init {
        HashMap<String, Any?>()
    }
}
