package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.network.rsp.VisibleConfig
import com.telrenia.android.localnews.network.rsp.pay.UserPower

/**
 * The reply of the enter and sign-in calls: the user, the media a new user follows, the visible
 * features, the user's subscription power and whether election content is on.
 */
class AuthModel(
    var user: User = User(),
    val followList: List<NewUserMedia>? = null,
    var config: VisibleConfig? = null,
    var userPower: UserPower? = null,
    var electionFlag: String? = null,
    val token: String? = null,
)
