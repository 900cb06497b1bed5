/*
 * One object implements many callback interfaces, and each method casts the single stored value n
 * to the type its interface needs. Only the method matching the interface n was built for works;
 * any other method fails with ClassCastException. The longest path handles a Google sign-in
 * activity result. It validates the account, saves a ThirdAuthModel as JSON in MMKV and then asks
 * the login view model to log in.
 */
package com.applovin.exoplayer2.a

import android.text.TextUtils
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.applovin.exoplayer2.l.p_2
import com.appsflyer.internal.AFb1vSDK
import com.appsflyer.internal.AFd1iSDK
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.ui.login.LoginActivity
import com.tencent.mmkv.MMKV
import errorreport.ErrorReportData
import json.GsonProvider
import com.facebook.internal.instrument.InstrumentUtility
import location.LocationSettingsChecker
import app.newssearch.SearchMediasFragment
import java.util.concurrent.Callable

/**
 * Shared callback object; what it does depends on the interface it is called through.
 */
class r_2(@JvmField val n: Any?) :
    p_2.a_2<Any?>, AFd1iSDK.AFa1zSDK, OnSuccessListener<Any?>, com.facebook.internal.s_2.a_2,
    ProgressiveMediaExtractor.Factory, Continuation<Any?, Any?>, OnCanceledListener,
    androidx.activity.result.ActivityResultCallback<Any?>, SwipeRefreshLayout.h_2 {

    /**
     * A null result is ignored, and the activity gets neither a failure nor a login call.
     */
    override fun a(o: Any?) {
        val activity = n as LoginActivity
        val result = o as androidx.activity.result.ActivityResult?

        if (result != null) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.u)
                // getResult throws ApiException when sign-in failed; the catch below turns that
                // into onLoginFailed.
                val account = task.getResult(ApiException::class.java)
                if (account == null) {
                    activity.onLoginFailed()
                    return
                }
                val name = account.x
                val iconUri = account.y
                val iconUrl = iconUri?.toString()
                // TextUtils.isEmpty is true for null as well as empty, so a missing account.u
                // fails the login even when a name is present.
                if (TextUtils.isEmpty(account.u)) {
                    activity.onLoginFailed()
                    return
                }
                // A null icon URI becomes the literal string "null" here, because toString on a
                // null String? gives "null"; the 3 matches the code passed to login below.
                val model = ThirdAuthModel(name, iconUrl.toString(), 3)
                // Store the third-party auth data; storage errors are ignored
                try {
                    // Errors from obtaining MMKV, serialising or encoding are all swallowed, so
                    // the login call below still runs after a storage failure.
                    MMKV.defaultMMKV()
                    val json = GsonProvider.getGson().toJson(model)
                    try {
                        MMKV.defaultMMKV().encode("third_auth_key", json)
                    } catch (e: Exception) {
                        e.toString()
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                // Logs in with account.u and account.v under the same code 3 that is stored in the
                // model.
                activity.viewModel.login(3, account.u, account.v)
            } catch (e: ApiException) {
                e.printStackTrace()
                activity.onLoginFailed()
            }
        }
    }

    override fun c() {
        (n as SearchMediasFragment).refresh()
    }

    /**
     * Only acts when z is true; reports without an error message or timestamp are skipped, and any
     * exception is swallowed.
     */
    override fun e(z: Boolean) {
        val message = n as String
        if (z) {
            try {
                val report = ErrorReportData(message)
                if (report.errorMessage != null && report.timestamp != null) {
                    InstrumentUtility.writeFile(report.filename, report.toString())
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onCanceled() {
        (n as Function0<*>).invoke()
    }

    override fun createProgressiveMediaExtractor(): ProgressiveMediaExtractor {
        // Builds the extractor from the ExtractorsFactory stored in n.
        return ProgressiveMediaSource.Factory.b(n as ExtractorsFactory)
    }

    override fun invoke(o: Any?) {
        a_2.p(n as b_2.a_2, o as b_2)
    }

    override fun onConfigurationChanged(z: Boolean) {
        AFb1vSDK.f(n as AFb1vSDK, z)
    }

    override fun onSuccess(o: Any?) {
        (n as LocationSettingsChecker).onSettingsSatisfied()
    }

    override fun then(task: Task<Any?>): Any? {
        // Delegates to CrashlyticsWorker.d with the stored Callable and the completed task, and
        // returns its result.
        return CrashlyticsWorker.d(n as Callable<*>, task)
    }
}
