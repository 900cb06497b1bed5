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

/** Posts with own content, and the notification inbox, against the backend stand-in (not passing yet). */
@RunWith(RobolectricTestRunner::class)
class UgcPostJobsTest {
    companion object {
        /** Before the first test's application starts, so that its base URL is the stand-in's. */
        @JvmStatic
        @BeforeClass
        fun startBackend() = Screens.startBackend()
    }

    private val newsId = 5001L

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
