/*
 * Bottom-sheet dialog for reporting or hiding one comment, identified by the ids passed in.
 * initViews loads the news row on IO, and that row later picks the analytics object type. It also
 * makes the guidelines phrase in the tip a clickable link. Four reason rows each send a report,
 * then close both dialogs. The hide row marks the comment hidden locally and posts a sticky event.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.bus.appEventBus
import app.news.util.Analytics
import app.news.util.LinkClickSpan
import app.news.util.setDebouncedClickListener as click
import app.repository.db.NewsRepository
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.HiddenCommentEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.CommentRecord
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.comment.AllCommunityGuidelinesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ReportCommentBinding

/**
 * All ids default to 0; they go as strings into the report request and form the lookup key when
 * hiding.
 */
class ReportCommentDialog(
    private val commentSource: Int = 0,
    private val newsId: Long = 0,
    private val commentId: Long = 0,
    private val userId: Long = 0,
) : BaseBottomDialogFragment<ReportCommentBinding>() {

    /**
     * The loading dialog is built only on the first report submission, then reused.
     */
    private val lazyRecord = lazy {
        LoadingDialog()
    }

    private val database: NewsDb = NewsDb.getInstance(NewsApplication.INSTANCE)
    /**
     * Stays null until the IO load in initViews finishes; until then getObjType falls back to
     * commentSource.
     */
    private var news: News? = null
    /**
     * Set once a report request returns, so the dismiss that follows does not also log a close
     * click.
     */
    var submitted = false

    override fun createBinding() = ReportCommentBinding.inflate(LayoutInflater.from(context))

    override fun onDismiss(dialog: DialogInterface) {
        if (!submitted) {
            Analytics.logEvent(
                "Comment_Report_Close_Click",
                "ObjType",
                getObjType()
            )
        }
        super.onDismiss(dialog)
    }

    override fun initViews() {
        // Comment_Report is logged after the news lookup, so its object type can reflect the
        // loaded item.
        lifecycleScope.launch(Dispatchers.IO) {
            news = NewsRepository(NewsDb.getInstance(requireContext())).getNewsById(newsId)
            Analytics.logEvent(
                "Comment_Report",
                "ObjType",
                getObjType()
            )
        }
        binding?.let {
            val guide = getString(R.string.App_Comment_Guide)
            val string = getString(R.string.App_Comment_Remove)
                .format(guide)
            val content = SpannableString(string)
            val colorSpan = LinkClickSpan(ContextCompat.getColor(requireContext(), R.color.t6)) {
                Analytics.logEvent(
                    "Comment_Report_CommunityGuidelines_Click",
                    "ObjType",
                    getObjType()
                )
                AllCommunityGuidelinesActivity.launcher.start(requireActivity(), false)
            }
            // The span covers the first occurrence of the guide phrase, from its index to index
            // plus its length.
            val start = string.indexOf(guide)
            content.setSpan(
                colorSpan,
                start,
                start + guide.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod the TextView would not deliver clicks to the span.
            it.tvTip.movementMethod = LinkMovementMethod.getInstance()
            it.tvTip.text = content
        }
    }

    override fun initListeners() {
        binding?.let {
            it.actionClose.click {
                dismiss()
            }

            // Reason codes sent to the server: 1 violence or crime, 2 abuse or vulgarities, 3 hate
            // speech or bias, 4 fraud or spam.
            it.tvViolence.click {
                Analytics.logEvent(
                    "Comment_Report_ViolenceCrime_Click",
                    "ObjType",
                    getObjType()
                )
                submitReport(1)
            }

            it.tvSafety.click {
                Analytics.logEvent(
                    "Comment_Report_AbuseVulgarities_Click",
                    "ObjType",
                    getObjType()
                )
                submitReport(2)
            }

            it.tvContent.click {
                Analytics.logEvent(
                    "Comment_Report_HateSpeechBias_Click",
                    "ObjType",
                    getObjType()
                )
                submitReport(3)
            }

            it.tvIntegrity.click {
                Analytics.logEvent(
                    "Comment_Report_FraudSpam_Click",
                    "ObjType",
                    getObjType()
                )
                submitReport(4)
            }

            it.tvHide.click {
                Analytics.logEvent(
                    "Comment_Report_HideThisComment_Click",
                    "ObjType",
                    getObjType()
                )
                // Runs in the activity's scope, not this dialog's; hiding does not dismiss the
                // dialog.
                requireActivity().lifecycleScope.launch {
                    hideComment()
                }
            }
        }
    }

    /**
     * The order of checks matters. A historyToday item gives "3" even if it is a short video, and
     * a short video gives "4". Any other item, or a row not yet loaded, gives commentSource as
     * text, so 0 becomes "0".
     */
    private fun getObjType() = news?.let { item ->
        when {
            item.type == "historyToday" -> {
                "3"
            }

            item.isShortVideo -> {
                "4"
            }

            else -> {
                commentSource.toString()
            }
        }
    } ?: commentSource.toString()

    /**
     * Shows the loading dialog, awaits the request, marks submitted, then closes both dialogs. The
     * objType field sends raw commentSource, not getObjType.
     */
    private fun submitReport(type: Int) {
        requireActivity().lifecycleScope.launch {
            lazyRecord.value.showInternal(childFragmentManager)
            UserApiHolder.request { reportInteraction(hashMapOf("newsId" to "$newsId", "commentId" to "$commentId", "replyId" to "$userId", "objType" to "$commentSource", "type" to "$type")) }
            submitted = true
            lazyRecord.value.dismiss()
            dismiss()
        }
    }

    /**
     * Reuses the first stored record for the three ids, or builds one with its last two fields 0,
     * then sets show to 0 and inserts it.
     */
    suspend fun hideComment() {
        withContext(Dispatchers.IO) {
            val likes = database.getLikeDao().queryByNewsIdRange(newsId, commentId, userId)
            val record = if (likes.isEmpty()) {
                CommentRecord(newsId, commentId, userId, 0, 0)
            } else {
                likes[0]
            }
            record.show = 0
            database.getLikeDao().insert(record)
        }
        // Posted only after the database write finishes; nothing is posted when appEventBus is
        // null.
        appEventBus?.postSticky(
            false, HiddenCommentEvent::class.java.name, HiddenCommentEvent(
                newsId,
                commentId,
                userId
            )
        )
    }
}
