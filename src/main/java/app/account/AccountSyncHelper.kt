/*
 * Registers an app-local account and schedules both a periodic and an immediate sync for it.
 * startSync calls initAccount first, which fills the shared account and authority fields that
 * every later ContentResolver call reads, so that order is required. Any exception is printed and
 * stops the remaining steps.
 */
package app.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.os.Bundle

object AccountSyncHelper {
    // 同步账户和数据
    var account: Account? = null
    var authority: String?= null

    fun startSync(authParams: AuthParams){
        try {
            initAccount(authParams)
            // Removing before adding clears any periodic entry with the same account, authority
            // and empty extras; 15 * 60 gives a period of 900 seconds.
            ContentResolver.removePeriodicSync(account,authority,Bundle.EMPTY)
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, 15 * 60)
            try {
                val extras = Bundle()
                // "force" and "expedited" are ContentResolver's manual and expedited sync keys,
                // asking for a one-off sync now, ahead of queued syncs.
                extras.putBoolean("force", true)
                extras.putBoolean("expedited", true)
                ContentResolver.requestSync(account, authority, extras)
            } catch (e: Exception) {
                e.message
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun initAccount(authParams:AuthParams){
        authority = authParams.accountProvider
        account = Account(authParams.accountName, authParams.accountType)
        AccountManager.get(authParams.context)?.let { am ->
            val accounts = am.getAccountsByType(authParams.accountType)
            // An existing account of this type is left as it is, so its syncable and auto-sync
            // flags are set only on first creation.
            if (accounts.isEmpty()) {
                am.addAccountExplicitly(account, null, Bundle.EMPTY)
                ContentResolver.setIsSyncable(account, authority, 1)
                ContentResolver.setSyncAutomatically(account, authority, true)
            }
        }
    }
}
