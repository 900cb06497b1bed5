/*
 * Lets the user pick one subject tag, either from a paged list of hot tags or from paged search
 * results, and hands it back to the caller as JSON in the result intent. The caller starts it
 * through SelectSubjectContract and passes the subjects it already has as a JSON list. init parses
 * that list into selectedSubjectList, which the adapter uses to tint rows and the view holder uses
 * to ignore taps. setupViews wires the search box: any text swaps the hot list for the search
 * list, and keys longer than two characters run startSearchTag after a one-second pause. A tap on
 * a subject not yet chosen sets the result and finishes.
 */
package com.telrenia.android.localnews.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.cachedIn
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.ui.decoration.SectionDividerDecoration
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.SubjectResp
import json.GsonProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivitySelectSubjectBinding
import com.telrenia.android.dailynews.databinding.ItemSelectTagBinding
import topic.HotTagPagingSource
import topic.SearchKeyListener
import topic.SearchTagPagingSource
import topic.SubjectViewModel

class SelectSubjectActivity : BaseBindingActivity<ActivitySelectSubjectBinding>() {

    companion object {
        /**
         * Extra holding the JSON array of subjects the caller already has; written in createIntent
         * and read in init.
         */
        private const val EX_KEY_SELECT_SUBJECT_LIST = "ex_key_select_subject_list"
        /**
         * Extra holding the single picked subject as JSON; written by the view holder and read by
         * parseResult.
         */
        private const val EX_KEY_RESULT_SUBJECT = "ex_key_result_subject"
    }

    private val viewModel by viewModels<SubjectViewModel>()

