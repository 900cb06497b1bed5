/*
 * Runs the same account setup as AccountSyncHelper.initAccount inline, writing into that object's
 * account and authority fields, then replaces the 900-second periodic sync without requesting an
 * immediate one. It builds its own AuthParams from the given context. An exception at any step is
 * printed and skips the steps after it.
 */
package app.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle

object AccountSyncInitializer {
    fun initSync(context: Context){
        val authParams = AuthParams(context)
        try {
            // Set first because every later call here reads these shared fields; a later startSync
            // overwrites them with its own AuthParams.
            AccountSyncHelper.authority = authParams.accountProvider
            AccountSyncHelper.account = Account(authParams.accountName, authParams.accountType)
            AccountManager.get(authParams.context)?.let { am ->
                val accounts = am.getAccountsByType(authParams.accountType)
                // Only when no account of the type exists is one added and marked syncable and
                // auto-syncing.
                if (accounts.isEmpty()) {
                    am.addAccountExplicitly(AccountSyncHelper.account, null, Bundle.EMPTY)
                    ContentResolver.setIsSyncable(AccountSyncHelper.account, AccountSyncHelper.authority, 1)
                    ContentResolver.setSyncAutomatically(AccountSyncHelper.account, AccountSyncHelper.authority, true)
                }
            }
            ContentResolver.removePeriodicSync(AccountSyncHelper.account, AccountSyncHelper.authority, Bundle.EMPTY)
            ContentResolver.addPeriodicSync(AccountSyncHelper.account, AccountSyncHelper.authority, Bundle.EMPTY, 15 * 60)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }
}
