/*
 * Lists topics in a flexbox layout. init sets the layout manager and launches TopicsLoadCoroutine
 * in the lifecycle scope to load into the view model. setupViews hides the right menu and observes
 * topics, building a new TopicsAdapter with an empty click handler and from set to "Settings" for
 * each non-null list. start opens the screen from any Context.
 */
package com.telrenia.android.localnews.ui.settings

import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import app.feed.TopicsAdapter
import app.newslist.BaseBindingActivity
import app.settings.TopicsLoadCoroutine
import app.settings.TopicsManagerViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.google.android.flexbox.FlexboxLayoutManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityTopicsManagerBinding

class TopicsManagerActivity : BaseBindingActivity<ActivityTopicsManagerBinding>() {

    companion object {
        fun start(context: android.content.Context) {
            context.startActivity(android.content.Intent(context, TopicsManagerActivity::class.java))
        }
    }

    private val topicsBinding get() = binding as ActivityTopicsManagerBinding

    private val viewModel: TopicsManagerViewModel by viewModels()

    private var adapter: TopicsAdapter? = null

    override fun init() {
        topicsBinding.topicsList.layoutManager = FlexboxLayoutManager(this)
        // Because the load is tied to lifecycleScope, it stops if the activity is destroyed.
        lifecycleScope.launch { TopicsLoadCoroutine(viewModel).load() }
    }

    override fun createBinding(parent: ViewGroup?) = ActivityTopicsManagerBinding.inflate(layoutInflater, parent, false)

    override fun setupViews() {
        setToolbarTitle(getString(R.string.App_Preference_Classification))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        viewModel.topics.observe(this) { topics ->
            if (topics != null) {
                adapter = TopicsAdapter(topics, classificationClick = {
                }, from = "Settings")

                topicsBinding.topicsList.adapter = adapter
            }
        }
    }
}
