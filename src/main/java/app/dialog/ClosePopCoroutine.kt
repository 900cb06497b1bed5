/*
 * Hides the rate dialog's keyboard when its binding exists, then starts its dismiss flow, printing
 * and swallowing any error thrown along the way.
 */
package app.dialog

import com.telrenia.android.dailynews.databinding.RateDialogBinding

class ClosePopCoroutine(private val rateDialog: RateDialog) {
    public final fun run() {
        try {
            val rd = this.rateDialog
            val rateBinding = rd.binding as RateDialogBinding?
            if (rateBinding != null) {
                rd.hideKeyboard(rateBinding)
            }
            this.rateDialog.launchDismissFlow()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
