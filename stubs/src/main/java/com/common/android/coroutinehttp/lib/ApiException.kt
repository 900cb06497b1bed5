// Stand-in for the ApiException of the in-house "coroutinehttp" library, which no registry serves:
// the error of a response whose code is not ok, with that code and the server's message.
package com.common.android.coroutinehttp.lib

class ApiException(val code: Int, message: String) : Exception(message)
