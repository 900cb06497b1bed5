package com.telrenia.android.localnews.network.rsp

/** The user's power as /api/pay/getUserPower returns it. */
class UserPowerResp(val userPower: com.telrenia.android.localnews.network.rsp.pay.UserPower? = null)
