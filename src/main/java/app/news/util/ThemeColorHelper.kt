package app.news.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color

/**
 * Text colours for custom notification layouts: on a dark system theme the layouts' dark text is
 * recoloured light, so it stays readable in the notification shade.
 */
object ThemeColorHelper {

    class ThemeColors(val textColor: Int, val contentColor: Int) {
        val titleColor: Int get() = textColor
        val primary: Int get() = textColor
        val secondary: Int get() = contentColor
        val color: Int get() = textColor
    }

    private val light = ThemeColors(Color.parseColor("#DE000000"), Color.parseColor("#8A000000"))
    private val dark = ThemeColors(Color.WHITE, Color.parseColor("#B3FFFFFF"))

    /** The system (notification shade) theme is dark. */
    fun isDarkMode(): Boolean =
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES

    /** Recolouring applies on a dark system theme. */
    fun isEnabled(): Boolean = isDarkMode()
    fun isCustomTheme(): Boolean = isDarkMode()
    fun useCustomTextColor(): Boolean = isDarkMode()
    fun isThemeEnabled(): Boolean = isDarkMode()

    fun get(context: Context): ThemeColors {
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        return if (night || isDarkMode()) dark else light
    }

    fun of(context: Context) = get(context)
    fun colors(context: Context) = get(context)
    fun getThemeColors(context: Context) = get(context)
    fun getColors(context: Context) = get(context)
    fun resolveColors(context: Context) = get(context)
    fun forContext(context: Context) = get(context)
    fun themeColors(context: Context) = get(context)
}
