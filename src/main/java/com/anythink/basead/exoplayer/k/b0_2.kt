/*
 * Static helpers that bundle repeated call patterns: null checks on three arguments, string
 * concatenation, reading a binder from a parcel, filling a map, and mapping a device code to a
 * label. The methods share no state and can be called in any order.
 */
package com.anythink.basead.exoplayer.k

import android.os.Parcel
import com.google.android.gms.dynamic.IObjectWrapper
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics

/**
 * Small helper routines shared by several call sites.
 */
object b0_2 {

    /**
     * Checks each value against its paired name in argument order, so the first null value raises
     * the error naming that parameter.
     */
    @JvmStatic
    fun f(
        first: String?,
        firstName: String?,
        second: String?,
        secondName: String?,
        third: String?,
        thirdName: String?
    ) {
        Intrinsics.checkNotNullParameter(first, firstName)
        Intrinsics.checkNotNullParameter(second, secondName)
        Intrinsics.checkNotNullParameter(third, thirdName)
    }

    @JvmStatic
    fun e(a: String, b: String): StringBuilder {
        return StringBuilder()
            .append(a)
            .append(b)
    }

    /**
     * Reads a strong binder, wraps it as IObjectWrapper and then recycles the parcel, so the
     * caller must not use the parcel after this call.
     */
    @JvmStatic
    fun b(parcel: Parcel): IObjectWrapper? {
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        parcel.recycle()
        return wrapper
    }

    /**
     * Stores the three pairs in order, so a repeated key keeps the later value; the result is
     * thirdValue boxed, e.g. 7 returns 7.
     */
    @JvmStatic
    fun c(
        firstValue: Int,
        map: HashMap<String, Int>,
        firstKey: String,
        secondValue: Int,
        secondKey: String,
        thirdValue: Int,
        thirdKey: String
    ): Int? {
        map[firstKey] = firstValue
        map[secondKey] = secondValue
        val boxed: Int? = thirdValue
        map[thirdKey] = thirdValue
        return boxed
    }

    /**
     * Maps 1 to "ctv", 2 to "mobile" and 3 to "other"; any other value, such as 0, throws
     * NullPointerException.
     */
    @JvmStatic
    fun a(deviceType: Int): String {
        when (deviceType) {
            1 -> return "ctv"
            2 -> return "mobile"
            3 -> return "other"
            else -> {
                throw NullPointerException()
            }
        }
    }

    /**
     * Appends the list's string form and then the character after whatever sb already held, e.g.
     * [a, b] and ';' add "[a, b];".
     */
    @JvmStatic
    fun d(sb: StringBuilder, list: List<*>, last: Char): String {
        sb.append(list)
        sb.append(last)
        return sb.toString()
    }
}
