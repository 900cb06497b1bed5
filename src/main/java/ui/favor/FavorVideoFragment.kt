/*
 * Shows the favorites video list from FavorViewModel, and commits a news handed over by the menu
 * dialog only after a 3 s undo window. The observer in unregisterEvents switches between the list,
 * an offline view and an empty state. Each dialog result parks the news in selectedNews, shows the
 * revoke popup and starts clearFavor; RemoveFavorAction empties selectedNews to cancel.
 * favorSelectedNews is the only commit path, and it also runs before a new news replaces the
 * pending one and in onPause.
 */
package ui.favor

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.api.NetworkUtils
import app.dialog.FavorNewsMenuDialog
import app.bus.observeEvent
import app.newslist.BaseVideoListFragment
import app.video.VideoFavorDetailFragment
import favor.FavorViewModel
import com.telrenia.android.localnews.core.eventbus.FavorNewsEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.ui.video.VideoDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.news.util.exceptionHandler

class FavorVideoFragment : BaseVideoListFragment() {

  private val viewModel by viewModels<FavorViewModel>()
  /**
   * Holds the running undo timer, which is cancelled before a new one starts so an older timer
   * cannot dismiss the popup or commit the newer news early.
   */
  private var loadJob: Job? = null

  private var popupWindow: FavorActionRevokePopup? = null
  /**
   * The news waiting to be committed; null means nothing is pending, and favorSelectedNews then
   * does nothing.
   */
  private var selectedNews: News? = null
  /**
   * Job from the last commit, kept so the revoke button can cancel it.
   */
  private var favorJob: Job? = null

  override fun initListeners() {
    super.initListeners()
    observeEvent<FavorNewsEvent>(Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
      reload()
    }
    val activity = activity
    if (activity != null) {
      activity.supportFragmentManager.setFragmentResultListener(
        "favor_dialog_request_key", activity
      ) { _, _ ->
        if (popupWindow == null) {
          popupWindow = FavorActionRevokePopup(activity).apply {
            setOnRevokeClick(RemoveFavorAction(this@FavorVideoFragment))
          }
        }
        // The dialog hands the news over in pendingDeleteNews; a still pending one is committed
        // first, and the undo popup shows while the 3 s window runs (as on the news tab).
        favorSelectedNews(null)
        selectedNews = FavorNewsMenuDialog.pendingDeleteNews
        binding?.let { popupWindow?.showAsDropDown(it.root) }
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
          clearFavor()
        }
      }
    }
  }

  override fun onNewsClick(news: News) {
    val binding = binding ?: return
    VideoDetailActivity.launch(
      binding.root.context, news.newsId, viewModel.token, VideoFavorDetailFragment::class.java.name
    )
  }

  /**
   * Unlike loadData and onDataReady, this calls reset before requesting page 1.
   */
  override fun reload() {
    viewModel.reset()
    viewModel.loadPage(1)
  }

  override fun loadData() {
    viewModel.loadPage(1)
  }

  override fun onDataReady() {
    viewModel.loadPage(1)
  }

  override fun onPause() {
    // Commits a still pending news before pausing, on a new IO scope that is not tied to the
    // fragment's lifecycle.
    favorSelectedNews(CoroutineScope(Dispatchers.IO + exceptionHandler))
    super.onPause()
  }

  override fun unregisterEvents() {
    viewModel.favorites.observe(this, Observer {
      val binding = binding
      // Read before the spinner is switched off, so a pull-to-refresh result can still scroll the
      // list back to the top.
      val isRefresh = binding?.swipeRefresh?.isRefreshing ?: false
      binding?.swipeRefresh?.isRefreshing = false
      if (it == null || it.isEmpty()) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
          showNetworkErrorView()
        } else {
          showLoadingView(EmptyStateBinder(this@FavorVideoFragment))
        }
      } else {
        showContent()
        videoAdapter.replaceItems(it)
        if (isRefresh) {
          try {
            this.binding?.newsList?.scrollToPosition(0)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }
    })
  }

  private fun favorSelectedNews(
    scope: CoroutineScope?
  ) {
    selectedNews?.let {
      favorJob = viewModel.favor(it, scope)
      selectedNews = null
    }
  }

  // Leaves the revoke popup up for a while, then closes it and commits the pending news.
  private suspend fun clearFavor() {
    delay(3_000)
    withContext(Dispatchers.Main + exceptionHandler) {
      popupWindow?.dismiss()
    }
    // After a revoke, selectedNews is already null, so this commits nothing.
    favorSelectedNews(null)
  }

  private class RemoveFavorAction(private val favorFragment: FavorVideoFragment) : () -> Unit {
    /**
     * Runs when revoke is tapped: reports the news, drops it from pending, cancels any commit job
     * and reloads; the timer in loadJob keeps running and only dismisses the popup.
     */
    override fun invoke() {
      NewsEvent.onNewsEvent(
        favorFragment.selectedNews,
        NewsInterActiveEnum.ActionFavorites
      )
      favorFragment.selectedNews = null
      favorFragment.favorJob?.cancel()
      favorFragment.reload()
    }
  }

  companion object {
    private const val NO_POSITION = 0
  }

}
