package util

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat
import app.bus.AppGlobals
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** The safety map's checks of the device and its window. */
object AppUtils {
    /**
     * The crime map draws on Google Maps, which needs Google Play services; without them the safety
     * report stands in for the map.
     */
    fun isTalmeRenSupported(): Boolean = try {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppGlobals.application) == ConnectionResult.SUCCESS
    } catch (e: Throwable) {
        false
    }

    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Lays the content out under a transparent status bar. */
    @Suppress("DEPRECATION")
    fun setTransparentStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Status-bar icons that read over the map: dark on the day style, light on the night one. */
    fun setupStatusBar(activity: Activity) {
        val night = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = !night
    }
}
