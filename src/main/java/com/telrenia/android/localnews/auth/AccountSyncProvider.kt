/*
 * Content provider that holds no data. Every query, type lookup and insert returns null, delete
 * and update report zero rows, and onCreate returns false.
 */
package com.telrenia.android.localnews.auth

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class AccountSyncProvider : ContentProvider() {

    /**
     * Returning false tells Android that the provider did not load successfully.
     */
    override fun onCreate(): Boolean = false

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?
    ): Int = 0

}
