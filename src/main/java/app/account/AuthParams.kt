/*
 * Reads the account name, type and sync authority from string resources when constructed.
 */
package app.account

import android.content.Context
import com.telrenia.android.dailynews.R

class AuthParams(val context:Context) {
   val accountName = context.getString(R.string.ark_account_label)
   val accountType = context.getString(R.string.ark_account_type)
   val accountProvider = context.getString(R.string.ark_account_provider)
}
