package com.telrenia.android.localnews.network.req

/** The body of the enter/init call; type tells why the session starts. */
class InitType(val type: Int = 0) {
    companion object {
        const val LOGOUT = 1

        /** The body sent after a logout, which starts a fresh guest session. */
        fun createLogout(): InitType = InitType(LOGOUT)
    }
}
