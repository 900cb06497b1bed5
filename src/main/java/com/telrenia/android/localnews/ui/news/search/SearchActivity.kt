/*
 * Runs the search screen: a keyword field, a search history list, a top-news fragment and a
 * four-tab result pager. init reads the launch extras, logs the entry source, wires the history
 * adapter and pager, and runs a first search with the default key. search() fills the field, swaps
 * top news for the results panel and passes the keyword to SearchViewModel. The view model's
 * searchKey and historyLiveData then drive the UI back. The history observer registered in
 * setupViews uses mSearchHistoryAdapter, which init assigns, so init must run before the first
 * history value arrives.
 */
package com.telrenia.android.localnews.ui.news.search

import androidx.core.view.isVisible
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.bus.observeEvent
import app.feed.SearchHistoryAdapter
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.configureViewPager
import app.news.util.dipToPx
import app.news.util.hideKeyboard
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.newssearch.SearchEditorActionListener
import app.newssearch.SearchFocusListener
import app.newssearch.SearchKeyListener
import app.newssearch.SearchViewModel
import app.newssearch.ClearSearchHistory
import repository.UserNewsTagRepository as FollowedTags
import app.topnews.FollowingNewsFragment
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FollowTagEvent
import com.telrenia.android.localnews.network.event.SearchEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivitySearchBinding

class SearchActivity : BaseBindingActivity<ActivitySearchBinding>() {

