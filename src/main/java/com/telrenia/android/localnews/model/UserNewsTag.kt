package com.telrenia.android.localnews.model

class UserNewsTag
