/*
 * Builds and shows the overflow menu for a news detail screen, and reports whether the keyguard is
 * locked for analytics. showNewsMenu assembles DialogQueueManager entries whose set depends on
 * isFullMenu and on the news item, hands them to a MenuPopup with a listener, and shows it on the
 * given view. Share, report, browser and day/night taps are handled here. Font size, bookmark, and
 * the locked-screen share and report paths go back to the caller as the MenuType ordinal through
 * onClickLister. getLockScreenState feeds the "From" and "State" analytics parameters and also
 * picks the report path.
 */
package ui.pop

import android.app.KeyguardManager
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.DeviceUtils
import app.news.util.NewsFilter
import app.news.util.shareNews
import api.UserSession
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.DayNightEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkEnum
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.widget.LikeShareView
import com.tencent.mmkv.MMKV
import menu.MenuType.MENU_BOOK_MARK
import menu.MenuType.MENU_BROWSER
import menu.MenuType.MENU_DAY_NIGHT
import menu.MenuType.MENU_FONT_SIZE
import menu.MenuType.MENU_REPORT
import menu.MenuType.MENU_SHARE
import menu.MenuType as AppealHelper

//Lock Screen ,UnLock Screen
fun getLockScreenState(): String {
    //LockScreen
    var lock = "Lockscreen"

    // Requires NewsApplication.INSTANCE to be set before this is called.
    val km = NewsApplication.INSTANCE
        .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    val isSetKeyguard = km.isKeyguardSecure
    val isKeyguard = km.isKeyguardLocked
    val isLock = km.isDeviceLocked
    val isSecure = km.isDeviceSecure
    // Only isKeyguardLocked decides the result: "Lockscreen" while the keyguard is locked,
    // "UnlockScreen" otherwise.
    if (km.isKeyguardLocked) {
        //LockScreen
        lock = "Lockscreen"
    } else {
        //UnLockScreen
        lock = "UnlockScreen"
    }
    return lock
}

/**
 * Returns null without logging or showing anything when news, activity or view is null or the
 * activity is finishing. Otherwise it returns the popup, which is shown only if the activity is
 * also not destroyed.
 */
