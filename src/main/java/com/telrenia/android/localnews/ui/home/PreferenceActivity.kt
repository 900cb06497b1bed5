/*
 * Shows the preference screen for one news category. The category is looked up by id, sent in the
 * intent as JSON, then rebuilt here and handed to a PreferenceFragment. Tapping the toolbar's
 * right text disables it and asks the view model to change the follow state. Each syncResult then
 * either refreshes the title text, posts a PreferenceEvent and toasts the new follow state, or
 * toasts a failure. init closes the activity when no category can be read from the intent, so the
 * screen is opened through startActivity.
 */
package com.telrenia.android.localnews.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.settings.changeFollowCategoryJob
import app.settings.PreferenceViewModel
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.PreferenceEvent
import com.telrenia.android.localnews.network.rsp.NewsCategory
import ui.home.news.PreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.news.util.NewsCoroutines
import app.news.util.showToast
import app.news.util.showToastRes
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import text.holder.MmkvNewsRepository
import app.newslist.BaseBindingActivity
import json.GsonProvider
import com.telrenia.android.dailynews.databinding.ActivityPreferenceBinding
import app.home.setTitleRightTextJob

class PreferenceActivity : BaseBindingActivity<ActivityPreferenceBinding>() {

    val viewModel by viewModels<PreferenceViewModel>()

    /**
     * Stays null until init parses the intent extra; if it is still null there, the activity
     * finishes.
     */
    var category: NewsCategory? = null

    companion object {

        fun startActivity(
            context: Context,
            categoryId: Int
        ) {
            // The category list is read off the main thread, and the activity is started only
            // after switching to Main; if no category has the given id, nothing opens.
            NewsCoroutines.ioScope.launch {
                val categoryList =
                    MmkvNewsRepository().getNewsMediaCategoryList(false)
                try {
                    val newsCategory = categoryList.firstOrNull {
                        it.id == categoryId
                    }

                    withContext(Dispatchers.Main) {
                        if (newsCategory != null) {
                            val intent = Intent(context, PreferenceActivity::class.java)
                            // A context that is not an Activity has no task to start into, so
                            // FLAG_ACTIVITY_NEW_TASK is added.
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            // This key must match the one read in init.
                            intent.putExtra(
                                "ex_data_key_news_category", GsonProvider.gson.toJson(newsCategory)
                            )
                            context.startActivity(intent)
                        }
                    }
                } catch (it: Throwable) {
                    it.printStackTrace()
                }
            }

        }
    }

    override fun createBinding(root: ViewGroup?): ActivityPreferenceBinding {
        return ActivityPreferenceBinding.inflate(
            layoutInflater,
            root,
            false
        )
    }

    override fun init() {
        intent.getStringExtra("ex_data_key_news_category")?.let {
            if (it.isNotEmpty()) {
                try {
                    category =
                        GsonProvider.gson.fromJson(it, NewsCategory::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        // A missing, empty or unparseable extra all leave category null, so the screen closes
        // before any fragment is added.
        val cat = category ?: run {
            finish()
            return
        }

        setToolbarTitle(category?.name.orEmpty())
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        try {
            val f = PreferenceFragment()
            f.category = cat
            // commitAllowingStateLoss lets the add go through even after state was saved; the
            // class name is used as the fragment tag.
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.main_content,
                    f,
                    PreferenceFragment::class.java.name
                )
                .commitAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun setupViews() {
        viewModel.syncResult.observe(this) {
            // A null value is ignored and leaves the text menu's enabled state as it was.
            val isSuccess = it ?: return@observe
            mToolbarBinding.actionRightTextMenu.isEnabled = true
            if (isSuccess) {
                lifecycleScope.launch { setTitleRightTextJob(this@PreferenceActivity) }
                // Let other screens know that the preferences changed
                val event = PreferenceEvent()
                ViewModelHolder.viewModel
                    ?.postEvent(true, PreferenceEvent::class.java.name, event)
                lifecycleScope.launch {
                    // The follow state is read on IO after a successful sync, so the toast names
                    // the result, e.g. true shows App_Add_Home and false shows App_Remove_Home.
                    val isFollowed = withContext(Dispatchers.IO) {
                        viewModel.isCategoryFollowed(category)
                    }
                    withContext(Dispatchers.Main) {
                        showToastRes(
                            if (isFollowed) R.string.App_Add_Home else R.string.App_Remove_Home
                        )
                    }
                }
            } else {
                showToast(
                    getString(R.string.App_Preference_Failed_Content)
                )
            }
        }
        // Sets the right text once at start; it is set again after each successful sync.
        lifecycleScope.launch { setTitleRightTextJob(this@PreferenceActivity) }
    }

    /**
     * The tapped view is disabled before the change starts, and syncResult later re-enables
     * actionRightTextMenu.
     */
    val rightTextClick: (View) -> Unit by lazy {
        { view: View ->
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    view.isEnabled = false
                }
                category?.let {
                    // Launched in the view model's scope, so the change is not cancelled along
                    // with the activity's lifecycle scope.
                    viewModel.viewModelScope.launch { viewModel.changeFollowCategoryJob(it) }
                }
            }
        }
    }
}
