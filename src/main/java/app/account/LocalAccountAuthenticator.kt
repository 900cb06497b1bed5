/*
 * An account authenticator that lets the system add accounts of this app's type by sending the
 * user to MainActivity. hasFeatures always answers false and confirmCredentials returns null,
 * while editProperties, getAuthToken, getAuthTokenLabel and updateCredentials all throw
 * UnsupportedOperationException. No account is stored here; AccountSyncHelper adds its account
 * directly through AccountManager.
 */
package app.account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrenia.android.localnews.ui.MainActivity

class LocalAccountAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {
    /**
     * Kept from the constructor because addAccount needs it to build the intent.
     */
    val context: Context

    init {
        this.context = context
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?, account: Account?,
        strings: Array<String?>?
    ): Bundle {
        val result = Bundle()
        // Every feature query, for any account and feature list, gets false.
        result.putBoolean(
            AccountManager.KEY_BOOLEAN_RESULT, false
        )
        return result
    }

    override fun editProperties(
        response: AccountAuthenticatorResponse?,
        accountType: String?
    ): Bundle {
        throw UnsupportedOperationException()
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?, accountType: String?,
        authTokenType: String?, requiredFeatures: Array<String?>?, options: Bundle?
    ): Bundle {
        // Returning KEY_INTENT instead of an account makes AccountManager launch this activity;
        // the response passed along lets the activity report the outcome. The authTokenType
        // travels under the "authenticator_types" key, next to an "addAccount" flag of true.
        val intent: Intent = Intent(context, MainActivity::class.java)
        intent.putExtra("addAccount", true)
        intent.putExtra(
            AccountManager.KEY_ACCOUNT_TYPE,
            accountType
        )
        intent.putExtra(
            "authenticator_types",
            authTokenType
        )
        intent.putExtra(
            AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
            response
        )
        val reply: Bundle = Bundle()
        reply.putParcelable(AccountManager.KEY_INTENT, intent)
        return reply
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?, options: Bundle?
    ): Bundle? {
        // A null result tells the framework the answer will come later through the response.
        return null
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?, account: Account?,
        authTokenType: String?, options: Bundle?
    ): Bundle {
        throw UnsupportedOperationException()
    }

    override fun getAuthTokenLabel(authTokenType: String?): String {
        throw UnsupportedOperationException()
    }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?, authTokenType: String?, options: Bundle?
    ): Bundle {
        throw UnsupportedOperationException()
    }
}
