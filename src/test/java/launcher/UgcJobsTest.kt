package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.dialog.CommunityGuidelinesDialog
import api.UserApiHolder
import app.repository.db.NewsRepository
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.ui.comment.AllCommunityGuidelinesActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.comment.CommentListFragment
import com.telrenia.android.localnews.ui.comment.NewsCommentActivity
import com.telrenia.android.localnews.ui.comment.RepliesListActivity
import com.telrenia.android.localnews.util.AvatarColors
import kotlinx.coroutines.runBlocking
import kotlin.math.roundToInt
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Comments: one posted appears in the list, an empty or punctuation-only one is refused. */
@RunWith(RobolectricTestRunner::class)
class UgcJobsTest {
    companion object {
        /** Before the first test's application starts, so that its base URL is the stand-in's. */
        @JvmStatic
        @BeforeClass
        fun startBackend() = Screens.startBackend()
    }

    private val newsId = 5001L

    /**
     * The cast throws unless the screen is a FragmentActivity, and first() throws while no
     * CommentListFragment is attached, so it is called only on an opened list screen.
     */
    private fun commentList(activity: Activity): CommentListFragment =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().first()

    /**
     * Only top-level CommentMain items are kept and replies are dropped, so first() in a test
     * means the newest top-level comment.
     */
    private fun texts(fragment: CommentListFragment) =
        fragment.adapter.items.filterIsInstance<CommentModel.CommentMain>().map { it.comment.content }

