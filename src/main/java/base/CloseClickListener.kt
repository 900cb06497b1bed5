package base

import android.app.Activity
import android.view.View

/** A close button: finishes its screen. */
class CloseClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
