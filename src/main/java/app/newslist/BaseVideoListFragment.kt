/*
 * Base fragment that shows video news in a three-column grid and switches among three states:
 * loading overlay, network error overlay and content list. Subclasses supply loading, reloading,
 * event cleanup and click handling. onResume calls loadData only on the first resume of the
 * fragment instance. initListeners subscribes to network changes and media blocks. The two
 * overlays are created on first use, reused afterwards, and kept in fields that
 * ActionClickListener2 and FavorLongClickListener also read and write.
 */
package app.newslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.bumptech.glide.Glide as ImageLoader
import app.dialog.FavorNewsMenuDialog
import app.feed.ForyouScrollState
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.common.GridSpacingDecoration
import app.ui.common.NoNetworkView
import app.ui.common.PlaceholderDrawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.FragmentNewsVideoListBinding
import com.telrenia.android.dailynews.databinding.ItemNewsVideoBinding
import ui.favor.FavorVideoFragment

abstract class BaseVideoListFragment(val from: String = "MediaHome") :
    BaseViewBindingFragment<FragmentNewsVideoListBinding>() {

    protected var loadingView: EmptyStateView? = null
    /**
     * Lives on the fragment rather than the view, so recreating the view does not load again.
     */
    private var dataLoaded = false

    /**
     * Public so the retry listener can hide it before reloading.
     */
    var networkErrorView: NoNetworkView? = null
    /**
     * Created lazily by FavorLongClickListener and reused for every long press.
     */
    var favorDialog: FavorNewsMenuDialog? = null

    open inner class VideoListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var videoList = arrayListOf<NewsModel>()

        /**
         * Copies the list into the adapter's own storage, then rebinds every row.
         */
        fun replaceItems(list: List<NewsModel>) {
            videoList.clear()
            videoList.addAll(list)
            notifyDataSetChanged()
        }

        inner class VideoViewHolder(val binding: ItemNewsVideoBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val binding =
                ItemNewsVideoBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            return VideoViewHolder(binding)
        }

        final override fun getItemCount(): Int = videoList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = videoList[position]
            // Only CommonNewsItem rows are filled in; any other model type is left unbound.
            if (holder is VideoViewHolder) {
                when (item) {
                    is NewsModel.CommonNewsItem -> {
                        val news = item.news
                        holder.binding.apply {
                            tvTitle.setText(news.title)
                            tvLike.setText(news.formatLike)
                            ImageLoader.with(ivCover)
                                .load(news.imgUrl)
                                .placeholder(PlaceholderDrawable(ivCover.context))
                                .into(ivCover)

                            // The click goes through NewsClickAction to the subclass's onNewsClick
                            // for this row's news.
                            root.setDebouncedClickListener(NewsClickAction(this@BaseVideoListFragment, news))
                            // Long press is wired only in FavorVideoFragment, because
                            // FavorLongClickListener casts the fragment to that type.
                            if (this@BaseVideoListFragment is FavorVideoFragment) {
                                root.setOnLongClickListener(
                                    FavorLongClickListener(this@BaseVideoListFragment, item)
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    var videoAdapter = VideoListAdapter()
    var eventHandler = DialogQueueProcessor(this)
    /**
     * Built by DialogQueueFactory the first time initViews reads it, then kept for the fragment's
     * life.
     */
    private val scrollListener: ForyouScrollState by lazy(DialogQueueFactory(this))

    abstract fun loadData()
    abstract fun onDataReady()
    abstract fun reload()
    abstract fun unregisterEvents()

    abstract fun onNewsClick(news: News)

    final override fun createBinding(): FragmentNewsVideoListBinding {
        return FragmentNewsVideoListBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        binding?.swipeRefresh?.apply {
            setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
            // The refresh spinner is on from the start; a pull-to-refresh calls the subclass's
            // reload.
            isRefreshing = true
            setOnRefreshListener {
                reload()
            }
        }

        binding?.newsList?.apply {
            animation = null
            layoutManager = GridLayoutManager(requireContext(), 3) // 3 コラムグリッド
            // The span count of 3 matches the grid's column count; the spacing is 1dp converted to
            // pixels.
            addItemDecoration(GridSpacingDecoration(3, 1.dipToPx().toInt()))
            adapter = videoAdapter
            addOnScrollListener(scrollListener)
        }
    }

    override fun initListeners() {
        // The subclass's unregisterEvents runs before the observers below are added.
        unregisterEvents()
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<NetworkChangeEvent>(
            this,
            NetworkChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) {
            // Acts only after the retry listener has sent the user to wireless settings. The flag
            // is cleared before the availability check, so one event causes at most one reload; if
            // the network is still down, the flag stays cleared.
            if (isBindingReady) {
                isBindingReady = false
                if (it.isAvailable()) reload()
            }
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<BlockMediaEvent>(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) {
            // Filtering runs in the fragment's scope: the adapter outlives the view, so a block
            // that arrives while the view is destroyed still applies when it is shown again.
            lifecycleScope.launch {
                NewsVideoBlockFilter(
                    this@BaseVideoListFragment, it
                )()
            }
        }
    }

    /**
     * Hides the error view and the list and shows the scroll container. The first call creates the
     * loading view, runs the builder once, attaches the view to content and sizes it to
     * swipeRefresh. Later calls only make it visible and ignore the builder.
     */
    protected fun showLoadingView(builder: ((EmptyStateView) -> Unit)? = null): EmptyStateView? {
        networkErrorView?.visibility = View.GONE
        binding?.newsList?.visibility = View.GONE
        binding?.scroll?.visibility = View.VISIBLE

        val view = loadingView
        if (view != null) {
            view.visibility = View.VISIBLE
        } else {
            EmptyStateView(requireActivity()).apply {
                loadingView = this
                builder?.invoke(this)
                this@BaseVideoListFragment.binding?.let { viewBinding ->
                    loadingView?.let { loading ->
                        loading.attachTo(viewBinding.content)
                        // Uses swipeRefresh's current height, which is 0 if layout has not yet
                        // happened.
                        this@BaseVideoListFragment.binding?.let { loading.layoutParams.height = it.swipeRefresh.height }
                    }
                }
            }
        }
        return loadingView
    }

    protected fun showNetworkErrorView() {
        // Created and attached to the binding root only once; later calls reuse it.
        if (networkErrorView == null) {
            networkErrorView = NoNetworkView(requireContext()).also {
                it.attachTo(binding?.root)
            }
        }
        binding?.newsList?.visibility = View.GONE
        binding?.scroll?.visibility = View.VISIBLE
        // Kind 0 makes the retry button either reload or open settings, based on the view's
        // Boolean tag.
        networkErrorView?.setRetryListener(ActionClickListener2(this, 0))
        loadingView?.visibility = View.GONE
        networkErrorView?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        if (!dataLoaded) {
            loadData()
            // Set after loadData returns, so a later resume does not repeat it.
            dataLoaded = true
        }
    }

    /**
     * Hides both overlays and the scroll container and shows the list, the reverse of the two
     * overlay methods.
     */
    protected fun showContent() {
        networkErrorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        binding?.newsList?.visibility = View.VISIBLE
        binding?.scroll?.visibility = View.GONE
    }
}
