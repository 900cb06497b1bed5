package app.news.util

/** The date helpers under the name some files use. */
typealias DateUtil = DateUtils
