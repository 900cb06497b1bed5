package floatlog

import android.util.Log

/** The log of one floating view, under its tag. */
class FloatLog(val tag: String) {
    fun d(message: String) {
        Log.d(tag, message)
    }
}
