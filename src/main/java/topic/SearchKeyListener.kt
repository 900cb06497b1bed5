package topic

import android.view.KeyEvent
import android.view.View
import com.telrenia.android.dailynews.databinding.ActivitySelectSubjectBinding
import com.telrenia.android.localnews.ui.post.SelectSubjectActivity

/** The search key of the keyboard searches the subjects for the typed text at once. */
class SearchKeyListener(
    private val binding: ActivitySelectSubjectBinding,
    private val activity: SelectSubjectActivity,
) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event?.action != KeyEvent.ACTION_UP) return false
        activity.startSearchTag(binding.etKey.text.toString())
        return true
    }
}
