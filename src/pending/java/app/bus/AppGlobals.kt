package app.bus

import android.app.Application
import config.AppConfig

object AppGlobals {
    /**
     * Must be set before any read; ViewModelHolder reads it when isDebug is true.
     */
    lateinit var application: Application

    var isDebug = false

    var config: AppConfig? = null
}
