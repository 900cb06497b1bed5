package launcher

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import api.UserApiHolder
import app.feed.FeedAdapter
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.comment.CommentListFragment
import com.telrenia.android.localnews.ui.comment.NewsCommentActivity
import com.telrenia.android.localnews.ui.home.NoticeFragment
import com.telrenia.android.localnews.ui.mycontent.MyContentActivity
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import viewmodel.PostViewModel

/** Comments, posts with own content, and the notification inbox, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UgcJobsTest {
    companion object {
        /** Before the first test's application starts, so that its base URL is the stand-in's. */
        @JvmStatic
        @BeforeClass
        fun startBackend() = Screens.startBackend()
    }

    private val newsId = 5001L

    private fun commentList(activity: Activity): CommentListFragment =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().first()

    private fun texts(fragment: CommentListFragment) =
        fragment.adapter.items.filterIsInstance<CommentModel.CommentMain>().map { it.comment.content }

    /** Writes on the comment input screen and presses send; returns the screen. */
    private fun send(text: String): Activity {
        val input = Screens.open(Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity::class.java)
            .putExtra(NewsCommentActivity.EX_KEY_NEWS_ID, newsId).putExtra(NewsCommentActivity.EX_KEY_COMMENT_ID, -1L))
        (AppLauncher.byName(input, "et_comment") as EditText).setText(text)
        AppLauncher.click(input, "tv_send")
        return input
    }

    @Test
    fun postedCommentAppearsInTheList() {
        AppLauncher.startToMain(false)
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        val list = Screens.open(CommentListActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 0, newsId, false, false))
        val fragment = commentList(list)
        assertTrue(Screens.waitFor({ texts(fragment).isNotEmpty() }, 10000))

        val input = send("Good to see the new bike lanes")
        assertTrue(Screens.waitFor({ input.isFinishing }, 10000))
        assertTrue(Screens.waitFor({ texts(fragment).first() == "Good to see the new bike lanes" }, 10000))
    }

    @Test
    fun emptyOrPunctuationCommentIsRefused() {
        AppLauncher.startToMain(false)
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        for (text in listOf("", "   ", "?!..")) {
            val input = send(text)
            Screens.settle(1000)
            assertFalse(input.isFinishing)
            assertFalse(AppLauncher.byName(input, "tv_send").isEnabled)
        }
    }

    @Test
    fun postedContentAppearsInOwnContentWithItsPicture() {
        AppLauncher.startToMain(false)
        val picture = File.createTempFile("post", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val viewModel = PostViewModel()
        val text = "The farmers market moves to the river park this weekend, stalls open at eight."
        viewModel.postUgcContent(RuntimeEnvironment.getApplication(), text, City(), emptyList(), listOf(Uri.fromFile(picture)), false)
        assertTrue(Screens.waitFor({ viewModel.ugcPostResultLiveData.value != null }, 10000))
        assertEquals(true, viewModel.ugcPostResultLiveData.value!!.first)

        val own = Screens.open(Intent(RuntimeEnvironment.getApplication(), MyContentActivity::class.java))
        assertTrue(Screens.waitFor({ AppLauncher.listWithItems(own.window.decorView)?.adapter is FeedAdapter }, 10000))
        val post = (AppLauncher.listWithItems(own.window.decorView)!!.adapter as FeedAdapter).items.first()
        assertEquals(text, post.realPostContent!!.content)
        val image = URL(post.realPostContent!!.imgList.first().bigUrl)
        assertTrue(image.toString().startsWith(System.getProperty("api.base.url") + "upload/"))
        assertTrue(image.openStream().use { it.readBytes() }.contentEquals(byteArrayOf(1, 2, 3, 4)))
    }

    @Test
    fun inboxListsTheStandInsNotices() {
        AppLauncher.startToMain(false)
        val mine = runBlocking {
            UserApiHolder.request { addComment(hashMapOf("newsId" to "$newsId", "content" to "Who is organising this?")) }
        }.data!!.data!!.comment!!
        // Another user (a request without the app's token) replies to it.
        val other = URL(System.getProperty("api.base.url") + "api/interact/reply").openConnection() as HttpURLConnection
        other.requestMethod = "POST"
        other.doOutput = true
        other.setRequestProperty("Content-Type", "application/json")
        other.outputStream.use { it.write("""{"newsId":$newsId,"commentId":${mine.id},"content":"The city council"}""".toByteArray()) }
        assertEquals(200, other.responseCode)

        val inbox = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.me.notice.NoticeActivity"))
        (inbox as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first().switchTab(3)
        assertTrue(Screens.waitFor({ AppLauncher.showsText(inbox.window.decorView, setOf("replied to you")) }, 10000))
    }
}
