/*
 * Android account-authenticator service: onCreate builds one LocalAccountAuthenticator, and onBind
 * returns that authenticator's binder to each client that binds.
 */
package com.telrenia.android.localnews.auth

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.account.LocalAccountAuthenticator

class AccountAuthenticatorService : Service() {

    private var authenticator: LocalAccountAuthenticator? = null

    override fun onCreate() {
        super.onCreate()

        authenticator = LocalAccountAuthenticator(applicationContext)
    }

    override fun onBind(intent: Intent): IBinder {
        // Android calls onCreate before onBind, so the authenticator is set by the time this
        // assertion runs.
        return authenticator!!.iBinder
    }

}
