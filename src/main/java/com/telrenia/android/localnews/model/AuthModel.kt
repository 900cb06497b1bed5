package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.network.rsp.User

class AuthModel(val user: User = User())
