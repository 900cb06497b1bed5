/*
 * Stateless helpers for a settings lookup, creating a timed entry, building strings and a
 * null-checked boolean read.
 */
package com.anythink.basead.b.b

import com.anythink.core.common.c.s_2
import values.ValueStore
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Intrinsics

/**
 * Small helper routines shared by several call sites.
 */
object i_2 {
    @JvmStatic
    fun a(settings: com.anythink.core.d.b_2): com.anythink.core.d.a_2? {
        // Uses the value returned by o() on the s_2 singleton as the lookup argument.
        return settings.b(s_2.a().o())
    }

    @JvmStatic
    fun b(unit: TimeUnit, duration: Long, key: String): com.applovin.impl.sdk.c.b_2? {
        // Converts the duration to milliseconds first, e.g. 2 with MINUTES becomes 120000.
        return com.applovin.impl.sdk.c.b_2.a(key, unit.toMillis(duration))
    }

    @JvmStatic
    fun c(prefix: String, separator: Char, suffix: String): String {
        // For example, "a", ':' and "b" give "a:b".
        return prefix + separator + suffix
    }

    @JvmStatic
    fun d(prefix: String, value: Int): String {
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun e(builder: StringBuilder, text: String, last: Char): String {
        builder.append(text)
        builder.append(last)
        return builder.toString()
    }

    @JvmStatic
    fun f(reader: ValueStore.Reader, index: Int, expression: String): Boolean {
        val value = reader.getBoolean(index)
        // The expression text appears in the error raised if the read value is null.
        Intrinsics.checkNotNullExpressionValue(value, expression)
        return value
    }
}
