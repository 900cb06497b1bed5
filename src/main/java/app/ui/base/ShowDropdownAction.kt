/*
 * Shows the recommend-news popup below the root view when backPressCount exceeds 1, the pair's
 * Boolean is exactly true and its news is non-null. Any other case, including a null pair, does
 * nothing.
 */
package app.ui.base

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.MainActivity
import ui.pop.RecommendNewsPop

/** 根据返回次数显示推荐新闻弹窗或退出应用。 */
class ShowDropdownAction(val activity: MainActivity) : (Pair<News?, Boolean?>?) -> Unit {
    override fun invoke(pair: Pair<News?, Boolean?>?) {
        pair?.let { (news, showDropdown) ->
            if (activity.backPressCount > 1 && showDropdown == true && news != null) {
                // The popup is created once and reused. News is loaded into it only while it holds
                // none, so later calls show the first news again.
                if (activity.recommendPop==null){
                        activity.recommendPop =  RecommendNewsPop(activity).apply { isFocusable = false }
                }
                if (activity.recommendPop?.news==null){
                    activity.recommendPop?.showNews(news, "HomeBack", NoOpBooleanAction.INSTANCE)
                }
                if (activity.recommendPop != null) {
                    // Skips showing once the activity is finishing or destroyed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.recommendPop?.showAsDropDown(activity.binding.root)
                    }
                } else {
                    activity.finish()
                }
            }
        }
    }
}
