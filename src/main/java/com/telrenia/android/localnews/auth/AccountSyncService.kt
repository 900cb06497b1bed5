/*
 * Sync-adapter service. onCreate builds one SyncAdapter under a lock and keeps it in the companion
 * object, so all instances of the service share it. onBind hands that adapter's binder to the sync
 * framework. onPerformSync has an empty body, so a sync run does no work.
 */
package com.telrenia.android.localnews.auth

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder

class AccountSyncService : Service() {

    companion object {
        /**
         * This lives in the companion object, so it outlives any one service instance, and it is
         * set at most once.
         */
        private var syncAdapter: SyncAdapter? = null
        private val lock = Any()
    }

    override fun onBind(intent: Intent): IBinder {
        // onCreate runs before onBind, so the shared adapter already exists here.
        return syncAdapter!!.syncAdapterBinder
    }

    override fun onCreate() {
        // The lock and the null check together mean that concurrent onCreate calls build only one
        // adapter.
        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = SyncAdapter(applicationContext)
            }
        }
    }

    inner class SyncAdapter(context: Context) : AbstractThreadedSyncAdapter(context, true) {

        override fun onPerformSync(
            account: Account,
            extras: Bundle,
            authority: String,
            provider: ContentProviderClient,
            syncResult: SyncResult
        ) {

        }

    }

}