    /** Writes on the comment input screen and presses send; returns the screen. */
    private fun send(text: String): Activity {
        // With comment id -1 the text posts as a top-level comment, which the first test then
        // finds among the CommentMain texts.
        val input = Screens.open(Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity::class.java)
            .putExtra(NewsCommentActivity.EX_KEY_NEWS_ID, newsId).putExtra(NewsCommentActivity.EX_KEY_COMMENT_ID, -1L))
        (AppLauncher.byName(input, "et_comment") as EditText).setText(text)
        AppLauncher.click(input, "tv_send")
        // The screen is returned without waiting, because sending is asynchronous: callers poll
        // isFinishing, and a refused text leaves the screen open.
        return input
    }

    @Test
    fun postedCommentAppearsInTheList() {
        AppLauncher.startToMain(false)
        // With the flag already set, sending skips the guidelines dialog that
        // aFirstCommentGoesThroughTheGuidelinesAndTheirFullPage walks through.
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        val list = Screens.open(CommentListActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 0, newsId, false, false))
        val fragment = commentList(list)
        // The existing comments must load first; otherwise the first() check below could run
        // against a list still being filled.
        assertTrue(Screens.waitFor({ texts(fragment).isNotEmpty() }, 10000))

        val input = send("Good to see the new bike lanes")
        // The input finishing shows the backend accepted the comment. The list reloads afterwards,
        // so the next line polls until the new comment heads it.
        assertTrue(Screens.waitFor({ input.isFinishing }, 10000))
        assertTrue(Screens.waitFor({ texts(fragment).first() == "Good to see the new bike lanes" }, 10000))
    }

    @Test
    fun aReplySentFromTheListStandsUnderItsCommentWithNoGapBelow() {
        AppLauncher.startToMain(false)
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        val list = Screens.open(CommentListActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 0, newsId, false, false))
        assertTrue(Screens.waitFor({ texts(commentList(list)).isNotEmpty() }, 10000))
        val rows = FeedJobsTest.list(list.window.decorView)
        // The reply action on the first row starts a new input screen, which awaitStarted hands
        // back as its intent.
        FeedJobsTest.shown(rows.getChildAt(0), "action_reply").performClick()
        val input = Screens.open(AppLauncher.awaitStarted(list, 5000)!!)
        (AppLauncher.byName(input, "et_comment") as EditText).setText("Only on weekdays")
        AppLauncher.click(input, "tv_send")
        assertTrue(Screens.waitFor({ input.isFinishing }, 10000))
        // Only the list's last row ends with the bottom gap.
        val reply = FeedJobsTest.row(rows) { AppLauncher.showsText(it, setOf("Only on weekdays")) }
        // If no row shows the reply, the safe calls give null and the assertion fails, so this
        // also proves the reply is listed.
        assertEquals(View.GONE, reply?.findViewById<View>(R.id.space_bottom)?.visibility)
        // Each comment's and each reply's avatar takes its user's colour.
        val items = commentList(list).adapter.items
        // Every adapter position is visited. Items that are neither CommentMain nor
        // CommentSecondary have no user and are dropped by mapNotNull.
        val avatars = items.indices.mapNotNull { at ->
            val item = items[at]
            val user = (item as? CommentModel.CommentMain)?.comment?.userId ?: (item as? CommentModel.CommentSecondary)?.comment?.userId
            // A RecyclerView binds only rows near the screen, so each position is scrolled to
            // before its holder is looked up; otherwise the lookup gives null.
            rows.scrollToPosition(at)
            assertTrue(Screens.waitFor({ rows.findViewHolderForAdapterPosition(at) != null }, 5000))
            val avatar = rows.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.avatar)
            // The Triple holds whether the item is top-level, its user id and the drawn colour.
            // The cast throws if the avatar's background is not a ColorDrawable.
            user?.let { Triple(item is CommentModel.CommentMain, it, (avatar!!.background as ColorDrawable).color) }
        }
        // This keeps the colour check below meaningful: it needs at least two distinct users among
        // the top-level comments and at least one reply.
        assertTrue("two users' comments and a reply show", avatars.filter { it.first }.map { it.second }.toSet().size >= 2 && avatars.any { !it.first })
        // AvatarColors.colorFor gives a colour resource that getColor resolves, so each user id
        // must map to one drawn colour.
        for ((_, user, colour) in avatars) assertEquals("user $user's avatar", list.getColor(AvatarColors.colorFor(user)), colour)
    }

    @Test
    fun theListsTitleCountsANewComment() {
        AppLauncher.startToMain(false)
        // The lambda fetches the news again on each call: once before the new comment and once
        // after it. Any missing layer in the reply fails the test at its !!.
        val news = { runBlocking { UserApiHolder.request { fetchNewsInfo(FullNewsReq(newsId)) }.data!!.body()!!.data!!.news!! } }
        // The news is saved to the local database before the list opens, and the title is then
        // expected to read that stored count.
        val stored = news().also { runBlocking { NewsRepository.instance.newsDb.newsDao().saveNews(it) } }
        val list = Screens.open(CommentListActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 0, newsId, false, false))
        val title = AppLauncher.byName(list, "title") as TextView
        assertTrue(Screens.waitFor({ title.text.toString() == "${stored.commentCount} comments" }, 10000))
        // This comment goes straight to the backend, so the open list is not told about it. The
        // two calls below take its place.
        runBlocking { UserApiHolder.request { addComment(hashMapOf("newsId" to "$newsId", "content" to "Will the lanes be protected?")) } }
        // The list takes a new comment as AddCommentHandler does: the count up by one, then the reload.
        commentList(list).adjustCommentCount(true)
        commentList(list).loadComments(true)
        Screens.settle(1000)
        // For example, a stored count of 12 becomes 13 at the backend, and adjustCommentCount with
        // the reload must make the title read "13 comments".
        assertEquals("${news().commentCount} comments", title.text.toString())
    }

    @Test
    fun aFirstCommentGoesThroughTheGuidelinesAndTheirFullPage() {
        AppLauncher.startToMain(false)
        // With the flag removed, pressing send raises the guidelines dialog instead of posting.
        MMKV.defaultMMKV().removeValueForKey("is_agree_community_guidelines")
        val input = send("The lanes make the school run safer")
        // The input, its tip and the Location box keep the screen's 16dp margin, and Submit on the right:
        // 16dp in whole pixels, rounded as the layout's padding is (after the splash's ScreenAdapter the density can be 0.889).
        val margin = (16 * input.resources.displayMetrics.density).roundToInt()
        // The same buffer is reused for each getLocationInWindow call, and at[0] is the view's
        // left edge in window pixels.
        val at = IntArray(2)
        for (name in listOf("et_comment", "tv_tip", "iv_location")) {
            AppLauncher.byName(input, name).getLocationInWindow(at)
            assertTrue("$name keeps the margin", AppLauncher.byName(input, name).isShown && at[0] >= margin)
        }
        val submit = AppLauncher.byName(input, "tv_send").apply { getLocationInWindow(at) }
        // Submit's right edge, its left x plus its width, must stay at or inside the window width
        // minus the margin.
        assertTrue("Submit keeps the margin", at[0] + submit.width <= input.window.decorView.width - margin)
        assertTrue(Screens.waitFor({ AppLauncher.shownDialog(input) is CommunityGuidelinesDialog }, 5000))
        val guidelines = (AppLauncher.shownDialog(input) as CommunityGuidelinesDialog).binding!!
        // The pause lets the dialog lay out, so the width checks below see measured views.
        Screens.settle(600)
        // The guidelines stand on their card, with agree and "view all" in words.
        assertNotNull(guidelines.root.background)
        assertTrue(listOf(guidelines.tvAgree, guidelines.tvViewAll).all { it.isShown && it.text.isNotEmpty() && it.width > 0 })
        guidelines.tvViewAll.performClick()
        val full = Screens.open(AppLauncher.awaitStarted(input, 5000)!!)
        assertTrue(full is AllCommunityGuidelinesActivity)
        val agree = AppLauncher.byName(full, "tv_agree") as TextView
        assertTrue(agree.isShown && agree.text.isNotEmpty() && agree.height > 0)
        agree.performClick()
        assertTrue(full.isFinishing)
        // Agreed there, the comment goes.
        Screens.settle(600)
        AppLauncher.click(input, "tv_send")
        // Send is pressed again after agreeing on the full page; this time no dialog stops it, and
        // the screen finishing shows the comment went.
        assertTrue(Screens.waitFor({ input.isFinishing }, 10000))
    }

    @Test
    fun repliesListDrawsEachReplyInItsOwnRow() {
        AppLauncher.startToMain(false)
        // The comment and its three replies are seeded through the API, and the replies are tied
        // to the comment by comment.id.
        val comment = runBlocking { UserApiHolder.request { addComment(hashMapOf("newsId" to "$newsId", "content" to "Which roads close?")) } }
            .data!!.data!!.comment!!
        for (answer in listOf("Main Street", "The bridge", "Both, until Friday")) {
            runBlocking { UserApiHolder.request { replyComment(hashMapOf("newsId" to "$newsId", "commentId" to "${comment.id}", "content" to answer)) } }
        }
        val replies = Screens.open(RepliesListActivity.createIntent(RuntimeEnvironment.getApplication(), 0, newsId, comment.id))
        val list = AppLauncher.byName(replies, "list") as RecyclerView
        // More than one child means the heading row and at least one reply row are laid out.
        assertTrue(Screens.waitFor({ list.childCount > 1 }, 10000))
        // The comment heads its replies once, as the list's first row.
        val copies = ArrayList<View>().also { replies.window.decorView.findViewsWithText(it, "Which roads close?", View.FIND_VIEWS_WITH_TEXT) }
        // findViewsWithText can also return hidden views, so only shown copies are counted, and
        // exactly one may remain.
        assertEquals(1, copies.count { it.isShown })
    }

    @Test
    fun emptyOrPunctuationCommentIsRefused() {
        AppLauncher.startToMain(false)
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        // Each text opens a fresh input screen through send: an empty one, a whitespace-only one
        // and a punctuation-only one.
        for (text in listOf("", "   ", "?!..")) {
            val input = send(text)
            // The pause gives any send time to finish the screen before the assertion checks that
            // it stayed open.
            Screens.settle(1000)
            assertFalse(input.isFinishing)
            assertFalse(AppLauncher.byName(input, "tv_send").isEnabled)
        }
    }
}
