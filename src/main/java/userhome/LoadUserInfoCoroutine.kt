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

suspend fun loadUserInfo(thiz: UserHomePageActivity) {
    // user home page
    val service = withContext(Dispatchers.IO) {
        UserApiHolder.request {
            fetchUserHomePage(hashMapOf("user_id" to thiz.userId, "name" to thiz.userName))
        }
    }
    val rsp = service.data?.data

    val error = service.error
    // A null payload covers every failure. Only an ApiException shows the no-data empty view;
    // other failures keep tabsHelper visible instead.
    if (rsp == null) {
        if (error is ApiException) {
            thiz.tabsHelper.setVisibility(View.GONE)
            thiz.emptyView.visibility = View.VISIBLE
            thiz.emptyView.binding.emptyContent.text =
                thiz.emptyView.context.getString(R.string.App_NoData)
            thiz.binding.llTop.visibility = View.GONE
            thiz.binding.fly.visibility = View.GONE

        } else {
            thiz.tabsHelper.setVisibility(View.VISIBLE)
            thiz.emptyView.visibility = View.GONE
            thiz.binding.llTop.visibility = View.GONE
            thiz.binding.fly.visibility = View.GONE
        }
    } else {
        // success view
        thiz.binding.llTop.visibility = View.VISIBLE
        thiz.homePage = rsp.user
        thiz.binding.ivAvatar.setHeader(
            rsp.user.photo, rsp.user.name, AvatarColors.colorFor(rsp.user.id),
            32f
        )
        thiz.binding.tvName.text = rsp.user.name
        thiz.binding.tvCity.text = rsp.user.cityShow
        // joinTime is treated as seconds and scaled to the milliseconds Date expects, e.g.
        // 1700000000 becomes 1700000000000.
        thiz.binding.tvRegisterDate.text =
            thiz.getString(
                R.string.App_Registration_Date,
                SimpleDateFormat("yyyy/MM/dd").format(
                    Date((rsp.user.joinTime * 1000))
                )
            )

        thiz.tabsHelper.setVisibility(View.GONE)
        thiz.emptyView.visibility = View.GONE
        thiz.binding.fly.visibility = View.VISIBLE
        // The adapter must be set before attach(), because TabLayoutMediator requires the
        // ViewPager2 to already have an adapter.
        thiz.binding.viewPager.adapter =
            UserHomePageAdapter(thiz, thiz.supportFragmentManager, thiz.lifecycle)
        TabLayoutMediator(
            thiz.binding.tabLayout, thiz.binding.viewPager, TabConfigurator(thiz, 7)
        ).attach()
        // Passing false jumps to the first page without a scroll animation.
        thiz.binding.viewPager.setCurrentItem(0, false)
    }
}