    /**
     * The hot list shows rank numbers, while the search list hides them; each view holder receives
     * the flag from its adapter.
     */
    private val hotAdapter by lazy { SubjectAdapter(false) }
    private val searchAdapter by lazy { SubjectAdapter(true) }
    /**
     * Pending delayed search posted on etKey, kept so the next keystroke can remove it before
     * posting a new one.
     */
    private var runnable: Runnable? = null
    /**
     * Cancelled before each new search, so only one query at a time feeds searchAdapter.
     */
    private var searchJob: Job? = null
    /**
     * Matched with equals, so rows equal to one of these subjects are tinted and cannot be picked.
     */
    private val selectedSubjectList = mutableListOf<SubjectResp>()
    /**
     * Runs a paged tag search for key in place of any running one; blank keys are ignored.
     */
    fun startSearchTag(key: String) {
        if (key.trim().isEmpty()) return
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // keyword is set before paging starts, so updateEmptyView and the check below compare
            // against this query.
            searchAdapter.keyword = key
            // Pages of 20 starting from key 1; cachedIn(this) ties the cache to this job, so
            // cancelling the job drops it.
            Pager(PagingConfig(pageSize = 20), 1) {
                SearchTagPagingSource(key)
            }.flow.cachedIn(this)
                .collectLatest {
                    // A page is submitted only while the box still holds exactly this query. If
                    // the user cleared the box, or typed a different key that is still waiting out
                    // the debounce, the stale pages are dropped.
                    val input = binding.etKey.text.toString().trim()
                    if (input.isNotEmpty() && input == searchAdapter.keyword) {
                        searchAdapter.submitData(it)
                    }
                }
        }
    }

    override fun createBinding(root: ViewGroup?): ActivitySelectSubjectBinding =
        ActivitySelectSubjectBinding.inflate(layoutInflater, root, false)

    override fun hasToolbar() = false

    override fun init() {
        Analytics.tracker.logEvent("Post_Keytopic-Show")
        // A missing extra becomes an empty string; any failure while parsing or adding is caught,
        // and the list stays empty.
        val strSelectList = intent.getStringExtra(EX_KEY_SELECT_SUBJECT_LIST) ?: ""
        try {
            selectedSubjectList.addAll(
                GsonProvider.getGson().fromJson(strSelectList,
                    object : TypeToken<List<SubjectResp>>() {}.type)
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        binding.ivBack.setDebouncedClickListener { finish() }


        // The empty hint is recomputed every time the search pages change.
        searchAdapter.addOnPagesUpdatedListener { updateEmptyView() }

        binding.listHot.addItemDecoration(
            SectionDividerDecoration(
                applicationContext, 1.dipToPx().toInt(),
                ContextCompat.getColor(applicationContext, R.color.c3)
            )
        )
        binding.listHot.adapter = hotAdapter

        binding.listSearch.addItemDecoration(
            SectionDividerDecoration(
                applicationContext, 1.dipToPx().toInt(),
                ContextCompat.getColor(applicationContext, R.color.c3)
            )
        )
        binding.listSearch.adapter = searchAdapter
    }

    private fun updateEmptyView() {
        // Empty only when a real query produced no rows. For example, keyword "news" with 0 items
        // shows tvEmptyView and hides listSearch, while an empty keyword never shows the hint.
        val isEmpty = searchAdapter.itemCount <= 0 && searchAdapter.keyword.isNullOrEmpty().not()
        binding.tvEmptyView.isVisible = isEmpty
        binding.listSearch.isGone = isEmpty
    }

    override fun setupViews() {
        binding.llBtn.setOnClickListener {
            // Clearing the text fires onTextChanged with an empty key, which brings the hot list
            // back.
            binding.etKey.setText("")
        }


        binding.etKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val key = s?.trim()?.toString()?.orEmpty().orEmpty()
                // With empty text the hot list returns and keyword is reset, so a late search page
                // fails the check in startSearchTag.
                if (key.isEmpty()) {
                    binding.tvHotTip.isVisible = true
                    binding.listHot.isVisible = true
                    binding.listSearch.isVisible = false
                    binding.tvEmptyView.isVisible = false
                    searchAdapter.keyword = ""
                    binding.ivSearch.setImageResource(R.drawable.icon_search)

                } else {
                    binding.tvHotTip.isVisible = false
                    binding.listHot.isVisible = false
                    binding.listSearch.isVisible = true
                    binding.ivSearch.setImageResource(R.drawable.ic_closed_black)

                    // Only keys of three or more characters search. Typing "new" posts a search
                    // that runs 1000 ms after the last keystroke; each new keystroke removes the
                    // earlier post first.
                    if (key.length > 2) {
                        // Debounce the search while the user is still typing
                        if (runnable != null) {
                            binding.etKey.removeCallbacks(runnable!!)
                        }
                        runnable = Runnable {
                            startSearchTag(key)
                        }
                        binding.etKey.postDelayed(runnable!!, 1 * 1000)
                    } else {
                        // Keys of one or two characters clear the search list instead; submitData
                        // suspends, so it runs in a coroutine.
                        lifecycleScope.launch {
                            searchAdapter.keyword = ""
                            searchAdapter.submitData(PagingData.empty())
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        binding.etKey.setOnKeyListener(SearchKeyListener(binding, this))
        // Hot tags load once during setup, in pages of 20 from key 1, with the cache held in the
        // view model's scope.
        lifecycleScope.launch {
            Pager(PagingConfig(pageSize = 20), 1) {
                HotTagPagingSource(viewModel)
            }.flow.cachedIn(viewModel.viewModelScope).collectLatest {
                hotAdapter.submitData(it)
            }
        }
    }

    inner class SubjectAdapter(val disableIndex: Boolean) :
        PagingDataAdapter<SubjectResp, SubjectViewHolder>(object :
            DiffUtil.ItemCallback<SubjectResp>() {
            override fun areItemsTheSame(oldItem: SubjectResp, newItem: SubjectResp): Boolean {
                // Two rows count as the same item when their subjectName matches; full equality
                // then decides whether the row must rebind.
                return oldItem.subjectName == newItem.subjectName
            }

            override fun areContentsTheSame(oldItem: SubjectResp, newItem: SubjectResp): Boolean {
                return oldItem == newItem
            }

        }) {

        // Query the adapter currently shows; only the search adapter sets it, and a null or empty
        // value means no search is active.
        var keyword: String? = null

        override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
            // getItem can return null for placeholders, and such rows are left unbound.
            getItem(position)?.apply {
                holder.subject = this
                holder.binding.tvTag.text = this.subjectName
                if (holder.disableIndex) {
                    holder.binding.tvIndex.isGone = true
                } else {
                    holder.binding.tvIndex.isGone = false
                    // The rank is 1-based. Position 0 shows "1" in c7_2, positions 1 and 2 use
                    // c7_8 and c7_3, positions 3 to 9 (ranks 4 to 10) share c7_4, and rank 11
                    // onward uses t4.
                    holder.binding.tvIndex.text = "${position + 1}"
                    holder.binding.tvIndex.setTextColor(
                        ContextCompat.getColor(
                            applicationContext, when (position) {
                                0 -> R.color.c7_2
                                1 -> R.color.c7_8
                                2 -> R.color.c7_3
                                in 3..9 -> R.color.c7_4
                                else -> R.color.t4
                            }
                        )
                    )
                }

                // Subjects already chosen are drawn in t3 and the rest in t1, for both the tag and
                // its tip text.
                holder.binding.tvTag.setTextColor(ContextCompat.getColor(
                    holder.binding.tvTag.context,
                    if (selectedSubjectList.contains(this)) {
                        R.color.t3
                    } else {
                        R.color.t1
                    }
                ))
                holder.binding.tvTagTip.setTextColor(ContextCompat.getColor(
                    holder.binding.tvTag.context,
                    if (selectedSubjectList.contains(this)) {
                        R.color.t3
                    } else {
                        R.color.t1
                    }
                ))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
            return SubjectViewHolder(disableIndex,
                ItemSelectTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

    }

    inner class SubjectViewHolder(val disableIndex: Boolean, val binding: ItemSelectTagBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on each bind, so the click listener acts on the item the row currently shows.
         */
        var subject: SubjectResp? = null

        init {
            binding.root.setDebouncedClickListener {
                subject?.apply selected@{
                    // Tapping a subject the caller already has does nothing, and the screen stays
                    // open.
                    if (selectedSubjectList.contains(this)) return@setDebouncedClickListener
                    // Returns the subject as JSON under EX_KEY_RESULT_SUBJECT, which parseResult
                    // reads back.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(EX_KEY_RESULT_SUBJECT, GsonProvider.gson.toJson(this@selected))
                    })
                    finish()
                }

            }
        }
    }


    class SelectSubjectContract : ActivityResultContract<List<SubjectResp>, SubjectResp?>() {

        override fun createIntent(context: Context, input: List<SubjectResp>): Intent {
            return Intent(context, SelectSubjectActivity::class.java).apply {
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The input list travels as a JSON string and is parsed back in init.
                putExtra(EX_KEY_SELECT_SUBJECT_LIST, GsonProvider.gson.toJson(input))
            }
        }

        /**
         * Returns null when there is no intent, when the extra is missing or empty, or when JSON
         * parsing throws.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SubjectResp? {
            intent ?: return null
            val result = intent.getStringExtra(EX_KEY_RESULT_SUBJECT)
            if (result.isNullOrEmpty()) return null
            return try {
                GsonProvider.gson.fromJson(result, SubjectResp::class.java)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }

        }

        /**
         * Returning null means the activity is always launched; there is no shortcut result.
         */
        override fun getSynchronousResult(
            context: Context,
            input: List<SubjectResp>
        ): SynchronousResult<SubjectResp?>? {
            return null
        }
    }
}
