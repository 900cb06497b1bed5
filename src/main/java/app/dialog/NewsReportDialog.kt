/*
 * Bottom-sheet menu of actions on one news item: mark it not interesting, report it as fake, block
 * or unblock its author, report the author, open a custom report, and edit tags. The caller sets
 * news (and, if it wants, actionCallback) and then calls showReportDialog, which stores the
 * fragment manager and the page name before it shows the sheet. Setup code reads fromPage and news
 * to pick which rows, texts and icons appear. Each click handler logs analytics and starts
 * background work or hands off to another dialog, then dismisses. tagBeans is filled by a
 * background load only for the "NewsList" page and is later copied into the tag dialog.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.feed.ListTag
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import app.ui.base.Dismissible
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.widget.MakeNewsNoInterested
import com.telrenia.android.localnews.widget.ReportFakeNews
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.DialogNewsReportBinding
import repository.UserNewsTagRepository

/**
 * The base class is typed with plain ViewBinding, so every use of binding below casts it to a
 * nullable DialogNewsReportBinding and skips the work when it is null.
 */
class NewsReportDialog : BaseBottomDialogFragment<ViewBinding>() {

    /**
     * Filled only by the "NewsList" tag load, and only when that load returns tags. The tag row's
     * click handler copies it into the tag dialog.
     */
    private var tagBeans = arrayListOf<ListTag>()
    /**
     * Set only by showReportDialog. While it is null, the custom report and tag actions cannot
     * open their dialogs.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * When null, the rows keep their layout texts and icons, and most actions only dismiss.
     */
    var news: News? = null
    /**
     * Compared against "me", "NewsList", "menu" and "Video". Any other value falls through to the
     * default branches.
     */
    var fromPage: String = ""
    /**
     * Created on the first tag click and then reused, which is why its lists are cleared before
     * each showing.
     */
    var tagDialog: NewsTagsDialog? = null
    /**
     * When set, it replaces the built-in block and report handling and its analytics. It receives
     * code 1 for block and 2 for report, with the host activity and the news item.
     */
    var actionCallback: ((Int, FragmentActivity, News) -> Unit)? = null
    var customReportHelper = CustomReportDialogFragment()