    /**
     * Last keyword handed to search(); it starts as the launch extra, or empty when that extra is
     * absent.
     */
    var defaultSearchKey = ""
    /**
     * Entry source from INTENT_KEY_FROM, 0 when missing; values 1, 2, 3 and 5 each pick an
     * analytics event, and 5 can make the first search hot.
     */
    var from = 0
    private lateinit var mSearchHistoryAdapter: SearchHistoryAdapter
    val viewModel by viewModels<SearchViewModel>()
    val topNewsMessage = 1
    /**
     * Receives the message posted 1000 ms into init and logs TopNews_Show; other message codes are
     * ignored.
     */
    val topNewsHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == topNewsMessage) {
                Analytics.logEventWithParam("TopNews_Show", "From", "Search")
            }
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivitySearchBinding {
        return ActivitySearchBinding.inflate(layoutInflater, parent, false)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    companion object {
        /**
         * Returns without launching when activity is null; each extra is put only when non-null,
         * so init falls back to 0 and an empty key.
         */
        fun start(activity: Activity?, mFrom: Int?, defaultSearchKey: String?) {
            val intent = Intent(activity ?: return, SearchActivity::class.java)
            if (mFrom != null) {
                intent.putExtra("INTENT_KEY_FROM", mFrom)
            }
            if (defaultSearchKey != null) {
                intent.putExtra("INTENT_KEY_DEFAULT_SEARCH_KEY", defaultSearchKey)
            }
            activity?.startActivity(intent)
        }
    }

    override fun setupViews() {
        // For each FollowTagEvent received while at least CREATED, HotKeyHideUpdate runs in
        // lifecycleScope.
        observeEvent<FollowTagEvent>(this, Lifecycle.State.CREATED) {
            lifecycleScope.launch {
                HotKeyHideUpdate(this@SearchActivity, it).run()
            }
        }
        binding.btnFollow.setDebouncedClickListener {
            // Uses a new scope on the IO dispatcher with the shared exception handler, so this
            // work is not cancelled with the activity.
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                SearchHistoryLoad(this@SearchActivity).run()
            }
        }
        binding.etKey.onFocusChangeListener = SearchFocusListener(this@SearchActivity)
        binding.ivBack.setOnClickListener {
            super.onBackPressed()
        }
        binding.etKey.setOnEditorActionListener(SearchEditorActionListener(this@SearchActivity))
        binding.etKey.setOnKeyListener(SearchKeyListener(this@SearchActivity))
        binding.etKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Reads the field rather than s; clearing it deselects the search icon and hides the
            // results, but top news stays hidden.
            override fun afterTextChanged(s: Editable?) {
                val empty = binding.etKey.text.toString().isEmpty()
                binding.ivSearch.isSelected = !empty
                if (empty) binding.llyResult.isVisible = false
            }
        })
        binding.llBtn.setOnClickListener {
            search(binding.etKey.text.toString(), false)
        }
        binding.ivHistoryDel.setOnClickListener {
            // Only the OK button clears history, through ClearSearchHistory launched in
            // lifecycleScope.
            AlertDialog.Builder(this)
                .setTitle(R.string.news_delete_search_history_tips)
                .setPositiveButton(R.string.dialog_button_ok) { _, _ ->
                    lifecycleScope.launch {
                        ClearSearchHistory(viewModel)()
                    }
                }
                .setNegativeButton(R.string.dialog_button_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        // Replaces the adapter list wholesale; with an empty list the delete button is disabled
        // and dimmed to 30% opacity.
        viewModel.historyLiveData.observe(this) {
            mSearchHistoryAdapter.mKeyList.clear()
            mSearchHistoryAdapter.mKeyList.addAll(it)
            mSearchHistoryAdapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                binding.ivHistoryDel.isEnabled = false
                binding.ivHistoryDel.alpha = 0.3f
            } else {
                binding.ivHistoryDel.isEnabled = true
                binding.ivHistoryDel.alpha = 1f
            }
        }
        viewModel.searchKey.observe(this) {
            // An empty key reloads data and restores 2 dp app bar elevation; a non-empty key is
            // stored and reported for both news and channel searches.
            if (it.isEmpty()) {
                binding.appBarLayout.elevation = 2f.dipToPx()
                viewModel.load()
            } else {
                binding.appBarLayout.elevation = 0f
                viewModel.addData(it)
                SearchEvent.onSearchEvent("news", it)
                SearchEvent.onSearchEvent("channel", it)
            }
        }
    }

    override fun init() {
        val intent = intent
        from = intent.getIntExtra("INTENT_KEY_FROM", 0)
        defaultSearchKey = intent.getStringExtra("INTENT_KEY_DEFAULT_SEARCH_KEY") ?: ""
        when (from) {
            1 -> {
                Analytics.logEvent("Home_Search_Click")
            }

            2 -> {
                Analytics.logEvent("Discover_Search_Click")
            }

            3 -> {
                Analytics.logEvent("Tags_Search_Click")
            }

            5 -> {
                Analytics.logEvent("Hot_Words_Search_Click")
            }
        }
        // The field is disabled for about 500 ms after start; the delay runs in the IO context,
        // then the coroutine resumes on the main dispatcher to re-enable it.
        lifecycleScope.launch {
            binding.etKey.isEnabled = false
            withContext(Dispatchers.IO) {
                delay(500)
            }
            binding.etKey.isEnabled = true
        }

        // Tapping a history entry searches it as a non-hot keyword.
        mSearchHistoryAdapter = SearchHistoryAdapter { _, key ->
            search(key, false)
        }
        binding.rvHistory.adapter = mSearchHistoryAdapter
        binding.rvHistory.itemAnimator = null
        binding.rvHistory.layoutManager = FlexboxLayoutManager(this)
        configureViewPager(binding.pagerResult)
        binding.pagerResult.adapter = SearchPagerAdapter(this)
        TabLayoutMediator(
            binding.tblResult,
            binding.pagerResult,
            true,
            true
        ) { tab, position ->
            tab.text = resources.getStringArray(R.array.search_result_tabs)[position]
        }.attach()
        binding.pagerResult.offscreenPageLimit = 1

        // History starts hidden and is shown only when the top-news fragment reports an empty
        // list.
        binding.clyHistory.isVisible = false
        // Calls the view model directly because search() returns early on an empty keyword.
        viewModel.search("", false)

        val f = FollowingNewsFragment.newInstance("Search", true)
        // With no top news, the search history is shown instead
        f.onNewsLoaded = {
            if (it.isEmpty()) {
                binding.topNewsLl.isVisible = false
                binding.clyHistory.isVisible = true
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.top_news_ll, f, FollowingNewsFragment::class.java.name)
            // Allows the transaction to commit even after the activity state has been saved.
            commitAllowingStateLoss()
        }
        // Logs the top-news impression after one second.
        topNewsHandler.sendEmptyMessageDelayed(topNewsMessage, 1000)

        // Hot only when launched from source 5 with a key that is not a followed tag; for example
        // from=5 and an unfollowed key shows the hot-key bar, while an empty key makes search()
        // return at once.
        search(defaultSearchKey, from == 5 && !FollowedTags.isFollowed(defaultSearchKey))
    }

    fun search(keyword: String?, hot: Boolean) {
        // TextUtils.isEmpty is true for both null and "", so the later null check only gives the
        // compiler a smart cast.
        if (TextUtils.isEmpty(keyword)) return
        if (keyword != null) {
            // Followed status is checked again here, so a followed keyword never shows the hot-key
            // bar.
            if (hot && !FollowedTags.isFollowed(keyword)) {
                binding.flyHotKey.isVisible = true
                binding.tvHotWord.text = keyword
            } else {
                binding.flyHotKey.isVisible = false
            }
            binding.etKey.setText(keyword)
            // Places the cursor after the last character.
            binding.etKey.setSelection(keyword.length)
            hideKeyboard()
            binding.llyResult.isVisible = true
            binding.topNewsLl.isVisible = false
            defaultSearchKey = keyword
            viewModel.search(keyword, hot)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            val v: View? = currentFocus
            if (isShouldHideInput(v, ev)) {
                hideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // True when the touch lands outside the focused EditText
    private fun isShouldHideInput(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v is EditText && event != null) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds are strict: for a field at left 100 with width 200, a touch at x=300 counts
            // as outside and hides the keyboard; focus on anything other than an EditText returns
            // false.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }
}
