/*
 * Delivers a login activity result to the owner's handler under the login request code. The result
 * arrives as a pair of a result code and an optional Intent. It then calls into the holder's
 * stored value if one is present and sets that value to null. invoke reports a loading change to
 * the listener.
 */
package app.callbacks2

import android.content.Intent
import android.util.Pair
import androidx.activity.result.ActivityResultCallback
import com.facebook.login.a0_2
import com.facebook.login.z_2
import listeners.ActivityCallbacks.ResultCallback

class LoginResultCallback(private val owner: Any?, private val launcherHolder: Any?) :
    ResultCallback, ActivityResultCallback<Any?> {

    override fun onActivityResult(o: Any?) {
        val owner = this.owner as a0_2.a_2
        val launcherHolder = this.launcherHolder as z_2
        val pair = o as Pair<*, *>
        owner.b.onActivityResult(
            com.facebook.internal.e_2.c_2.Login.a(),
            (pair.first as Number).toInt(),
            pair.second as Intent?
        )
        launcherHolder.a?.b()
        launcherHolder.a = null
    }

    override fun invoke(p1: Any?) {
        (p1 as AnalyticsEventListener).onIsLoadingChanged()
    }
}
