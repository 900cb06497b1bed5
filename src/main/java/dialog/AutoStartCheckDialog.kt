package dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogCommonTitleBtnBinding
import com.tencent.mmkv.MMKV

/**
 * Asked on return from the auto-start settings: whether auto start is on now. The answer is kept
 * under auto_start_switch (the system can't be asked) and reported to the screen under
 * permission_user_check_request_key.
 */
class AutoStartCheckDialog : BaseBottomDialogFragment<DialogCommonTitleBtnBinding>() {

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)

    override fun createBinding(): DialogCommonTitleBtnBinding = DialogCommonTitleBtnBinding.inflate(layoutInflater)

    override fun initViews() {
        binding?.apply {
            tvTitle.setText(R.string.App_AutoStart_Check)
            tvContent.visibility = View.GONE
            btnOk.setText(R.string.App_Comment_Yes)
            btnCancle.setText(R.string.App_Comment_Cancel)
        }
    }

    private fun answer(open: Boolean) {
        MMKV.defaultMMKV().encode("auto_start_switch", open)
        parentFragmentManager.setFragmentResult("permission_user_check_request_key", Bundle())
        dismissAllowingStateLoss()
    }

    override fun initListeners() {
        binding?.apply {
            btnOk.setDebouncedClickListener { answer(true) }
            btnCancle.setDebouncedClickListener { answer(false) }
        }
    }
}
