/*
 * Holds the user a home page reply returns; an empty user by default.
 */
package com.telrenia.android.localnews.network.rsp

class UserHomePageRsp(val user: UserHomePage = UserHomePage())
