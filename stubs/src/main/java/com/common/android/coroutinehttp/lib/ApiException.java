// Stand-in for the in-house coroutine HTTP library's error (com.common.android.coroutinehttp, not
// a public library): called members only.
package com.common.android.coroutinehttp.lib;

/** A backend answer that carries an error code instead of data. */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
