/*
 * Checks the reading history screen under Robolectric: its News tab's rows and its Video tab's
 * list and pager. The News test writes three news into the app's database as read. It then opens
 * the history and measures the first row to see that the row's parts are laid out side by side and
 * in one line. The Video test watches two videos in the main screen's video tab and opens the
 * history's Video tab. It then checks their order, and checks that a tap starts the read detail
 * pager at the tapped video. Both tests read app state through the same repository the screens
 * use.
 */
package launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.UserApiHolder
import app.readnews.ReadNewsFragment
import app.readnews.ReadVideoFragment
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.FullNewsReq
import app.repository.db.NewsRepository
import app.video.ReadDetailFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.home.video.BaseVideoFragment

/** The reading history's videos: a watched video is listed and opens the pager of the read videos at it. */
@RunWith(RobolectricTestRunner::class)
class ReadHistoryJobsTest {
    /**
     * JUnit builds a new instance for every test, so this runs before each one; startBackend
     * returns at once after the server has been started.
     */
    init {
        Screens.startBackend()
    }

    /**
     * A fixed 360x720dp screen at density 2 makes the row's sizes the same wherever the test runs.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun readNewsAreListedRowByRowUnderTitledTabs() {
        AppLauncher.startToMain(false)
        runBlocking {
            val repository = NewsRepository.instance
            for (id in 5001L..5003L) {
                // Each news is fetched from the server the way the app fetches it; a null anywhere
                // along the chain fails the test.
                val news = UserApiHolder.request { fetchNewsInfo(FullNewsReq(id)) }.data!!.body()!!.data!!.news!!
                repository.newsDb.newsDao().saveNews(news)
                // The news is marked read and given a read time, so the history, which lists read
                // news, shows it.
                repository.newsDb.newsDao().updateReadState(news.newsId, 1)
                // The loop's id is the second argument, so the three news get distinct increasing
                // values 5001, 5002 and 5003.
                repository.updateReadTime(news.newsId, id)
            }
        }
        val history = Screens.open(AppLauncher.intent(FeedJobsTest.HISTORY)) as FragmentActivity
        val tabs = AppLauncher.byName(history, "layout") as TabLayout
        // Checks the tab titles exactly and in order, so News is tab 0 and Video tab 1.
        assertEquals(listOf("News", "Video"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val news = { history.supportFragmentManager.fragments.filterIsInstance<ReadNewsFragment>().firstOrNull()?.view }
        // More than one row must be shown before the first row is measured; a single row could
        // still be placeholder content.
        assertTrue(Screens.waitFor({ (news()?.let { AppLauncher.listWithItems(it) }?.childCount ?: 0) > 1 }, 10000))
        // a row's blurred and sharp pictures stand one over the other, not one under the other
        val row = AppLauncher.listWithItems(news()!!)!!.getChildAt(0)
        val picture = row.findViewById<View>(R.id.news_image)!!.height
        // If the two pictures were stacked, the row would be at least the title plus two picture
        // heights: with a 40 px title and 100 px pictures it must stay under 240.
        assertTrue(row.height < row.findViewById<View>(R.id.news_title)!!.height + 2 * picture)
        // its list bar (icon, source, time, more) is one line, and the row shows the time once
        assertTrue(row.findViewById<View>(R.id.like_share_view)!!.height < 2 * row.findViewById<View>(R.id.iv_report)!!.height)
        val time = row.findViewById<TextView>(R.id.tv_time)!!.text.toString()
        // The time text must appear exactly once among the row's shown texts, so a second visible
        // copy fails the test.
        assertEquals(1, texts(row).count { it == time })
    }

    /**
     * Collects the texts of shown TextViews depth first; a hidden view adds nothing and neither do
     * its children, and other leaves add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun watchedVideosAreListedLatestFirstAndOpenTheHistoryPagerAtTheTappedOne() {
        val main = AppLauncher.startToMain(false) as FragmentActivity
        // Switches to the video tab, whose fragment starts playing the first video.
        AppLauncher.selectTab(main, "navigation_video")
        val tab = { main.supportFragmentManager.fragments.filterIsInstance<BaseVideoFragment>().firstOrNull { it.isVisible } }
        // Two videos are needed: one watched on opening and one after a swipe.
        assertTrue(Screens.waitFor({ (tab()?.videoAdapter?.items?.size ?: 0) >= 2 }, 10000))
        val (older, newer) = tab()!!.videoAdapter.items.take(2).map { it.news }
        // the first video is watched, then a swipe watches the second
        val watched = { news: News -> runBlocking { NewsRepository.instance.getNewsById(news.newsId)!!.lastReadTime } > 0 }
        assertTrue(Screens.waitFor({ watched(older) }, 5000))
        // Without animation the pager moves to the second video at once, which marks it watched.
        tab()!!.binding!!.viewPager.setCurrentItem(1, false)
        assertTrue(Screens.waitFor({ watched(newer) }, 5000))
        val history = Screens.open(AppLauncher.intent(FeedJobsTest.HISTORY)) as FragmentActivity
        (AppLauncher.byName(history, "pager") as ViewPager2).currentItem = 1
        val videos = { history.supportFragmentManager.fragments.filterIsInstance<ReadVideoFragment>().firstOrNull()?.view }
        assertTrue("the read videos are listed", Screens.waitFor({
            videos()?.let { AppLauncher.showsText(it, setOf(older.title, newer.title)) } == true }, 20000))
        val list = AppLauncher.listWithItems(videos()!!) as RecyclerView
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // The newer video's row must come before the older one's; both rows were shown by the wait
        // above.
        assertTrue("the latest watched first", rows.indexOfFirst { AppLauncher.showsText(it, setOf(newer.title)) } <
            rows.indexOfFirst { AppLauncher.showsText(it, setOf(older.title)) })
        val row = FeedJobsTest.row(list) { AppLauncher.showsText(it, setOf(older.title)) }
        assertNotNull(row)
        row!!.performClick()
        val started = AppLauncher.awaitStarted(history, 5000)
        // The history starts a generic detail activity whose fragment class is named in this
        // extra.
        assertEquals(ReadDetailFragment::class.java.name, started.getStringExtra("intent_detail_fragment"))
        val detail = Screens.open(started) as FragmentActivity
        val page = { detail.supportFragmentManager.fragments.filterIsInstance<ReadDetailFragment>().firstOrNull() }
        assertTrue("the pager holds the read videos, latest read first", Screens.waitFor({
            // The pager's items are expected in read order, latest first, so the older video is at
            // index 1.
            page()?.videoAdapter?.items?.map { it.news.newsId } == listOf(newer.newsId, older.newsId) }, 10000))
        // The tapped older video sits at index 1, so the pager must open there, not at its first
        // page.
        assertTrue("it opens at the tapped video", Screens.waitFor({ page()!!.binding?.viewPager?.currentItem == 1 }, 5000))
    }
}
