package app.news.util

/**
 * As a subclass, it keeps String as a type argument readable at runtime.
 */
class StringTypeToken : vd.a_2<String>()
