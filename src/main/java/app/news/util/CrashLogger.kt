package app.news.util

/** The crash logger under the name most files use. */
typealias CrashLogger = AppLogger
