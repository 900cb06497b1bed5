/*
 * Carries a single media id, which is zero unless set.
 */
package com.telrenia.android.localnews.network.req

class FollowMediaReq(val mediaId: Int = 0)
