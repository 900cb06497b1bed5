/*
 * Shows one ListConstants fragment under a toolbar titled with the related-news string, with the
 * right menu action hidden. The companion start method puts the news id in the intent under a
 * string key. On init it reuses a fragment already registered under the class-name tag, or adds a
 * new one under that tag, so only one instance fills the container.
 */
package com.telrenia.android.localnews.ui.relate

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import fragments.ListConstants
import com.telrenia.android.dailynews.databinding.ActivityRelateNewsBinding

class RelateNewsActivity : BaseBindingActivity<ActivityRelateNewsBinding>() {

    companion object {
        fun start(context: Context, newsId: Long) {
            val intent = Intent(context, RelateNewsActivity::class.java)
            // Any reader of this extra has to use the same key string.
            intent.putExtra("intent_ext_news_id", newsId)
            context.startActivity(intent)
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivityRelateNewsBinding {
        return ActivityRelateNewsBinding.inflate(layoutInflater)
    }

    override fun setupViews() {
        setToolbarTitle(getString(R.string.App_Related_news))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
    }

    override fun init() {
        try {
            val fragment =
                supportFragmentManager.findFragmentByTag(ListConstants::class.java.toString())
            if (fragment != null) {
                val transaction = supportFragmentManager.beginTransaction()
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // is saved, but the change is lost if the activity is later restored.
                transaction.replace(R.id.fragment_container_view, fragment).commitAllowingStateLoss()
            } else {
                val dataConstants = ListConstants()
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.fragment_container_view,
                        dataConstants,
                        ListConstants::class.java.toString()
                    )
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
