package dialog

import app.news.util.PopupQueue
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.DialogTipsBinding

/** The tip that the app is now on its latest version, queued by the start once after an upgrade. */
class TipsDialog : BaseBottomDialogFragment<DialogTipsBinding>() {
    var popupQueue: PopupQueue? = null

    override fun createBinding() = DialogTipsBinding.inflate(layoutInflater)

    override fun initViews() {}

    override fun initListeners() {}

    companion object {
        /** Set by the start: true when this launch follows an upgrade from an earlier version. */
        var isUpgraded = false
    }
}
