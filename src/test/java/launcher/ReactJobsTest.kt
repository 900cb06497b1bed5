/*
 * Drives the reactions a news detail offers through the app's real screens under Robolectric and
 * checks that the local backend server records them. Each test opens a detail through
 * FeedJobsTest's helpers. It then taps into the report dialog through the detail's more menu
 * (reportAction), or into the AI summary's sheet or a comment's menu. Most tests then poll with
 * Screens.waitFor until the reaction shows. It can show in the news's JSON from
 * FeedJobsTest.newsInfo, or in the block lists read through UserApiHolder as the app reads them.
 * The server starts before the class, and currentNewsId is cleared after every test.
 */
package launcher

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import api.UserApiHolder
import app.dialog.AiSummaryReportDialog
import app.dialog.CommentMenuDialog
import app.dialog.CustomReportDialogFragment
import app.dialog.NewsReportDialog
import androidx.fragment.app.FragmentActivity
import app.feed.NewsFeedAdapter
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.comment.CommentListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** React to a news from its detail's menu: report it as untrue or in
 * writing, block its source; report its AI summary, by kind or in writing; block a commenter. */
@RunWith(RobolectricTestRunner::class)
class ReactJobsTest {
    companion object {
        /** Before the first test's application starts, so that its base URL is the stand-in's. */
        @JvmStatic
        @BeforeClass
        fun startBackend() = Screens.startBackend()
    }

    /** A detail left open is reopened at the next start (see FeedJobsTest). */
    @After
    fun endProcess() {
        // As an @After method this also runs when the test fails, so a failed test cannot leave
        // its detail to be reopened in the next one.
        NewsApplication.currentNewsId = -1L
    }

    @Test
    fun fakeNewsReportReachesTheStandIn() {
        val detail = FeedJobsTest.openDetailFromFeed()
        // A missing extra gives 0, so a detail started without an id would make the test count
        // reports of news 0.
        val id = detail.intent.getLongExtra("intent_key_news_id", 0)
        // Counting first and waiting for exactly one more keeps reports left by earlier tests on
        // the same news from satisfying the check.
        val before = reports(id)
        reportAction(detail, R.id.action_fake_news).performClick()
        // waitFor drives the main looper in 100 ms steps between checks, so the app's request can
        // be sent and answered while the test waits up to 20 seconds.
        assertTrue("the report is sent", Screens.waitFor({ reports(id) == before + 1 }, 20000))
    }

    @Test
    fun writtenReportReachesTheStandIn() {
        val detail = FeedJobsTest.openDetailFromFeed()
        val id = detail.intent.getLongExtra("intent_key_news_id", 0)
        reportAction(detail, R.id.action_custom_report).performClick()
        // The custom report form is a DialogFragment of the detail, found through
        // AppLauncher.shownDialog once the tap has shown it.
        assertTrue("the report form shows", Screens.waitFor({ AppLauncher.shownDialog(detail) is CustomReportDialogFragment }, 5000))
        // The form has to be laid out before its widths and screen positions are read; half a
        // second of looper time lets that happen.
        Screens.settle(500)
        val form = AppLauncher.shownDialog(detail).requireDialog()
        // Its window has no background: the form's own is drawn over the detail.
        assertNotNull("the form has a background", (form.findViewById<View>(R.id.content)!!.parent as View).background)
        // Its field is wide enough to write in, Cancel and Submit stand under it.
        val field = form.findViewById<View>(R.id.content)!!
        // The width is in pixels, so 240dp is scaled by density: at xhdpi, density 2, the field
        // must be at least 480 px wide.
        assertTrue("the field is 240dp wide or more", field.width >= 240 * field.resources.displayMetrics.density)
        val fieldAt = IntArray(2).also { field.getLocationOnScreen(it) }
        for (id in listOf(R.id.action_cancel, R.id.action_submit)) {
            val at = IntArray(2).also { form.findViewById<View>(id)!!.getLocationOnScreen(it) }
            // Compares screen y positions: a button whose top is at 900 passes under a field at y
            // 500 that is 400 px high, since 900 >= 500 + 400.
            assertTrue("the buttons stand under the field", at[1] >= fieldAt[1] + field.height)
        }
        form.findViewById<EditText>(R.id.content)!!.setText("The photo shows another town")
        form.findViewById<View>(R.id.action_submit)!!.performClick()
        assertTrue("the report is sent", Screens.waitFor({
            // The written text is expected in the news's "feedback" array; the safe call with ==
            // true turns a missing array into a false check, so polling goes on.
            FeedJobsTest.newsInfo(id).getAsJsonArray("feedback")?.any { it.asString == "The photo shows another town" } == true
        }, 20000))
    }

