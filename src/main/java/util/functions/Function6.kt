package util.functions

import kotlin.jvm.internal.FunctionBase

/**
 * A function that takes 6 arguments.
 */
public interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : FunctionBase<R>
