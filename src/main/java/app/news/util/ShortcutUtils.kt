package app.news.util

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV

/**
 * The app's pinned home-screen shortcut: asks the launcher to pin it and remembers the attempt and
 * the version it was made for, so that a new version asks once more.
 */
object ShortcutUtils {
    private const val SHORTCUT_ID = "app"
    private const val VERSION_CODE = 10202000

    /** True when the launcher already has the app's pinned shortcut. */
    fun hasShortcut(): Boolean {
        val context = com.telrenia.android.localnews.NewsApplication.INSTANCE
        return ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            .any { it.id == SHORTCUT_ID }
    }

    /** Asks the launcher to pin the shortcut; does nothing where pinning is not supported. */
    fun addAppShortcut(context: Context) {
        try {
            MMKV.defaultMMKV().encode("key_has_try_add_app_short_cut", true)
            MMKV.defaultMMKV().encode("key_last_add_app_short_cut_version_code", VERSION_CODE)
        } catch (e: Exception) {
            e.toString()
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return
        }
        val shortcut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
            .setShortLabel(context.getString(R.string.App_Name))
            .setIcon(IconCompat.createWithResource(context, R.drawable.ic_logo))
            .setIntent(
                Intent(Intent.ACTION_MAIN).setClassName(
                    context.packageName, "com.telrenia.android.localnews.ui.splash.SplashActivity"
                )
            )
            .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    fun addShortcut(context: Context) = addAppShortcut(context)
}