fun showNewsMenu(
    news: News?,
    activity: AppCompatActivity?,
    isFullMenu: Boolean,
    view: View?,
    onClickLister: (Int) -> Unit
): MenuPopup? {
    if (news == null) {
        return null
    }

    if (activity == null) {
        return null
    }

    if (view == null) {
        return null
    }

    if (activity.isFinishing) {
        return null
    }
    Analytics.tracker.logEventParam("Sum_NewsDetail_Menu_Click", "From", getLockScreenState())
    // Read once when the menu is built; the day/night click handler toggles from this captured
    // value, not from the mode at tap time.
    val isDayNight = NewsApplication.isDayNightMode()

    // When isNewsPostDiscuss() or linkUrlEmpty() returns true, the browser entry is left out in
    // both menu variants.
    val realOpenBrowser = news.isNewsPostDiscuss() || news.linkUrlEmpty()
    val menuList = ArrayList<DialogQueueManager>()
    // Full menu order is font size, browser, share, bookmark, day/night, report, where browser,
    // share and report are each conditional. For example, a shareable, linked news item from
    // another user yields six entries.
    if (isFullMenu) {

        menuList.add(
            DialogQueueManager(
                activity.getString(R.string.App_TypeFace_Font_Size),
                R.drawable.icon_typeface_size,
                MENU_FONT_SIZE,
                8
            )
        )

        if (realOpenBrowser) {

        } else {
            menuList.add(
                DialogQueueManager(
                    activity.getString(R.string.App_Open_browser),
                    R.drawable.icon_browser,
                    MENU_BROWSER,
                    8
                )
            )
        }
        if (news.canShare()) {
            menuList.add(
                DialogQueueManager(
                    activity.getString(R.string.App_Share1),
                    R.drawable.ic_share,
                    MENU_SHARE,
                    8
                )
            )
        }

        menuList.add(
            DialogQueueManager(
                activity.getString(R.string.App_Favor),
                R.drawable.icon_collection_line,
                MENU_BOOK_MARK,
                8
            )
        )

        // In night mode the entry uses App_Menu_Day with the day icon, otherwise App_Menu_DayNight
        // with the sleep icon. Both carry MENU_DAY_NIGHT, so the click handler alone decides the
        // direction.
        if (NewsApplication.isDayNightMode()) {
            menuList.add(
                DialogQueueManager(
                    activity.getString(R.string.App_Menu_Day),
                    R.drawable.icon_day,
                    MENU_DAY_NIGHT,
                    8
                )
            )
        } else {
            menuList.add(
                DialogQueueManager(
                    activity.getString(R.string.App_Menu_DayNight),
                    R.drawable.icon_sleep,
                    MENU_DAY_NIGHT,
                    8
                )
            )
        }

        // False when getUser() returns null or the type is neither Post nor Discuss. Otherwise
        // true only if the user's id equals the userId of the post or election content, and false
        // when that content is null.
        val isMine = UserSession.getUser()?.let {
            when (news.getObjType()) {
                ObjTypeEnum.Post.type -> {
                    val post = news.getRealPostContent()
                    post != null && it.getId() == post?.userId
                }

                ObjTypeEnum.Discuss.type -> {
                    val discuss = news.getRealElectionContent()
                    discuss != null && it.getId() == discuss?.userId
                }

                else -> {
                    false
                }

            }
        } ?: false
        // Users are not offered a report entry for their own post or discussion.
        if (!isMine) {
            menuList.add(
                DialogQueueManager(
                    activity.getString(R.string.App_Menu_Report),
                    R.drawable.ic_fake_news,
                    MENU_REPORT,
                    8
                )
            )
        }
    } else {
        // Short menu: the browser entry under the same rule as above, then share, which here is
        // added without the canShare() check.
        if (realOpenBrowser) {

        } else {
            menuList.add(
                DialogQueueManager(
                    activity.getString(R.string.App_Open_browser),
                    R.drawable.icon_browser,
                    MENU_BROWSER,
                    8
                )
            )
        }
        menuList.add(
            DialogQueueManager(
                activity.getString(R.string.App_Share1),
                R.drawable.ic_share,
                MENU_SHARE,
                8
            )
        )
    }

    // The listener runs when an item is tapped, after this function has returned, so it works on
    // the captured news, activity, isDayNight and onClickLister.
    val userReactAndPostFragment =
        MenuPopup(activity, menuList, object :
            MenuPopup.MenuListener {
            override fun onMenuItemClick(menu: AppealHelper) {
                // A tap arriving after the activity began finishing is ignored.
                if (activity.isFinishing) return
                if (activity == null) return

                // Dispatches on the ordinal of the tapped MenuType. The raw values 12 and 13 are
                // forwarded to onClickLister unchanged, and any other unmatched ordinal does
                // nothing.
                when (menu.ordinal) {

                    MENU_SHARE.ordinal -> {

                        // This extra event checks DeviceUtils.isScreenLocked with the application
                        // instance, while the branch below checks it with the activity.
                        if (DeviceUtils.isScreenLocked(NewsApplication.INSTANCE)) {
                            Analytics.tracker.logEventParam(
                                "UnlockScreen_NewsDetail_Click",
                                "From",
                                "Function_Share"
                            )
                        }
                        Analytics.tracker.logEvent("Sum_NewsDetail_Menu_Share_Click")

                        Analytics.tracker.logEventParams(
                            "Share_Click",
                            "Loction",
                            "NewsDetails_Menu",
                            "NewsID",
                            news.getNewsId().toString(),
                            "KeyWord",
                            news.reportKeyword
                        )
                        // The share interaction is recorded before choosing how to share, so it is
                        // counted whether or not the screen is locked.
                        NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionShare)
                        // On a locked screen the share is not started here; the caller receives
                        // MENU_SHARE's ordinal and handles it.
                        if (DeviceUtils.isScreenLocked(activity)) {
                            onClickLister.invoke(MENU_SHARE.ordinal)
                        } else {
                            shareNews(activity, news)
                        }
                    }

                    MENU_REPORT.ordinal -> {
                        // Report uses getLockScreenState, that is the keyguard state, rather than
                        // DeviceUtils, to choose between handing the tap to the caller and opening
                        // the report sheet.
                        if (getLockScreenState() == "Lockscreen") {
                            Analytics.tracker.logEventParam(
                                "UnlockScreen_NewsDetail_Click",
                                "From",
                                "report"
                            )
                            onClickLister.invoke(MENU_REPORT.ordinal)
                        } else {
                            // The callback's type selects the follow-up: 1 opens the block dialog,
                            // 2 the report dialog, and any other value does nothing. reportedNews,
                            // not news, drives both.
                            LikeShareView.showReportWithCallback(
                                activity,
                                news,
                                "menu"
                            ) { type, ac, reportedNews ->
                                when (type) {
                                    //屏蔽  ，取消屏蔽
                                    1 -> {
                                        // Events depend on the current block state: an already
                                        // blocked item logs unblock events, otherwise block
                                        // events. ObjType is "1" for posts and "2" for
                                        // discussions, with a summary event for anything else.
                                        if (NewsFilter.isBlocked(reportedNews)) {
                                            if (reportedNews.getObjType() == ObjTypeEnum.Post.type) {
                                                Analytics.tracker.logEventParam("Post_Menu_UnBlock_Click",
                                                    "ObjType","1")
                                            }else if (reportedNews.getObjType() == ObjTypeEnum.Discuss.type) {
                                                Analytics.tracker.logEventParam("Post_Menu_UnBlock_Click",
                                                    "ObjType","2")
                                            } else {
                                                Analytics.tracker.logEvent("Sum_NewsDetail_Menu_UnBlock_Click")
                                            }
                                        } else {
                                            //点击去屏蔽
                                            if (reportedNews.getObjType() == ObjTypeEnum.Post.type) {
                                                Analytics.tracker.logEventParam("Post_Menu_Block_Click",
                                                    "ObjType","1")

                                            }else if (reportedNews.getObjType() == ObjTypeEnum.Discuss.type) {
                                                Analytics.tracker.logEventParam("Post_Menu_Block_Click",
                                                    "ObjType","2")
                                            } else {
                                                Analytics.tracker.logEvent("Sum_NewsDetail_Menu_Block_Click")
                                            }
                                        }
                                        // The source label follows the same three-way type split;
                                        // for example, a Discuss item is passed as
                                        // "Election_Post".
                                        val from = if (reportedNews.getObjType() == ObjTypeEnum.Post.type) {
                                            "Post"
                                        } else if (reportedNews.getObjType() == ObjTypeEnum.Discuss.type) {
                                            "Election_Post"
                                        } else {
                                            "NewsDetail"
                                        }
                                        // The same block dialog opens whether the item is
                                        // currently blocked or not.
                                        NewsFilter.showBlockDialog(activity.supportFragmentManager,activity.lifecycleScope,reportedNews,from)
                                    }
                                    //投诉
                                    2 -> {
                                        if (reportedNews.getObjType() == ObjTypeEnum.Post.type) {
                                            Analytics.tracker.logEventParam("Post_Menu_Report_Click",
                                                "ObjType","1")

                                        }else if (reportedNews.getObjType() == ObjTypeEnum.Discuss.type) {
                                            Analytics.tracker.logEventParam("Post_Menu_Report_Click",
                                                "ObjType","2")
                                        } else {
                                            Analytics.tracker.logEvent("Sum_NewsDetail_Menu_Report_Click")
                                        }
                                        val from = if (reportedNews.getObjType() == ObjTypeEnum.Post.type) {
                                            "Post"
                                        } else if (reportedNews.getObjType() == ObjTypeEnum.Discuss.type) {
                                            "Election_Post"
                                        } else {
                                            "NewsDetail"
                                        }
                                        // Opens the report dialog with the same source label rules
                                        // as the block branch.
                                        NewsFilter.showReportDialog(activity.supportFragmentManager,activity.lifecycleScope,reportedNews,from)
                                    }
                                }
                            }
                        }
                    }

                    // Font size and bookmark are left to the caller, which receives the entry's
                    // ordinal.
                    MENU_FONT_SIZE.ordinal -> {
                        onClickLister.invoke(MENU_FONT_SIZE.ordinal)
                    }

                    MENU_BROWSER.ordinal -> {
                        Analytics.tracker.logEvent("Sum_NewsDetail_Menu_Browser_Click")
                        // The event carries the link URL and news id with HtmlLinkEnum.Browser and
                        // is posted sticky under the event class name. If no EventBusViewModel is
                        // available, nothing is posted.
                        val event = HtmlLinkClickEvent(
                            news.getLinkUrl(),
                            news.getNewsId(),
                            HtmlLinkEnum.Browser
                        )
                        ViewModelHolder.getViewModel<EventBusViewModel>()
                            ?.postSticky(false, HtmlLinkClickEvent::class.java.name, event)
                    }

                    MENU_DAY_NIGHT.ordinal -> {
                        // isDayNight is the mode before the tap, so false logs the dark-mode open
                        // event and true the close event, each with the current lock state.
                        if (!isDayNight) {
                            Analytics.tracker.logEventParams(
                                "Me_DarkMode_Open_Click",
                                "From", "NewsDetails",
                                "State", getLockScreenState()
                            )
                        } else {
                            Analytics.tracker.logEventParams(
                                "Me_DarkMode_Close_Click",
                                "From", "NewsDetails",
                                "State", getLockScreenState()
                            )
                        }
                        // The new value is the inverse of the captured mode; for example, false
                        // becomes true. It is written before the event is posted, and a storage
                        // failure is swallowed so the event still goes out.
                        val switch = !isDayNight
                        try {
                            MMKV.defaultMMKV().encode("DAY_NIGHT_MODE", switch)
                        } catch (e: Exception) {
                            e.toString()
                        }
                        try {
                            // DayNightEvent gets the same inverted value, and exceptions while
                            // posting are only printed.
                            val event = DayNightEvent(!isDayNight, false)
                            ViewModelHolder.getViewModel<EventBusViewModel>()
                                ?.postSticky(false, DayNightEvent::class.java.name, event)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    MENU_BOOK_MARK.ordinal -> {
                        onClickLister.invoke(MENU_BOOK_MARK.ordinal)
                    }

                    12 -> {
                        onClickLister.invoke(12)
                    }

                    13 -> {
                        onClickLister.invoke(13)
                    }
                }
            }

        }, true)

    // A destroyed but not finishing activity also skips show(), and the popup is returned in
    // either case.
    if (!activity.isFinishing && !activity.isDestroyed) {
        userReactAndPostFragment.show(view)
    }
    return userReactAndPostFragment
}
