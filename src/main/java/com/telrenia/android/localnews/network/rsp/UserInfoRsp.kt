package com.telrenia.android.localnews.network.rsp

/** The signed-in user with the features visible to them and whether election content is on. */
class UserInfoRsp(val user: User = User(), val config: VisibleConfig? = null, val electionFlag: String? = null)
