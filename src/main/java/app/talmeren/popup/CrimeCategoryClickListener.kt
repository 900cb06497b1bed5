/*
 * Handles one listed category: passes its topCategory and name with false to the dialog's confirm
 * callback, then always dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import com.telrenia.android.localnews.network.req.CrimeTopCategory
import kotlin.jvm.internal.Lambda

class CrimeCategoryClickListener(private val dialog: CrimeTypeDialog, private val category: CrimeTopCategory) : Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(p1: View) {
        dialog.onConfirm?.invoke(category.topCategory, category.name, false)
        dialog.dismiss()
    }
}
