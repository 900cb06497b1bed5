package app.talmeren.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.dailynews.databinding.PopCrimeTypeBinding

/**
 * The crime type picker of the safety map: the screen fills typeContainer with the types, and a
 * picked type goes to onConfirm as (top category, shown name or null, whether it is one of the
 * fixed top categories).
 */
class CrimeTypeDialog(val activity: FragmentActivity) : PopupWindow(activity) {
    val viewBinding: PopCrimeTypeBinding = PopCrimeTypeBinding.inflate(activity.layoutInflater)
    var onConfirm: ((String, String?, Boolean) -> Unit)? = null

    init {
        contentView = viewBinding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
    }
}
