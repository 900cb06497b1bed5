/*
 * Holds what the user's purchases allow, or null when the reply has none.
 */
package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.network.rsp.pay.UserPower

class UserPowerResp(val userPower: UserPower? = null)
