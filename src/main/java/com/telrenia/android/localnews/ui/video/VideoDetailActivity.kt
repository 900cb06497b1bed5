/*
 * Hosts a video detail fragment whose class the caller chooses. Both Launcher functions put the
 * news id and a fragment class name into the intent, plus either an event source or a page token.
 * init reads the class name back, builds the fragment by reflection and puts it into
 * R.id.fragment_content. Beyond that, the activity only sets a black status bar and wires a back
 * button that finishes it.
 */
package com.telrenia.android.localnews.ui.video

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.video.VideoDetailFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityVideoDetailBinding

class VideoDetailActivity : BaseBindingActivity<ActivityVideoDetailBinding>() {

    companion object Launcher {

        /**
         * This variant always uses VideoDetailFragment and sets intent_event_from; no intent_token
         * is put in.
         */
        fun launch(context: Context, newsId: Long, eventFrom: String) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("intent_news_id", newsId)
            intent.putExtra("intent_detail_fragment", VideoDetailFragment::class.java.name)
            intent.putExtra("intent_event_from", eventFrom)
            context.startActivity(intent)
        }

        /** A video of a list the detail pages on through: the list's page token and its detail fragment. */
        fun launch(context: Context, newsId: Long, token: String, fragmentName: String) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("intent_news_id", newsId)
            intent.putExtra("intent_token", token)
            intent.putExtra("intent_detail_fragment", fragmentName)
            context.startActivity(intent)
        }
    }

    override fun hasToolbar(): Boolean = false

    override fun init() {
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
        setLightStatusBar(true)
        // A missing extra becomes an empty string, for which Class.forName throws; the catch below
        // takes that, and the page is left without a fragment.
        val fragClassName = intent.getStringExtra("intent_detail_fragment") ?: ""
        try {
            // Instantiate the detail fragment whose class name was passed in the intent
            val clazz = Class.forName(fragClassName)
            // The class needs an accessible no-argument constructor and must extend Fragment;
            // otherwise newInstance or the cast throws and the catch below swallows it.
            val fragment = clazz.getDeclaredConstructor().newInstance() as Fragment
            // commitAllowingStateLoss lets the commit go ahead even after the state has been
            // saved, so this transaction may be missing from that saved state.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun setupViews() {
        binding.ivBack.setDebouncedClickListener {
            finish()
        }
    }

    override fun createBinding(root: ViewGroup?): ActivityVideoDetailBinding {
        return ActivityVideoDetailBinding.inflate(layoutInflater, root, false)
    }

}
