/*
 * Switches between the news and video child fragments of a MyContentFragment when a toggle button
 * becomes checked. Uncheck events and any other button ids change nothing. Each switch hides one
 * fragment and shows the other in a single transaction. commitAllowingStateLoss lets the
 * transaction go through after state is saved, but then the switch may not survive a restore.
 */
package mycontent

import com.google.android.material.button.MaterialButtonToggleGroup
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment

class ToggleGroupCheckListener(private val owner: MyContentFragment) : MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(group: MaterialButtonToggleGroup?, checkedId: Int, isChecked: Boolean) {
        if (isChecked) {
            when (checkedId) {
                R.id.btn_news -> {
                    owner.childFragmentManager
                        .beginTransaction()
                        .hide(owner.videoFragment())
                        .show(owner.newsFragment())
                        .commitAllowingStateLoss()
                }

                R.id.btn_video -> {
                    owner.childFragmentManager
                        .beginTransaction()
                        .hide(owner.newsFragment())
                        .show(owner.videoFragment())
                        .commitAllowingStateLoss()
                }
            }
        }
    }
}