    @Test
    fun aiSummaryReportReachesTheStandIn() {
        // The stand-in's news 5003 has an AI summary.
        val detail = FeedJobsTest.openDetailFromFeed(FeedJobsTest.openMain(), setOf(FeedJobsTest.newsInfo(5003).get("title").asString))
        // Picks the row of the detail's list that shows a view named "ai_feedback", which is the
        // head carrying the AI summary.
        val head = FeedJobsTest.row(FeedJobsTest.list(detail.window.decorView)) { FeedJobsTest.shown(it, "ai_feedback") != null }
        FeedJobsTest.shown(head, "ai_feedback").performClick()
        assertTrue("the report sheet shows", Screens.waitFor({ AppLauncher.shownDialog(detail) is AiSummaryReportDialog }, 5000))
        // Tapping the "not match" row of the sheet sends a report by kind, with no text to write.
        AppLauncher.shownDialog(detail).requireDialog().findViewById<View>(R.id.action_not_match)!!.performClick()
        assertTrue("the report is sent", Screens.waitFor({
            // The backend keeps reports by kind as integers in "aiFeedback"; the "not match" row
            // is expected to arrive as 2.
            FeedJobsTest.newsInfo(5003).getAsJsonArray("aiFeedback")?.any { it.asInt == 2 } == true
        }, 20000))
    }

