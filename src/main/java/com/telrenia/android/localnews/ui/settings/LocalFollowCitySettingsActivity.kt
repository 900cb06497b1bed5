/*
 * Edits the followed cities in two lists, where a tap moves a city from one list to the other. The
 * view model's load fills both lists and sets followed, the list as loaded. saveFollowChanges
 * compares the followed adapter's cities with that list and sends the cities added and removed. It
 * runs on each return to the screen, before the lists reload, and when the screen finishes.
 */
package com.telrenia.android.localnews.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.feed.FollowCityAdapter
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.settings.LocalFollowCityViewModel
import city.CityRepository
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityLocalFollowCitySettingsBinding
import com.telrenia.android.localnews.core.eventbus.ManageCityTabSwitchEvent
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import eventbus.EventBusUtil

/**
 * Manage the followed cities of the local tab: remove a followed city, follow one that is offered,
 * or search a city to follow (CitySearchActivity from 6 follows it). A tapped followed city opens
 * its page of the local tab. The changes are sent when the screen closes.
 */
class LocalFollowCitySettingsActivity : BaseBindingActivity<ActivityLocalFollowCitySettingsBinding>() {
    companion object {
        fun start(activity: Activity, from: Int) {
            activity.startActivity(Intent(activity, LocalFollowCitySettingsActivity::class.java).putExtra("from", from))
        }

        /**
         * Starts the screen the same way as start, with from 0 when it is null; a context that is
         * not an Activity needs FLAG_ACTIVITY_NEW_TASK to start it.
         */
        fun startForResult(context: Context, from: Int?) {
            val intent = Intent(context, LocalFollowCitySettingsActivity::class.java).putExtra("from", from ?: 0)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val viewModel by viewModels<LocalFollowCityViewModel>()
    /**
     * The followed cities as last loaded, which the changes are measured against.
     */
    private val followed = ArrayList<FollowCityListItem>()
    private lateinit var followedAdapter: FollowCityAdapter
    private lateinit var offeredAdapter: FollowCityAdapter

    override fun createBinding(parent: ViewGroup?): ActivityLocalFollowCitySettingsBinding =
        ActivityLocalFollowCitySettingsBinding.inflate(layoutInflater, parent, false)

    override fun init() {
        setToolbarTitle(getString(R.string.App_Manage_City))
        // A removed city moves to the offered list. A tap that is not a removal switches the local
        // tab to that city and closes the screen, and finish sends the changes first.
        followedAdapter = FollowCityAdapter(this, false) { city, removed ->
            if (removed) {
                offeredAdapter.addCity(city, true)
            } else {
                EventBusUtil.postEvent(ManageCityTabSwitchEvent(city.id))
                finish()
            }
        }
        // Any tap on an offered city moves it to the followed list.
        offeredAdapter = FollowCityAdapter(this, true) { city, _ -> followedAdapter.addCity(city, true) }
        // Each load resets the base list to the answer and refills both adapters.
        viewModel.followCityListLiveData.observe(this) { (followedCities, offered) ->
            followed.clear()
            followed.addAll(followedCities)
            followedAdapter.setCities(followedCities)
            offeredAdapter.setCities(offered)
        }
        viewModel.load()
    }

    override fun setupViews() {
        binding.rvFollowed.layoutManager = LinearLayoutManager(this)
        binding.rvFollowed.adapter = followedAdapter
        binding.rvOffered.layoutManager = LinearLayoutManager(this)
        binding.rvOffered.adapter = offeredAdapter
        binding.actionSearch.setDebouncedClickListener {
            startActivity(CitySearchActivity.newIntent(this, 6))
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Sent before the reload, because the reload replaces the base list and both lists.
        saveFollowChanges()
        // a city followed through the search is listed on return
        viewModel.load()
    }

    override fun finish() {
        saveFollowChanges()
        super.finish()
    }

    private fun saveFollowChanges() {
        // The check covers a finish that comes before init has built the adapters.
        if (::followedAdapter.isInitialized && (followedAdapter.hasChanges || offeredAdapter.hasChanges)) {
            val now = followedAdapter.getFollowedCities()
            // Followed [A, B] and now [B, C] send C as added and A as removed.
            CityRepository.updateFollowCities(now - followed.toSet(), followed - now.toSet())
        }
    }
}
