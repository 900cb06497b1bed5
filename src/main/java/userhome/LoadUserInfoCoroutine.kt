/*
 * Loads a user's home page and shows either that profile or an error state on the activity. The
 * request runs on the IO dispatcher. The view updates that follow run back in the caller's
 * context. With no response body, an ApiException shows the empty view with a no-data message,
 * while any other failure shows the tabs helper instead. On success the profile header is filled
 * in, and a two-page pager is wired to the tab layout, opening on the first page.
 */
package userhome

import android.view.View
import api.UserApiHolder
import com.telrenia.android.localnews.util.AvatarColors
import com.common.android.coroutinehttp.lib.ApiException
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import com.google.android.material.tabs.TabLayoutMediator
import tabs.TabConfigurator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

suspend fun loadUserInfo(activity: UserHomePageActivity) {
    // user home page
    val service = withContext(Dispatchers.IO) {
        UserApiHolder.request {
            fetchUserHomePage(hashMapOf("user_id" to activity.userId, "name" to activity.userName))
        }
    }
    // Null when either the outer data or its inner data is missing; the error is examined only in
    // that case.
    val rsp = service.data?.data

    val error = service.error
    if (rsp == null) {
        if (error is ApiException) {
            activity.tabsHelper.setVisibility(View.GONE)
            activity.emptyView.visibility = View.VISIBLE
            activity.emptyView.binding.emptyContent.text =
                activity.emptyView.context.getString(R.string.App_NoData)
            activity.binding.llTop.visibility = View.GONE
            activity.binding.fly.visibility = View.GONE

        } else {
            activity.tabsHelper.setVisibility(View.VISIBLE)
            activity.emptyView.visibility = View.GONE
            activity.binding.llTop.visibility = View.GONE
            activity.binding.fly.visibility = View.GONE
        }
    } else {
        // success view
        activity.binding.llTop.visibility = View.VISIBLE
        activity.homePage = rsp.user
        activity.binding.ivAvatar.setHeader(
            rsp.user.photo, rsp.user.name, AvatarColors.colorFor(rsp.user.id),
            32f
        )
        activity.binding.tvName.text = rsp.user.name
        activity.binding.tvCity.text = rsp.user.cityShow
        activity.binding.tvRegisterDate.text =
            activity.getString(
                R.string.App_Registration_Date,
                SimpleDateFormat("yyyy/MM/dd").format(
                    Date((rsp.user.joinTime * 1000))
                )
            )

        activity.tabsHelper.setVisibility(View.GONE)
        activity.emptyView.visibility = View.GONE
        activity.binding.fly.visibility = View.VISIBLE
        // The adapter must be set before the mediator attaches, since attach needs the pager's
        // adapter to build the tabs.
        activity.binding.viewPager.adapter =
            UserHomePageAdapter(activity, activity.supportFragmentManager, activity.lifecycle)
        TabLayoutMediator(
            activity.binding.tabLayout, activity.binding.viewPager, TabConfigurator(activity, 7)
        ).attach()
        // Jumps to the first page without a scroll animation.
        activity.binding.viewPager.setCurrentItem(0, false)
    }
}
