/*
 * Stateless helpers that build a protobuf field descriptor with a tag, fetch a system service from
 * the application context with checks, assemble strings and log.
 */
package com.anythink.basead.exoplayer.k

import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.telrenia.android.localnews.NewsApplication
import logging.Logger
import kotlin.jvm.internal.Intrinsics

/**
 * Small helper routines shared by several call sites.
 */
object a0_2 {

    @JvmStatic
    fun a(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        // Attaches an AtProtobuf property that carries the tag, then builds the final descriptor.
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()
    }

    @JvmStatic
    fun b(
        companion: NewsApplication.Companion,
        contextName: String,
        serviceName: String,
        castMessage: String
    ): Any? {
        val context = companion.getAppContext()
        // The context is checked before the lookup, so a missing app context fails with
        // contextName; the service result is then passed to Intrinsics.g together with
        // castMessage.
        Intrinsics.checkNotNullParameter(context, contextName)
        val systemService = context.getSystemService(serviceName)
        Intrinsics.g(systemService, castMessage)
        return systemService
    }

    @JvmStatic
    fun c(prefix: String, first: Int, middle: String, second: Int): String {
        // For example, "w", 3, "x" and 4 give "w3x4".
        return StringBuilder(prefix).append(first).append(middle).append(second).toString()
    }

    @JvmStatic
    fun d(builder: StringBuilder, value: Int, target: StringBuilder, start: String): StringBuilder {
        // Finishes builder with value and copies its text onto target, then returns a fresh
        // builder holding only start.
        builder.append(value)
        target.append(builder.toString())
        return StringBuilder().append(start)
    }

    @JvmStatic
    fun e(key: String, value: String) {
        // Joins the key and value with no separator.
        Logger.log(key + value)
    }

    @JvmStatic
    fun f(builder: StringBuilder, p1: String, p2: String, p3: String, p4: String) {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
        builder.append(p4)
    }
}
