package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.viewpager2.widget.ViewPager2
import androidx.fragment.app.FragmentActivity
import api.UserApiHolder
import app.dialog.CommentOptionsDialog
import app.dialog.CommunityGuidelinesDialog
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import app.dialog.SingleButtonDialog
import app.feed.FeedAdapter
import app.feed.NewsFeedAdapter
import app.home.MeFragment
import app.home.notice.NoticeFragment2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.NoticeModel
import com.telrenia.android.localnews.network.req.UgcPostContentReq
import com.telrenia.android.localnews.ui.home.NoticeFragment
import com.telrenia.android.localnews.ui.login.LoginActivity
import com.telrenia.android.localnews.ui.me.notice.NoticeActivity
import com.telrenia.android.localnews.ui.mycontent.MyContentActivity
import com.telrenia.android.localnews.ui.mycontent.MyContentMainFragment
import com.telrenia.android.localnews.ui.mycontent.MyContentPostFragment
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import com.telrenia.android.localnews.util.AvatarColors
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A post with its picture from the Post button into own content, the notification inbox and a profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UgcPostJobsTest {
    companion object {
        /** Before the first test's application starts, so that its base URL is the stand-in's. */
        @JvmStatic
        @BeforeClass
        fun startBackend() = Screens.startBackend()
    }

    private val newsId = 5001L

    /** A detail left open is reopened at the next start (see FeedJobsTest). */
    @After
    fun endProcess() {
        NewsApplication.currentNewsId = -1L
    }

    @Test
    fun postedContentAppearsInOwnContentWithItsPictureAndIsDeletedThere() {
        val main = AppLauncher.startToMain(false)
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        // MMKV's stand-in keeps an earlier test's values in this JVM: this is the day's first post.
        MMKV.defaultMMKV().removeValueForKey("last_comment_news_do_login_time")
        AppLauncher.click(main, "iv_post")
        val screen = Screens.open(AppLauncher.awaitStarted(main, 5000)!!)
        val text = "The farmers market moves to the river park this weekend, stalls open at eight."
        (AppLauncher.byName(screen, "et_content") as EditText).setText(text)
        // The add slot opens the picker, which hands back the picture picked (the device's own
        // pictures are none here).
        val picture = File.createTempFile("post", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        AppLauncher.click(screen, "iv_pic")
        val pick = Shadows.shadowOf(screen).nextStartedActivityForResult.intent
        val picker = Screens.open(Intent(pick).putParcelableArrayListExtra("ex_key_pics", arrayListOf(Uri.fromFile(picture))))
        AppLauncher.click(picker, "tv_done")
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(picker).resultCode, Shadows.shadowOf(picker).resultIntent)
        // The first post of the day offers the sign-in, which is backed out of; the next one posts.
        AppLauncher.click(screen, "tv_post")
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        Screens.settle(600)
        AppLauncher.click(screen, "tv_post")
        assertTrue(Screens.waitFor({ screen.isFinishing }, 10000))
        // The success path says so, in words that fit a post.
        assertEquals("Posted", (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())

        // And a comment of the user's, which the Reactions page lists.
        val name = runBlocking { UserApiHolder.request { addComment(hashMapOf("newsId" to "$newsId", "content" to "Where can we park?")) } }.data!!.data!!.comment!!.userName
        val own = Screens.open(Intent(RuntimeEnvironment.getApplication(), MyContentActivity::class.java)) as FragmentActivity
        val tabs = AppLauncher.byName(own, "tab_layout") as TabLayout
        assertEquals(listOf("Posts", "Reactions", "Like"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The posts tab of the pager (whose own list of pages comes first in the tree).
        val posts = { own.supportFragmentManager.fragments.filterIsInstance<MyContentMainFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<MyContentPostFragment>().firstOrNull()?.view }
        assertTrue(Screens.waitFor({ posts()?.let { AppLauncher.listWithItems(it) }?.adapter is FeedAdapter }, 10000))
        val post = (AppLauncher.listWithItems(posts()!!)!!.adapter as FeedAdapter).items.first()
        assertEquals(text, post.realPostContent!!.content)
        val image = URL(post.realPostContent!!.imgList.first().bigUrl)
        assertTrue(image.toString().startsWith(System.getProperty("api.base.url") + "upload/"))
        assertTrue(image.openStream().use { it.readBytes() }.contentEquals(byteArrayOf(1, 2, 3, 4)))
        // It is still under review (the stand-in's cannotShareStatus 0): its detail says so instead
        // of sharing it, and its menu offers no Share.
        Screens.settle(600)
        Shadows.shadowOf(own).clearNextStartedActivities()
        FeedJobsTest.row(AppLauncher.listWithItems(posts()!!)!!) { AppLauncher.showsText(it, setOf(text)) }.performClick()
        val detail = Screens.open(AppLauncher.awaitStarted(own, 10000)!!)
        assertTrue(Screens.waitFor({ (FeedJobsTest.list(detail.window.decorView)?.childCount ?: 0) > 1 }, 20000))
        Screens.settle(600)
        // The detail shows the post itself: its author, its whole text (the title is its first 60
        // letters) and its picture.
        val body = FeedJobsTest.list(detail.window.decorView)!!.getChildAt(0)
        assertEquals(post.realPostContent!!.author, (FeedJobsTest.shown(body, "source_name") as TextView).text.toString())
        assertEquals(text, (FeedJobsTest.shown(body, "news_content") as TextView).text.toString())
        assertEquals(1, (FeedJobsTest.shown(body, "cover_content") as ViewGroup).childCount)
        // Its author's avatar (no picture): the author's colour fills its box, the initial stands on it in white, centred.
        val avatar = FeedJobsTest.shown(body, "avatar_view")!!
        val colour = avatar.findViewById<View>(id(own, "media_icon"))!!
        assertTrue(avatar.width > 0 && colour.width == avatar.width && colour.height == avatar.height)
        assertEquals(own.getColor(AvatarColors.colorFor(post.realPostContent!!.userId)), (colour.background as ColorDrawable).color)
        val initial = avatar.findViewById<TextView>(id(own, "text_avatar"))!!
        assertEquals(Color.WHITE, initial.currentTextColor)
        assertTrue(initial.width == avatar.width && initial.height == avatar.height && initial.gravity == Gravity.CENTER)
        FeedJobsTest.tapInContent(detail, "action_share")
        assertEquals(own.getString(R.string.App_Post_UderView), (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
        AppLauncher.click(detail, "action_right_main_menu")
        val menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertFalse(AppLauncher.showsText(menu.contentView, setOf(own.getString(R.string.App_Share1))))

        // Its author deletes it there: the row's menu, delete, then the confirmation.
        posts()!!.findViewById<View>(id(own, "iv_more"))!!.performClick()
        for (button in listOf("ll_del", "btn_ok")) {
            assertTrue(Screens.waitFor({ AppLauncher.shownDialog(own)?.dialog?.findViewById<View>(id(own, button)) != null }, 5000))
            AppLauncher.shownDialog(own)!!.dialog!!.findViewById<View>(id(own, button))!!.performClick()
        }
        assertTrue(Screens.waitFor({ AppLauncher.listWithItems(posts()!!)
            ?.let { list -> (list.adapter as FeedAdapter).items.none { it.realPostContent?.content == text } } ?: true }, 10000))
        // Its row there: a space stands between the name (which the app follows with a tab) and the words.
        tabs.getTabAt(1)!!.select()
        assertTrue("the name and the words stand apart", Screens.waitFor({ AppLauncher.showsText(own.window.decorView, setOf("$name\t liked this")) }, 10000))
    }

    private fun id(activity: Activity, name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    /** The Post button's screen with the text written. */
    private fun postScreen(main: Activity, text: String): Activity {
        AppLauncher.click(main, "iv_post")
        val screen = Screens.open(AppLauncher.awaitStarted(main, 5000)!!)
        (AppLauncher.byName(screen, "et_content") as EditText).setText(text)
        return screen
    }

    @Test
    fun agreeingToTheGuidelinesGoesOnToPost() {
        val main = AppLauncher.startToMain(false)
        MMKV.defaultMMKV().removeValueForKey("is_agree_community_guidelines")
        MMKV.defaultMMKV().removeValueForKey("last_comment_news_do_login_time")
        val screen = postScreen(main, "The library opens a reading room for children on Saturday mornings.")
        AppLauncher.click(screen, "tv_post")
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(screen) is CommunityGuidelinesDialog }, 5000))
        Screens.settle(600)
        AppLauncher.shownDialog(screen)!!.dialog!!.findViewById<View>(id(screen, "tv_agree"))!!.performClick()
        assertTrue(MMKV.defaultMMKV().decodeBool("is_agree_community_guidelines", false))
        // The post goes on: the day's first post offers the sign-in.
        assertEquals(LoginActivity::class.java.name, Shadows.shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun thePostsCityPickerOpensOnTheCitiesWithNoEmptyHeader() {
        val screen = postScreen(AppLauncher.startToMain(false), "The market moves to the square.")
        AppLauncher.click(screen, "ll_location")
        val picker = Screens.open(Shadows.shadowOf(screen).nextStartedActivityForResult.intent)
        val cities = AppLauncher.byName(picker, "rv_city_list") as androidx.recyclerview.widget.RecyclerView
        assertTrue(Screens.waitFor({ cities.findViewHolderForAdapterPosition(1) != null && !cities.isLayoutRequested }, 10000))
        // In result mode the located city is hidden, and so is the header's history row with no history.
        assertEquals("the header shows nothing", 0, cities.findViewHolderForAdapterPosition(0)!!.itemView.height)
    }

    @Test
    fun aPictureThatCantBeReadEndsTheUpload() {
        val main = AppLauncher.startToMain(false)
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        MMKV.defaultMMKV().encode("last_comment_news_do_login_time", System.currentTimeMillis())
        val screen = postScreen(main, "Road works close the bridge on Main Street until next Friday.")
        val gone = File.createTempFile("post", ".jpg").apply { delete() }
        AppLauncher.click(screen, "iv_pic")
        val pick = Shadows.shadowOf(screen).nextStartedActivityForResult.intent
        val picker = Screens.open(Intent(pick).putParcelableArrayListExtra("ex_key_pics", arrayListOf(Uri.fromFile(gone))))
        AppLauncher.click(picker, "tv_done")
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(picker).resultCode, Shadows.shadowOf(picker).resultIntent)
        AppLauncher.click(screen, "tv_post")
        // The upload ends with the failure dialog; the screen stays for another try.
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(screen) is SingleButtonDialog }, 5000))
        // It reads as the app's dialogs do: the title over the message, on the dialogs' card.
        val failed = (AppLauncher.shownDialog(screen) as SingleButtonDialog).binding!!
        Screens.settle(200)
        assertTrue(failed.tvTitle.bottom <= failed.tvContent.top)
        assertNotNull(failed.root.background)
        assertTrue((screen as FragmentActivity).supportFragmentManager.fragments.none { it is LoadingDialog })
        assertFalse(screen.isFinishing)
    }

    @Test
    fun meTabsPostsPageListsTheUsersPosts() {
        AppLauncher.startToMain(false)
        val text = "A new crosswalk is painted outside the primary school on Elm Street."
        runBlocking { UserApiHolder.request { postUgcContent(UgcPostContentReq(text, emptyList(), emptyList(), "", "")) } }
        val main = AppLauncher.startToMain(false) as FragmentActivity
        AppLauncher.selectTab(main, "navigation_me")
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().first()
        me.requireView().findViewById<ViewPager2>(id(main, "pager"))!!.currentItem = 2
        val posts = { me.childFragmentManager.fragments.filterIsInstance<MyContentPostFragment>().firstOrNull()?.view }
        assertTrue(Screens.waitFor({ posts()?.let { AppLauncher.listWithItems(it) }?.let { list ->
            (list.adapter as FeedAdapter).items.any { it.realPostContent?.content == text } } == true }, 10000))
    }

    @Test
    fun aLikedPostShowsInForYouAsACardSetInWithItsLikesPictured() {
        AppLauncher.startToMain(false)
        val pictured = "The market square's new fountain, in six pictures."
        val urls = (1..6).map { System.getProperty("api.base.url") + "upload/fountain$it.jpg" }
        runBlocking { UserApiHolder.request { postUgcContent(UgcPostContentReq(pictured, urls, emptyList(), "", "")) } }
        val text = "The swimming pool on Oak Avenue reopens after its repairs on Monday."
        val post = runBlocking { UserApiHolder.request { postUgcContent(UgcPostContentReq(text, emptyList(), emptyList(), "", "")) } }.data!!.data!!.news!!
        asAnotherUser("api/interact/newsLike", """{"newsId":${post.newsId}}""")
        val main = FeedJobsTest.openMain()
        val card = FeedJobsTest.row(FeedJobsTest.feed(main.window.decorView)) { AppLauncher.showsText(it, setOf(text)) }!!
        assertTrue(FeedJobsTest.shown(card, "content")!!.left >= 12 * main.resources.displayMetrics.density)
        val likes = (FeedJobsTest.shown(card, "news_actions") as ViewGroup).getChildAt(0) as TextView
        assertTrue(likes.isShown && likes.compoundDrawablesRelative[0] != null)
        // The city, its pin, the dot and the date stand on one row under the post's text.
        val at = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        val line = listOf("city_name", "ic_location", "dot", "publish_time").map { FeedJobsTest.shown(card, it)!! }
        val middle = at(line[0]) + line[0].height / 2
        val under = FeedJobsTest.shown(card, "content")!!.let { at(it) + it.height }
        assertTrue("the city, pin, dot and date share one row under the text", line.all { Math.abs(at(it) + it.height / 2 - middle) <= 2 && at(it) >= under })
        assertTrue("the pin keeps the dot's 4dp gap from the city", line[0].left - line[1].right >= 4 * main.resources.displayMetrics.density)
        // The pictured post's card, bound again with the post that has none, as the list recycles it, shows no pictures.
        val list = FeedJobsTest.feed(main.window.decorView)
        val plain = list.getChildAdapterPosition(card)
        val row = FeedJobsTest.row(list) { AppLauncher.showsText(it, setOf(pictured)) }!!
        assertTrue(Screens.waitFor({ (FeedJobsTest.shown(row, "cover_content") as ViewGroup?)?.childCount == 4 }, 5000))
        // "+2" on the last picture shown reads on any picture: over a white or a black one, its backing keeps 4.5:1 from its text.
        val more = FeedJobsTest.shown(row, "tv_more_img") as TextView
        val backing = (more.background as? ColorDrawable)?.color ?: 0
        assertTrue(more.text.toString() == "+2" && listOf(Color.WHITE, Color.BLACK).all {
            ColorUtils.calculateContrast(more.currentTextColor, ColorUtils.compositeColors(backing, it)) >= 4.5
        })
        (list.adapter as NewsFeedAdapter).bindViewHolder(list.getChildViewHolder(row), plain)
        Screens.settle(200)
        assertTrue(AppLauncher.showsText(row, setOf(text)))
        assertEquals(null, FeedJobsTest.shown(row, "cover_content") ?: FeedJobsTest.shown(row, "img_container"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun inboxListsTheStandInsNotices() {
        val main = AppLauncher.startToMain(false)
        val mine = runBlocking {
            UserApiHolder.request { addComment(hashMapOf("newsId" to "$newsId", "content" to "Who is organising this?")) }
        }.data!!.data!!.comment!!
        val replier = asAnotherUser("api/interact/reply", """{"newsId":$newsId,"commentId":${mine.id},"content":"The city council"}""")
            .getAsJsonObject("data").getAsJsonObject("reply").get("userName").asString

        AppLauncher.selectTab(main, "navigation_me")
        // On the first visit the stored count that onResume shows can land after the backend's; a
        // later visit finds the backend's stored.
        Screens.settle(1000)
        AppLauncher.selectTab(main, "navigation_news")
        AppLauncher.selectTab(main, "navigation_me")
        // The me tab counts the unread notices that the stand-in holds.
        val unread = FeedJobsTest.post("api/interact/checkRemind", "{}", FeedJobsTest.token()).get("count").asInt
        assertTrue(unread > 0)
        assertTrue(Screens.waitFor({ (AppLauncher.byName(main, "notice_num") as TextView).text.toString() == "$unread" }, 10000))
        AppLauncher.click(main, "layout_notice")
        val inbox = Screens.open(AppLauncher.awaitStarted(main, 5000)!!)
        // It opens on its News tab: the list fills the page inside the pull to refresh; with no pushes yet, the empty state says so mid-page.
        val news = (inbox as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first().newsFragment
        assertTrue(Screens.waitFor({ news.binding?.swipeRefresh?.isRefreshing == false }, 5000))
        val page = news.binding!!
        assertTrue(page.list.parent == page.swipeRefresh && page.swipeRefresh.height == page.root.height)
        val empty = news.emptyBinding!!.root
        assertTrue(Screens.waitFor({ empty.isShown && Math.abs(page.root.width - empty.left - empty.right) <= 1 }, 2000))
        assertTrue(AppLauncher.showsText(empty, setOf(inbox.getString(R.string.App_News_NoneData))))
        inbox.supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first().switchTab(3)
        // A space stands between the name (which the app follows with a tab) and the words.
        assertTrue("the name and the words stand apart", Screens.waitFor({ AppLauncher.showsText(inbox.window.decorView, setOf("$replier\t replied to you")) }, 10000))
        // The unread notice's row keeps its time readable; each tab's title stands on one line.
        var row = ArrayList<View>().also { inbox.window.decorView.findViewsWithText(it, "$replier\t replied to you", View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }
        while (row.id != id(inbox, "notice_layout")) row = row.parent as View
        val time = row.findViewById<TextView>(id(inbox, "tv_time"))!!
        assertTrue("the unread row's time reads at 4.5:1", ColorUtils.calculateContrast(time.currentTextColor, (row.background as ColorDrawable).color) >= 4.5)
        val tabs = AppLauncher.byName(inbox, "tab_layout") as TabLayout
        assertTrue((0 until tabs.tabCount).all { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab)!!.lineCount == 1 })
        // The unread row shows its red dot; listed again, now read at the stand-in, its row shows none.
        val alpha = { dot: View -> (dot.background as? ColorDrawable)?.alpha ?: 0 }
        assertTrue("the unread row's dot", alpha(row.findViewById<View>(id(inbox, "unread_indicator"))!!) > 0)
        val comments = inbox.supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first().childFragmentManager.fragments
            .filterIsInstance<NoticeFragment2>().first { it.arguments?.getInt("KEY_IS_CONTENT") == 0 }
        comments.viewModel.getNoticeList(true, 0)
        val list = comments.binding!!.list
        assertTrue("a read row's dot is hidden", Screens.waitFor({ comments.adapter!!.items.all { it !is NoticeModel.NoticeItem || it.notice.alreadyRead() }
            && (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(id(inbox, "unread_indicator")) }.let { it.isNotEmpty() && it.all { d -> alpha(d) == 0 } } }, 10000))
    }

    /** The inbox's mentions page showing another user's reply to the user's comment, with its menu opened; the reply's notice text. */
    private fun inboxMenuOfAReply(): Pair<FragmentActivity, String> {
        val main = AppLauncher.startToMain(false)
        val mine = runBlocking {
            UserApiHolder.request { addComment(hashMapOf("newsId" to "$newsId", "content" to "Is the road closed?")) }
        }.data!!.data!!.comment!!
        val replied = asAnotherUser("api/interact/reply", """{"newsId":$newsId,"commentId":${mine.id},"content":"Until Friday"}""")
            .getAsJsonObject("data").getAsJsonObject("reply").get("userName").asString + "\t replied to you"
        AppLauncher.selectTab(main, "navigation_me")
        AppLauncher.click(main, "layout_notice")
        val inbox = Screens.open(AppLauncher.awaitStarted(main, 5000)!!) as FragmentActivity
        inbox.supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first().switchTab(3)
        assertTrue(Screens.waitFor({ AppLauncher.showsText(inbox.window.decorView, setOf(replied)) }, 10000))
        inbox.window.decorView.findViewById<View>(id(inbox, "rl_more"))!!.performClick()
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(inbox)?.dialog?.findViewById<View>(id(inbox, "ll_del")) != null }, 5000))
        return inbox to replied
    }

    @Test
    fun aNoticeDeletedFromItsMenuLeavesTheInbox() {
        val (inbox, replied) = inboxMenuOfAReply()
        AppLauncher.shownDialog(inbox)!!.dialog!!.findViewById<View>(id(inbox, "ll_del"))!!.performClick()
        assertTrue(Screens.waitFor({ !AppLauncher.showsText(inbox.window.decorView, setOf(replied)) }, 10000))
    }

    @Test
    fun aNoticesRemindersSwitchedOffFromItsMenuShowAsOff() {
        val (inbox, _) = inboxMenuOfAReply()
        val notifyOff = inbox.window.decorView.findViewById<View>(id(inbox, "iv_notify"))!!
        assertFalse(notifyOff.isShown)
        AppLauncher.shownDialog(inbox)!!.dialog!!.findViewById<View>(id(inbox, "ll_notify"))!!.performClick()
        // The row shows the reminders off, and so does the stand-in's list at the next load.
        assertTrue(Screens.waitFor({ inbox.window.decorView.findViewById<View>(id(inbox, "iv_notify"))!!.isShown }, 10000))
        val listed = FeedJobsTest.post("api/interact/queryRemind", "{}", FeedJobsTest.token()).getAsJsonArray("list")
        assertEquals(0, listed.first { it.asJsonObject.get("type").asInt == 2 }.asJsonObject.get("noticeFlag").asInt)
    }

    @Test
    fun profileOfACommentsAuthorShowsThem() {
        val main = AppLauncher.startToMain(false)
        val author = asAnotherUser("api/interact/comment", """{"newsId":$newsId,"content":"Great news for cyclists"}""")
            .getAsJsonObject("data").getAsJsonObject("comment")
        // And one of the comments that the stand-in's data file holds (by its user 201).
        val known = asAnotherUser("api/interact/commentList", """{"newsId":$newsId,"size":100}""").getAsJsonObject("data")
            .getAsJsonArray("list").map { it.asJsonObject }.first { it.get("userId").asLong == 201L }
        for (commenter in listOf(author, known)) {
            UserHomePageActivity.start(main, commenter.get("userId").asLong, commenter.get("userName").asString, "Comment")
            val profile = Screens.open(AppLauncher.awaitStarted(main, 5000)!!)
            assertTrue(Screens.waitFor({ (AppLauncher.byName(profile, "tv_name") as TextView).text == commenter.get("userName").asString }, 10000))
        }
    }

    @Test
    fun aPostsMenuAndItsConfirmationOpenAtARotationCloseWithoutACrash() {
        AppLauncher.startToMain(false)
        val own = Robolectric.buildActivity(MyContentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyContentActivity::class.java)).setup()
        CommentOptionsDialog(newsId, 0, "The bridge reopens on Friday.").showInternal(own.get().supportFragmentManager)
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(own.get())?.dialog?.findViewById<View>(id(own.get(), "ll_del")) != null }, 5000))
        AppLauncher.shownDialog(own.get())!!.dialog!!.findViewById<View>(id(own.get(), "ll_del"))!!.performClick()
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(own.get()) is ConfirmDialog }, 5000))
        // The fragment manager makes both again from their saved state, and both close.
        own.recreate()
        Screens.settle(300)
        assertTrue(own.get().supportFragmentManager.fragments.none { it is CommentOptionsDialog || it is ConfirmDialog })
        own.close()
    }

    @Test
    fun theInboxsNewsPageAfterARotationIsTheOneShown() {
        AppLauncher.startToMain(false)
        val inbox = Robolectric.buildActivity(NoticeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NoticeActivity::class.java)).setup()
        // The fragment manager makes the pages again; a push's news and the Clean menu act on the news page shown.
        inbox.recreate()
        Screens.settle(300)
        assertTrue(inbox.get().supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first().newsFragment.isAdded)
        inbox.close()
    }

    /** Sends a request as another user (one without the app's token); its reply. */
    private fun asAnotherUser(path: String, body: String): JsonObject {
        val other = URL(System.getProperty("api.base.url") + path).openConnection() as HttpURLConnection
        other.requestMethod = "POST"
        other.doOutput = true
        other.setRequestProperty("Content-Type", "application/json")
        other.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, other.responseCode)
        return JsonParser.parseString(other.inputStream.use { String(it.readBytes()) }).asJsonObject
    }
}
