/*
 * Base for full-screen push pages that can show over the lock screen and close themselves.
 * Creation sets up the window and screen size, then runs the same path used for later intents:
 * subclass handleIntent, then the content view, then onLoaded. Each instance broadcasts its class
 * name, and an event-bus observer finishes it when a close event names another page or app. A
 * system-dialog-close receiver logs analytics and calls closeActivity; it is registered in
 * onCreate and onRestart and dropped in onStop, while the push close receiver lasts until
 * onDestroy.
 */
package app.push2

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.core.eventbus.ClosePushActivityEvent
import com.telrenia.android.localnews.ui.push.ClosePushActivityReceiver
import kotlinx.coroutines.Dispatchers
import language.LanguageHelper
import screen.WindowHelper

abstract class CloseablePushActivity : AppCompatActivity() {

    /**
     * Origin tag that ScreenCloseReceiver compares to pick extra analytics events. It is also sent
     * as the From parameter and stays empty unless assigned.
     */
    var source: String = ""
    var contentLayout: ConstraintLayout? = null
    var screenWidth = 0
    var screenHeight = 0

    val pushCloseReceiver = ClosePushActivityReceiver()
    var closeReceiver = ScreenCloseReceiver()

    /**
     * If LanguageHelper.wrapContext throws, the error is printed and super.attachBaseContext is
     * never called.
     */
    final override fun attachBaseContext(newBase: Context) {
        try {
            super.attachBaseContext(LanguageHelper.wrapContext(newBase))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.prepareWindow(this)
        WindowHelper.adjustWindow(this)
        // These flags let the page show over the keyguard and turn the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        super.onCreate(savedInstanceState)
        val uiOptions = (window.decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.decorView.systemUiVisibility = uiOptions
        window.statusBarColor = Color.TRANSPARENT
        actionBar?.hide()

        // Reuses the new-intent path, so the first intent is handled, the view is set and onLoaded
        // is called exactly as for later intents.
        onNewIntent(intent)

        AppLifecycleCallbacks.isPushTaskPending = true
        // Finish when a close event names another screen or another app.
        val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
        eventBus?.observeEvent(
            this,
            ClosePushActivityEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { event: ClosePushActivityEvent ->
            if (event.name != this@CloseablePushActivity.javaClass.name) {
                finish()
            } else if (event.appId != "com.telrenia.android.dailynews") {
                // Example: a close event named after this page's own class passes the first check;
                // any appId other than com.telrenia.android.dailynews still reaches this finish.
                finish()
            }
        }

        // This receiver listens for the shared close action; it is unregistered in onDestroy.
        val filter = IntentFilter("com.news.base.push.close")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(pushCloseReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(pushCloseReceiver, filter)
        }
        // Announces this page's class name and appId on the same action it listens for.
        val intent = Intent("com.news.base.push.close")
        intent.putExtra("name", javaClass.name)
        intent.putExtra("appId", "com.telrenia.android.dailynews")
        sendBroadcast(intent)
        // Registered after the announcement; onStop undoes it and onRestart repeats it.
        registerCloseReceiver()
    }

    private fun registerCloseReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is sent when system dialogs are dismissed, for example by
        // the home key.
        val close = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(closeReceiver, close, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(closeReceiver, close)
        }
    }

    abstract fun getLayoutId(): Int

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    final override fun onPause() {
        super.onPause()
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Only the push close receiver is removed here; onStop already removed the system-dialog
        // receiver.
        unregisterReceiver(pushCloseReceiver)
        // A root page with exit still enabled removes its whole task rather than only finishing.
        if (exitOnDestroy && isTaskRoot) {
            finishAndRemoveTask()
        }
    }

    // A page closed on its own leaves with its task; one that opens the app keeps it.
    private var exitOnDestroy = true

    fun disableExitOnDestroy() {
        exitOnDestroy = false
    }

    /**
     * Runs for every intent. handleIntent comes first and the view is replaced next, so anything a
     * subclass reads from the intent exists before onLoaded.
     */
    final override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // A binding from getBinding wins; otherwise getLayoutId supplies the layout.
        getBinding()?.let {
            setContentView(it.root)
        } ?: run {
            setContentView(getLayoutId())
        }
        onLoaded(emptyUnitAction)
    }

    open fun getBinding(): ViewBinding? = null

    open fun closeActivity() {
        finish()
    }

    abstract fun handleIntent(intent: Intent?)

    abstract fun onLoaded(action: Function0<Unit>)

    inner class ScreenCloseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // TalmeRen and ForceNews_Local sources log an extra event, and the generic close event
            // is always logged with source.
            if (source == "TalmeRen") {
                Analytics.tracker.logEventWithParam("TalmeRen_AC_Close_Click", "location", "Home")
            } else if (source == "ForceNews_Local") {
                Analytics.tracker.logEventWithParam("News_AC_Close_Click", "location", "Home")
            }
            Analytics.tracker.logEventWithParams("FullScreen_AC_Close_Click", "location", "Home", "From", source)
            closeActivity()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Pairs with the unregister in onStop, so the receiver is active again once the page
        // returns.
        registerCloseReceiver()
    }

    final override fun onStop() {
        super.onStop()
        val currentCloseReceiver = closeReceiver
        try {
            if (currentCloseReceiver != null) {
                unregisterReceiver(currentCloseReceiver)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the system to dismiss the keyguard on Android O and later; on older versions it does
     * nothing, and errors are printed.
     */
    fun dismissKeyguard() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
