/*
 * A request holding a sequence and a limit, both fixed once built.
 */
package com.telrenia.android.localnews.network.req

class SequenceFollowReq(val sequence: Int = 0, val limit: Int = 0)
