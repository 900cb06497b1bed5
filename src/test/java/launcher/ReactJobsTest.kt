package launcher

import android.app.Activity
import android.view.View
import android.widget.EditText
import api.UserApiHolder
import app.dialog.CustomReportDialogFragment
import app.dialog.NewsReportDialog
import app.feed.NewsFeedAdapter
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** React to a news from its detail's menu (issue 10, J7): report it as untrue or in
 * writing, block its source. */
@RunWith(RobolectricTestRunner::class)
class ReactJobsTest {

    @Test
    fun fakeNewsReportReachesTheStandIn() {
        val detail = FeedJobsTest.openDetailFromFeed()
        val id = detail.intent.getLongExtra("intent_key_news_id", 0)
        val before = reports(id)
        reportAction(detail, R.id.action_fake_news).performClick()
        assertTrue("the report is sent", Screens.waitFor({ reports(id) == before + 1 }, 20000))
    }

    @Test
    fun writtenReportReachesTheStandIn() {
        val detail = FeedJobsTest.openDetailFromFeed()
        val id = detail.intent.getLongExtra("intent_key_news_id", 0)
        reportAction(detail, R.id.action_custom_report).performClick()
        assertTrue("the report form shows", Screens.waitFor({ AppLauncher.shownDialog(detail) is CustomReportDialogFragment }, 5000))
        Screens.settle(500)
        val form = AppLauncher.shownDialog(detail).requireDialog()
        form.findViewById<EditText>(R.id.content)!!.setText("The photo shows another town")
        form.findViewById<View>(R.id.action_submit)!!.performClick()
        assertTrue("the report is sent", Screens.waitFor({
            FeedJobsTest.newsInfo(id).getAsJsonArray("feedback")?.any { it.asString == "The photo shows another town" } == true
        }, 20000))
    }

    @Test
    fun blockedSourceIsSentAndLeavesTheFeed() {
        val main = FeedJobsTest.openMain()
        val list = FeedJobsTest.feed(main.window.decorView)
        val feed = list.adapter as NewsFeedAdapter
        val news = feed.currentList.filterIsInstance<NewsModel.CommonNewsItem>().first().news
        val media = news.mediaId
        val fromMedia = { feed.currentList.any { it is NewsModel.CommonNewsItem && it.news.mediaId == media } }
        FeedJobsTest.row(list) { it.hasOnClickListeners() && AppLauncher.showsText(it, setOf(news.title)) }.performClick()
        val detail = Screens.open(AppLauncher.awaitStarted(main, 5000))
        Screens.waitFor({ AppLauncher.showsText(detail.window.decorView, setOf(news.title)) }, 20000)
        reportAction(detail, R.id.action_block).performClick()
        assertTrue("the block is sent", Screens.waitFor({ media in blockedMedia() }, 20000))
        assertTrue("the feed hides the source's news", Screens.waitFor({ !fromMedia() }, 5000))
        assertTrue("the detail closes", detail.isFinishing)
    }

    /** Opens the detail's more menu, taps Report and returns the action of that id in the report dialog. */
    private fun reportAction(detail: Activity, id: Int): View {
        AppLauncher.click(detail, "action_right_main_menu")
        val menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        FeedJobsTest.click(menu.contentView, detail.getString(R.string.App_Menu_Report))
        assertTrue("the report dialog shows", Screens.waitFor({ AppLauncher.shownDialog(detail) is NewsReportDialog }, 5000))
        return AppLauncher.shownDialog(detail).requireDialog().findViewById<View>(id)!!
    }

    private fun reports(newsId: Long) = FeedJobsTest.newsInfo(newsId).get("untruthReports")?.asInt ?: 0

    /** The media that the stand-in holds blocked for the app's user, asked as the app asks. */
    private fun blockedMedia() = runBlocking { UserApiHolder.request { fetchBlackMediaList() } }
        .data?.data?.list.orEmpty().map { it.mediaId }
}