    @Test
    fun aiSummaryWrittenReportReachesTheStandIn() {
        val detail = FeedJobsTest.openDetailFromFeed(FeedJobsTest.openMain(), setOf(FeedJobsTest.newsInfo(5003).get("title").asString))
        val head = FeedJobsTest.row(FeedJobsTest.list(detail.window.decorView)) { FeedJobsTest.shown(it, "ai_feedback") != null }
        FeedJobsTest.shown(head, "ai_feedback").performClick()
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(detail) is AiSummaryReportDialog }, 5000))
        // The written choice of the AI sheet leads on to the same custom report form the news menu
        // uses.
        AppLauncher.shownDialog(detail).requireDialog().findViewById<View>(R.id.action_not_custom)!!.performClick()
        assertTrue("the report form shows", Screens.waitFor({ AppLauncher.shownDialog(detail) is CustomReportDialogFragment }, 5000))
        Screens.settle(500)
        val form = AppLauncher.shownDialog(detail).requireDialog()
        form.findViewById<EditText>(R.id.content)!!.setText("The summary names another town")
        form.findViewById<View>(R.id.action_submit)!!.performClick()
        assertTrue("the report is sent with its news", Screens.waitFor({
            // A written AI summary report is expected in the same "feedback" array as a written
            // news report, under news 5003.
            FeedJobsTest.newsInfo(5003).getAsJsonArray("feedback")?.any { it.asString == "The summary names another town" } == true
        }, 20000))
    }

    @Test
    fun reportSheetShowsItsRowsOneBelowAnother() {
        val detail = FeedJobsTest.openDetailFromFeed()
        // The sheet is taken as the parent of the Report action, so every row of the report dialog
        // is among its children.
        val sheet = reportAction(detail, R.id.action_report).parent as ViewGroup
        // Only shown children count, so rows hidden for this news take no part in the overlap
        // check.
        val parts = (0 until sheet.childCount).map { sheet.getChildAt(it) }.filter { it.isShown }
        // More than four shown rows, each with a height, means the sheet has laid out its rows
        // rather than collapsed them.
        assertTrue("the sheet shows its rows", parts.size > 4 && parts.all { it.height > 0 })
        // Every pair is compared both ways; rows that merely touch pass, as when a ends at 200 and
        // b starts at 200.
        for (a in parts) for (b in parts) {
            assertTrue("${a.id} and ${b.id} overlap", a === b || a.bottom <= b.top || b.bottom <= a.top)
        }
        // A tap beside the rows closes the sheet (the detail's menu keeps one sheet for every detail).
        sheet.performClick()
        // A null shown dialog means the sheet is gone from the detail's fragment manager.
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(detail) == null }, 5000))
    }

    @Test
    fun blockedSourceIsSentAndLeavesTheFeed() {
        val main = FeedJobsTest.openMain()
        val list = FeedJobsTest.feed(main.window.decorView)
        val feed = list.adapter as NewsFeedAdapter
        // Takes the first ordinary news item of the feed; other kinds of feed items are skipped,
        // and a feed without any throws here.
        val news = feed.currentList.filterIsInstance<NewsModel.CommonNewsItem>().first().news
        val media = news.mediaId
        // A lambda, so every poll reads the adapter's current list and sees the source's news
        // leave it.
        val fromMedia = { feed.currentList.any { it is NewsModel.CommonNewsItem && it.news.mediaId == media } }
        // The row is found by the title of that same news and its click listener, so the detail
        // opened is that news's.
        FeedJobsTest.row(list) { it.hasOnClickListeners() && AppLauncher.showsText(it, setOf(news.title)) }.performClick()
        // awaitStarted gives the intent the feed started, and open builds that activity under
        // Robolectric.
        val detail = Screens.open(AppLauncher.awaitStarted(main, 5000))
        // Waiting for the title means the detail has loaded its news before its menu is used.
        Screens.waitFor({ AppLauncher.showsText(detail.window.decorView, setOf(news.title)) }, 20000)
        reportAction(detail, R.id.action_block).performClick()
        // The block is checked on the server's own list, read as the app reads it, not on the
        // app's state.
        assertTrue("the block is sent", Screens.waitFor({ media in blockedMedia() }, 20000))
        // The shorter wait only starts once the server has the block, so the feed's update is
        // timed from then.
        assertTrue("the feed hides the source's news", Screens.waitFor({ !fromMedia() }, 5000))
        // Read at once: the detail is expected to be finishing by the time the server and the feed
        // show the block.
        assertTrue("the detail closes", detail.isFinishing)
    }

    @Test
    fun blockedCommenterIsSentAndLeavesTheComments() {
        // The stand-in's news with comments of other users.
        val commented = listOf(5001L, 5002L, 5013L, 5025L).map { FeedJobsTest.newsInfo(it).get("title").asString }.toSet()
        val detail = FeedJobsTest.openDetailFromFeed(FeedJobsTest.openMain(), commented)
        FeedJobsTest.tapInContent(detail, "action_comment")
        // The comment list is a FragmentActivity, so its fragments can be searched for the list
        // fragment.
        val comments = Screens.open(AppLauncher.awaitStarted(detail, 5000)) as FragmentActivity
        val fragment = comments.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().first()
        // isSelf != 1 leaves out the app user's own comments, since only another user can be
        // blocked; it is re-read on every poll.
        val others = { fragment.adapter.items.filterIsInstance<CommentModel.CommentMain>().map { it.comment }.filter { it.isSelf != 1 } }
        assertTrue("the comments show", Screens.waitFor({ others().isNotEmpty() }, 20000))
        // The first other user's comment supplies both the row to tap and the user id to look for.
        val author = others().first()
        // The row is matched by the comment's text, so a user with several comments gets the first
        // row showing this one.
        val row = FeedJobsTest.row(FeedJobsTest.list(comments.window.decorView)) { AppLauncher.showsText(it, setOf(author.content)) }
        FeedJobsTest.shown(row, "action_more").performClick()
        // The list shows the menu in its own fragment manager.
        val menu = { fragment.childFragmentManager.fragments.filterIsInstance<CommentMenuDialog>().firstOrNull { it.dialog?.isShowing == true } }
        // The menu counts only once its dialog is showing, not when the fragment has merely been
        // added.
        assertTrue("the comment's menu shows", Screens.waitFor({ menu() != null }, 5000))
        menu()!!.requireDialog().findViewById<View>(R.id.ll_block_user)!!.performClick()
        // Checks the user id on the server's blocked list, fetched as the app fetches it.
        assertTrue("the block is sent", Screens.waitFor({ author.userId in blockedUsers() }, 20000))
        // The list must drop every comment of that user, not just the one whose menu was used.
        assertTrue("the list drops the user's comments", Screens.waitFor({ others().none { it.userId == author.userId } }, 5000))
    }

    /** Opens the detail's more menu, taps Report and returns the action of that id in the report dialog. */
    private fun reportAction(detail: Activity, id: Int): View {
        // Taps the view named "action_right_main_menu", which opens the detail's more menu as a
        // popup window.
        AppLauncher.click(detail, "action_right_main_menu")
        // Robolectric records the last popup shown by the application; right after the tap that is
        // the more menu.
        val menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The Report entry is found by its localised text inside the popup's content.
        FeedJobsTest.click(menu.contentView, detail.getString(R.string.App_Menu_Report))
        assertTrue("the report dialog shows", Screens.waitFor({ AppLauncher.shownDialog(detail) is NewsReportDialog }, 5000))
        // The action is looked up in the report dialog's window; a missing id throws here instead
        // of giving a null view.
        return AppLauncher.shownDialog(detail).requireDialog().findViewById<View>(id)!!
    }

    /** The users that the stand-in holds blocked for the app's user, asked as the app asks. */
    private fun blockedUsers() = runBlocking { UserApiHolder.request { fetchBlackUserList() } }
        .data?.data?.list.orEmpty().map { it.userId }

    /**
     * A news that has never been reported has no "untruthReports" field, which counts as 0
     * reports.
     */
    private fun reports(newsId: Long) = FeedJobsTest.newsInfo(newsId).get("untruthReports")?.asInt ?: 0

    /** The media that the stand-in holds blocked for the app's user, asked as the app asks. */
    private fun blockedMedia() = runBlocking { UserApiHolder.request { fetchBlackMediaList() } }
        .data?.data?.list.orEmpty().map { it.mediaId }
}
