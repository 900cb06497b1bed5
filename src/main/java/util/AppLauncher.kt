package util

import android.content.Context
import android.content.Intent

/** The launch intent of an installed package; null when the package has none or isn't installed. */
object AppLauncher {
    fun getLaunchIntent(context: Context, packageName: String): Intent? =
        context.packageManager.getLaunchIntentForPackage(packageName)
}