    /**
     * The user-tag load is started and not awaited, so it may still be running when the sheet
     * appears. The elvis chain picks one branch by objType. Video and New log fromPage, Discuss
     * logs the fixed value "Election_Post", and Post logs nothing. A null news item, or one of
     * another type, logs nothing.
     */
    fun showReportDialog(fm: FragmentManager, from: String) {
        // This scope is not tied to any lifecycle, so the load keeps running after the dialog is
        // gone.
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            UserNewsTagRepository.loadUserTags()
        }
        fragmentManager = fm
        // Assigned before showInternal, so the page name is already in place when the views are
        // configured.
        fromPage = from;
        news?.takeIf { it.objType == ObjTypeEnum.Video.type }?.let {
            Analytics.logEvent("Sum_NoneInterested_Dialog_Show", "From", fromPage)
        } ?: news?.takeIf { it.objType == ObjTypeEnum.New.type }?.let {
            Analytics.logEvent("Sum_NoneInterested_Dialog_Show", "From", fromPage)
        } ?: news?.takeIf { it.objType == ObjTypeEnum.Post.type }?.let {
            // posts send no event
        } ?: news?.takeIf { it.objType == ObjTypeEnum.Discuss.type }?.let {
            Analytics.logEvent("Sum_NoneInterested_Dialog_Show", "From", "Election_Post")
        }
        showInternal(fm)
    }


    /**
     * The layout is inflated without a parent. Each required lookup throws a NullPointerException
     * that names the missing resource id.
     */
    override fun createBinding(): ViewBinding {
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_news_report, null, false)

        // Every view of the layout has to be present, the first missing one fails the inflation
        fun <T : View> required(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val actionBlock = required<ConstraintLayout>(R.id.action_block)
        val actionCustomReport = required<ConstraintLayout>(R.id.action_custom_report)
        val actionFakeNews = required<ConstraintLayout>(R.id.action_fake_news)
        val actionNoInterested = required<ConstraintLayout>(R.id.action_no_interested)
        val actionReport = required<ConstraintLayout>(R.id.action_report)
        val actionTag = required<ConstraintLayout>(R.id.action_tag)
        // Looked up only to check that it exists. It is not passed to the binding.
        required<TextView>(R.id.block_desc)
        val blockTitle = required<TextView>(R.id.block_title)
        required<TextView>(R.id.custom_desc)
        required<TextView>(R.id.custom_title)
        val fakeDesc = required<TextView>(R.id.fake_desc)
        val fakeTitle = required<TextView>(R.id.fake_title)
        val icBlock = required<AppCompatImageView>(R.id.ic_block)
        required<AppCompatImageView>(R.id.ic_custom)
        required<AppCompatImageView>(R.id.ic_fake)
        required<AppCompatImageView>(R.id.ic_interested)
        val icReport = required<AppCompatImageView>(R.id.ic_report)
        required<AppCompatImageView>(R.id.ic_tag)
        required<TextView>(R.id.interested_desc)
        required<TextView>(R.id.interested_title)
        required<TextView>(R.id.report_desc)
        val reportTitle = required<TextView>(R.id.report_title)
        required<TextView>(R.id.tag_desc)
        val tagLine = required<View>(R.id.tag_line)
        required<TextView>(R.id.tag_title)
        val vLine1 = required<View>(R.id.v_line_1)
        val vLine2 = required<View>(R.id.v_line_2)
        val vLine3 = required<View>(R.id.v_line_3)
        val vLine4 = required<View>(R.id.v_line_4)

        // The arguments must follow the parameter order of the DialogNewsReportBinding
        // constructor. The cast throws if the layout root is not a ConstraintLayout.
        return DialogNewsReportBinding(
            view as ConstraintLayout,
            actionBlock,
            actionCustomReport,
            actionFakeNews,
            actionNoInterested,
            actionReport,
            actionTag,
            blockTitle,
            fakeDesc,
            fakeTitle,
            icBlock,
            icReport,
            reportTitle,
            tagLine,
            vLine1,
            vLine2,
            vLine3,
            vLine4
        )
    }

    /**
     * Discuss items get no fake-news row. The "me" page also hides that row later, in
     * initListeners.
     */
    override fun initViews() {
        news?.takeIf { it.isNewsDiscuss }?.let {
            (binding as DialogNewsReportBinding?)?.actionFakeNews?.visibility = View.GONE
        }
    }


    override fun initListeners() {
        (binding as DialogNewsReportBinding?)?.let { binding ->
            news?.let { news ->
                if ((news.objType == ObjTypeEnum.New.type || news.objType == ObjTypeEnum.Video.type) && news.mediaId == 0) {
                    binding.vLine2.visibility = View.GONE
                    binding.vLine3.visibility = View.GONE
                    binding.actionBlock.visibility = View.GONE
                    binding.actionReport.visibility = View.GONE
                } else {
                    binding.vLine2.visibility = View.VISIBLE
                    binding.vLine3.visibility = View.VISIBLE
                    binding.actionBlock.visibility = View.VISIBLE
                    binding.actionReport.visibility = View.VISIBLE
                }

                // Posts and discussions use one report icon, and every other type uses the other.
                if (news.objType == ObjTypeEnum.Post.type || news.objType == ObjTypeEnum.Discuss.type) {
                    binding.icReport.setImageResource(R.drawable.false_me)
                } else {
                    binding.icReport.setImageResource(R.drawable.false_news)
                }

                // The report title is formatted with the item's display media name.
                binding.reportTitle.setText(
                    getString(
                        R.string.App_ReportUser,
                        news.showMediaName
                    )
                )

                // The label and icon reflect the blocked state at setup time. The click handler
                // checks NewsFilter.isBlocked again when choosing its analytics event.
                if (NewsFilter.isBlocked(news)) {
                    binding.blockTitle.setText(
                        getString(
                            R.string.App_UnblockUser_User,
                            news.showMediaName
                        )
                    )
                    binding.icBlock.setImageResource(R.drawable.block_user_cancel)
                } else {
                    binding.blockTitle.setText(
                        getString(
                            R.string.App_BlockUser_User,
                            news.showMediaName
                        )
                    )
                    binding.icBlock.setImageResource(R.drawable.block_user)
                }
            }
            // This runs after the visibility block above, so on the "me" page vLine2 ends up
            // hidden even when that block made it visible.
            if (fromPage == "me") {
                binding.actionNoInterested.visibility = View.GONE
                binding.vLine1.visibility = View.GONE
                binding.actionFakeNews.visibility = View.GONE
                binding.vLine2.visibility = View.GONE
            }

            // Dismisses even when news is null. Otherwise it first sends the interaction event,
            // logs by type the same way showReportDialog does, and starts the background
            // not-interested work.
            binding.actionNoInterested.setDebouncedClickListener {
                news?.let { news ->
                    NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionNotInterested)

                    news.takeIf { it.objType == ObjTypeEnum.Video.type }?.let {
                        Analytics.logEvent(
                            "Sum_NoneInterested_NoneInterested_Click",
                            "From",
                            fromPage
                        )
                    } ?: news.takeIf { it.objType == ObjTypeEnum.New.type }?.let {
                        Analytics.logEvent(
                            "Sum_NoneInterested_NoneInterested_Click",
                            "From",
                            fromPage
                        )
                    } ?: news.takeIf { it.objType == ObjTypeEnum.Post.type }?.let {
                        // posts send no event
                    } ?: news.takeIf { it.objType == ObjTypeEnum.Discuss.type }?.let {
                        Analytics.logEvent(
                            "Sum_NoneInterested_NoneInterested_Click",
                            "From",
                            "Election_Post"
                        )
                    }

                    // This runs on an unscoped IO coroutine, so it survives the dismiss that
                    // follows right away.
                    CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                        MakeNewsNoInterested(news).run()
                    }
                }

                dismiss()
            }

            binding.actionFakeNews.setDebouncedClickListener {
                // The interaction event is sent before the null check, so it fires even when news
                // is null.
                NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionReport)

                news?.let { news ->
                    if (news.objType == ObjTypeEnum.Video.type) {
                        Analytics.logEvent(
                            "Sum_NoneInterested_FailNews_Click",
                            "From",
                            fromPage
                        )
                    } else {
                        Analytics.logEvent(
                            "Sum_NoneInterested_FailNews_Click",
                            "From",
                            fromPage
                        )
                    }

                    // The fake-news report runs in the background and is not cancelled by the
                    // dismiss.
                    CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                        ReportFakeNews(news).run()
                    }
                }
                dismiss()
            }

            // Without a callback, the analytics event depends on the page and the current blocked
            // state. Every page other than "Video" is passed to blockUser as "NewsList".
            // requireActivity throws if the fragment is no longer attached.
            binding.actionBlock.setDebouncedClickListener {
                news?.let { news ->
                    val callback = actionCallback
                    if (callback == null) {
                        if (NewsFilter.isBlocked(news)) {
                            if (fromPage == "Video") {
                                Analytics.logEvent("Video_Menu_UnBlock_Click")
                            } else {
                                Analytics.logEvent(
                                    "NewsList_Menu_UnBlock_Click"
                                )
                            }
                        } else {
                            if (fromPage == "Video") {
                                Analytics.logEvent("Video_Menu_Block_Click")
                            } else {
                                Analytics.logEvent(
                                    "NewsList_Menu_Block_Click",
                                    "From",
                                    fromPage
                                )
                            }
                        }
                        NewsFilter.blockUser(
                            requireActivity().supportFragmentManager,
                            requireActivity().lifecycleScope,
                            news,if (fromPage == "Video") {
                                "Video"
                            } else {
                                "NewsList"
                            }
                        )
                    } else {
                        // Code 1 tells the callback owner that block was chosen. None of the
                        // built-in analytics or blocking runs on this path.
                        callback.invoke(1, requireActivity(), news)
                    }
                }

                dismiss()
            }
            // Follows the same pattern as the block action. Without a callback it logs and calls
            // NewsFilter.reportUser with "Video" or "NewsList" as the source.
            binding.actionReport.setDebouncedClickListener {
                news?.let { news ->
                    val callback = actionCallback
                    if (callback == null) {
                        if (fromPage == "Video") {
                            Analytics.logEvent("Video_Menu_Report_Click")

                        } else {
                            Analytics.logEvent("NewsList_Menu_Report_Click", "From", fromPage)

                        }
                        NewsFilter.reportUser(
                            requireActivity().supportFragmentManager,
                            requireActivity().lifecycleScope,
                            news,
                            if (fromPage == "Video") {
                                "Video"
                            } else {
                                "NewsList"
                            }
                        )
                    } else {
                        // Code 2 tells the callback owner that report was chosen.
                        callback.invoke(2, requireActivity(), news)
                    }
                }

                dismiss()
            }

            binding.actionCustomReport.setDebouncedClickListener {
                // The chain yields the source passed to the custom report. Discuss gives
                // "Election_Post", and every other case gives fromPage. For example, a Discuss
                // item opened from "NewsList" logs and passes "Election_Post". Posts pass fromPage
                // without logging.
                val from: String = news?.takeIf { it.objType == ObjTypeEnum.Video.type }?.let {
                    Analytics.logEvent(
                        "Sum_NoneInterested_Others_Click",
                        "From",
                        fromPage
                    )
                    fromPage
                } ?: news?.takeIf { it.objType == ObjTypeEnum.New.type }?.let {
                    Analytics.logEvent(
                        "Sum_NoneInterested_Others_Click",
                        "From",
                        fromPage
                    )
                    fromPage
                } ?: news?.takeIf { it.objType == ObjTypeEnum.Post.type }?.let {
                    fromPage
                } ?: news?.takeIf { it.objType == ObjTypeEnum.Discuss.type }?.let {
                    Analytics.logEvent(
                        "Sum_NoneInterested_Others_Click",
                        "From",
                        "Election_Post"
                    )
                    "Election_Post"
                } ?: fromPage

                // If fragmentManager is null, no custom report opens, but the sheet is still
                // dismissed. A null news item sends id 0L.
                fragmentManager?.let {
                    customReportHelper.showReport(
                        it,
                        from,
                        news?.newsId ?: 0L
                    )
                }
                dismiss()
            }

            // Unlike the other actions, this one dismisses only inside the let block, so the sheet
            // stays open when fragmentManager is null.
            binding.actionTag.setDebouncedClickListener {
                if (tagDialog == null) {
                    tagDialog = NewsTagsDialog()
                }
                fragmentManager?.let { fragmentManager ->
                    tagDialog?.let { tagDialog ->
                        Analytics.logEvent("NewsList_Function_Tag_Click")
                        // The reused dialog's three lists are emptied first, so tags from an
                        // earlier showing do not pile up.
                        tagDialog.tags.clear()
                        tagDialog.selectedAreaKeywords.clear()
                        tagDialog.areaKeywords.clear()
                        tagDialog.tags.addAll(tagBeans)
                        // Each area tag adds its own keyword to selectedAreaKeywords. It also adds
                        // a separate AreaKeyWord object, with follow copied, to areaKeywords, so
                        // changing follow on one entry leaves the other list's entry unchanged.
                        tagDialog.tags.filterIsInstance<ListTag.AreaTag>().forEach {
                            tagDialog.selectedAreaKeywords.add(it.keyWord)
                            tagDialog.areaKeywords.add(
                                AreaKeyWord(it.keyWord.id, it.keyWord.name, it.keyWord.adminName, it.keyWord.names).apply {
                                    follow = it.keyWord.follow
                                }
                            )
                        }
                        Analytics.logEvent("NewsTag_Show", "From", "NewsList")
                        // An empty Dismissible is passed, so nothing here reacts when the tag
                        // dialog closes.
                        tagDialog.show(fragmentManager, Dismissible { })
                        dismiss()
                    }
                }
            }

            // Tapping the sheet's root view, outside the action rows, closes it.
            binding.root.setDebouncedClickListener {
                dismiss()
            }
        }
        // Any page not listed here, such as "me", keeps the layout's fake-news texts and tag row.
        when (fromPage) {
            "NewsList" -> {
                (binding as DialogNewsReportBinding?).run {
                    this?.fakeTitle?.setText(getString(R.string.App_Fake_News))
                    this?.fakeDesc?.setText(getString(R.string.App_Fake_News_Desc))
                }
                // Launched in the fragment's lifecycleScope, so it is cancelled when that
                // lifecycle ends. Tags are computed on IO, and views change only inside the Main
                // context.
                lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    val newsItem = news ?: return@launch
                    val newTags = newsItem.getTagBeans()
                    val binding = (binding as DialogNewsReportBinding?) ?: return@launch
                    withContext(Dispatchers.Main) {
                        // tagBeans is replaced only when the load returns tags. If it returns
                        // none, the row is hidden and any earlier list is left in place, where the
                        // tag row can no longer reach it.
                        if (newTags.isNotEmpty()) {
                            tagBeans.clear()
                            tagBeans.addAll(newTags)
                            binding.tagLine.isVisible = true
                            binding.actionTag.isVisible = true
                        } else {
                            binding.tagLine.isVisible = false
                            binding.actionTag.isVisible = false
                        }
                    }
                }
            }
            "menu" -> {
                (binding as DialogNewsReportBinding?).run {
                    // The menu page has no tag row, but it uses the same fake-news texts as the
                    // news list.
                    this?.tagLine?.visibility = View.GONE
                    this?.actionTag?.visibility = View.GONE
                    this?.fakeTitle?.setText(getString(R.string.App_Fake_News))
                    this?.fakeDesc?.setText(getString(R.string.App_Fake_News_Desc))
                }
            }
            "Video" -> {
                (binding as DialogNewsReportBinding?).run {
                    // The video page hides the tag row and uses the short-video fake texts instead
                    // of the news ones.
                    this?.tagLine?.visibility = View.GONE
                    this?.actionTag?.visibility = View.GONE
                    this?.fakeTitle?.setText(getString(R.string.App_FakeShrots))
                    this?.fakeDesc?.setText(getString(R.string.App_FakeShrots_Tips))
                }
            }
        }
    }


}
