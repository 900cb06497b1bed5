package app.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.CommentOptionsBinding
import com.telrenia.android.localnews.model.Notice
import kotlinx.coroutines.launch

/**
 * The more menu of a notice: deletes it on the server (/api/interact/deleteRemind). onShow runs
 * when it opens, onDismiss when it closes.
 */
class AppealDialogFragment(
    private val notice: Notice,
    private val onShow: () -> Unit,
    private val onDismiss: () -> Unit,
) : BaseBottomDialogFragment<CommentOptionsBinding>() {

    override fun createBinding() = CommentOptionsBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        onShow()
        binding?.llCopy?.visibility = View.GONE
    }

    override fun initListeners() {
        binding?.clRootContent?.setDebouncedClickListener { dismiss() }
        binding?.llDel?.setDebouncedClickListener {
            lifecycleScope.launch {
                val result = UserApiHolder.request { deleteRemind(hashMapOf("id" to "${notice.id}")) }
                showToastRes(if (result.error == null) R.string.App_Common_Action_Success else R.string.App_Common_Action_Fail)
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismiss()
    }

}
