/*
 * Bottom-sheet dialog with a title, a body and one yes button, with the text taken from string
 * resources given to the constructor.
 */
package app.dialog

import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.SingleButtonBinding

class SingleButtonDialog(
    @StringRes val titleRes: Int = 0,
    @StringRes val contentRes: Int = 0
) : BaseBottomDialogFragment<SingleButtonBinding>() {

    @StringRes
    val yesRes: Int = R.string.App_Comment_Yes
    var onYesClick: (() -> Unit)? = null

    override fun createBinding(): SingleButtonBinding =
        SingleButtonBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        binding?.let {
            it.tvTitle.setText(titleRes)
            it.tvContent.setText(contentRes)

            it.tvYes.setText(yesRes)
            // The click is wired here instead of in initListeners, which is left empty.
            it.tvYes.setDebouncedClickListener {
                dismiss()
                // Runs after dismiss, so the callback sees the dialog already closing; if
                // onYesClick is null, the tap only closes the dialog.
                onYesClick?.invoke()
            }
        }
    }

    override fun initListeners() {}

}
