/*
 * Holds the process-wide application, debug flag and logger; application must be assigned before
 * it is read.
 */
package app.bus

import android.app.Application
import app.log.Logger

object AppGlobals {
    lateinit var application: Application

    var isDebug = false

    var config: Logger? = null
}
