/*
 * On each show, expands a bottom sheet dialog fully by setting its sheet view's behavior to the
 * expanded state.
 */
package app.dialog

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telrenia.android.dailynews.R

object BottomSheetExpander : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The cast throws if this listener is attached to any other dialog type.
        di as BottomSheetDialog
        di.findViewById<View?>(R.id.design_bottom_sheet)?.let { sheetView ->
            BottomSheetBehavior.from(sheetView).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

}
