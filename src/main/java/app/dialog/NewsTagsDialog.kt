/*
 * A bottom sheet that lays out the host-supplied tag list in wrapping rows and hides that list
 * when it is empty. Item clicks go to one handler that picks an action from the event's ordinal:
 * news items toggle a follow through the follow view model, and string tags open the search
 * screen. The close button dismisses the sheet.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import app.ui.base.BaseBottomDialogFragment
import com.google.android.flexbox.FlexboxLayoutManager
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import app.feed.ListTag
import app.feed.TagAdapter as NewsTagAdapter
import app.home.FollowViewModel
import com.telrenia.android.dailynews.databinding.DialogNewsTagsBinding
import app.news.util.setDebouncedClickListener

class NewsTagsDialog : BaseBottomDialogFragment<DialogNewsTagsBinding>() {

    /**
     * This list is read only when initViews runs, so the host must fill it before the views are
     * set up, or the list stays hidden.
     */
    var tags: ArrayList<ListTag> = arrayListOf()
    val selectedAreaKeywords = arrayListOf<AreaKeyWord>()
    val areaKeywords = arrayListOf<AreaKeyWord>()

    private val viewModel: FollowViewModel by viewModels()

    override fun createBinding() =
        DialogNewsTagsBinding.inflate(LayoutInflater.from(context), null, false)

    override fun initViews() {
        binding?.run {
            // Flexbox wraps the tag chips onto new rows instead of scrolling one line.
            tags.layoutManager = FlexboxLayoutManager(root.context)
            // Inside binding.run, a bare tags means the list view, so the dialog's field has to be
            // qualified.
            if (this@NewsTagsDialog.tags.isEmpty()) {
                tags.visibility = View.GONE
            } else {
                tags.visibility = View.VISIBLE
            }
            tags.adapter = NewsTagAdapter(this@NewsTagsDialog.tags, { _, data, viewEvent ->
                // Click event ordinals: 38 toggles following a news source, 47 opens a search for a tag
                when (viewEvent.ordinal) {
                    38 -> {
                        if (data is News) {
                            // Passes the item's current followed flag along with its media id.
                            viewModel.markMediaFollow(data.mediaId, data.followed, 2)
                        }
                    }

                    47 -> {
                        if (data is String) {
                            // The tapped tag string itself is passed on to the search screen.
                            SearchActivity.start(activity, 3, data)
                        }
                    }

                    else -> {
                    }
                }
            })
        }
    }

    override fun initListeners() {
        binding?.run {
            actionClose.setDebouncedClickListener {
                dismiss()
            }
        }
    }

}
