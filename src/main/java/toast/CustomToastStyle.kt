/*
 * Gives the toast library its look and placement. createView builds a centred 14 sp white TextView
 * on a rounded, translucent black box, and the gravity and zero offsets put it at the bottom
 * centre.
 */
package toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.hjq.toast.config.IToastStyle

/** The app's toast: white text on a dark rounded box near the bottom of the screen. */
class CustomToastStyle : IToastStyle<TextView> {
    override fun createView(context: Context): TextView {
        val density = context.resources.displayMetrics.density
        return TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            // Sizes are in dp and turned into pixels by the density. At density 2, the 16 dp sides
            // become 32 px, the 10 dp top and bottom become 20 px, and the corner radius becomes
            // 16 px.
            val h = (16 * density).toInt()
            val v = (10 * density).toInt()
            setPadding(h, v, h, v)
            background = GradientDrawable().apply {
                setColor(0xCC000000.toInt())
                cornerRadius = 8 * density
            }
        }
    }

    override fun getGravity(): Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
