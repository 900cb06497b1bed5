/*
 * Consumes Back on key release for a NotificationPermissionDialog2, marking it resolved and
 * running its afterShow callback; all other keys pass through unhandled.
 */
package app.dialog

import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(private val dialog: NotificationPermissionDialog2) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            this@DialogKeyListener.dialog.resolved = true
            this@DialogKeyListener.dialog.afterShow?.invoke()
            return true
        }
        return false
    }
}
