/*
 * Handles clicks for three different screens, chosen by `$clickType`. Type 0 is a news row held by
 * NewsItemHolder2. Type 1 is a top-category row in the notification category settings. Any other
 * value is the no-network view on the user home page. `$news` and `$onItemOwner` are cast to the
 * types each case expects, so callers must pair the type with matching objects or the cast throws
 * ClassCastException.
 */
package app.feed.ui

import userhome.loadUserInfo

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.newslist.ListClickEvent
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import kotlinx.coroutines.launch

internal class NewsClickListener : View.OnClickListener
{
    constructor(`$news`: Any, `$onItemOwner`: Any, `$clickType`: Int)
    {
        this.`$news` = `$news`
        this.`$onItemOwner` = `$onItemOwner`
        this.`$clickType` = `$clickType`
    }

    override fun onClick(it: View)
    {
        when (`$clickType`)
        {
            0 -> {
                val news = `$news` as News
                val owner = `$onItemOwner` as NewsItemHolder2
                // The news is marked read before bindPublishAndRead, so the rebind sees the new
                // state. It is then forwarded to the holder's callback as CLICK_NEW.
                news.setRead(1)
                owner.bindPublishAndRead(news)
                val onItemClick = owner.onClickLister
                onItemClick.invoke(it, news, ListClickEvent.CLICK_NEW)
            }
            1 -> {
                val holder = `$news` as NewsNotificationCategorySettingsActivity.TopCategoryViewHolder
                val owner = `$onItemOwner` as NewsNotificationCategorySettingsActivity
                val category = holder.boundCategory
                // A holder with no bound category ignores the tap. Otherwise the update runs in
                // the activity's lifecycleScope and is cancelled with it.
                if (category != null)
                {
                    owner.lifecycleScope.launch {
                        owner.updateNotificationCategory(category)
                    }
                }
            }
            else -> {
                val noNetworkView = `$news` as NoNetworkView
                val owner = `$onItemOwner` as UserHomePageActivity
                // The clicked view's tag tells whether the network is back
                val f: Boolean = it.tag as Boolean
                // The tag must be a Boolean, since a null or non-Boolean tag fails the cast. When
                // it is true, the view is hidden and user info is reloaded in the activity's
                // scope.
                if (f)
                {
                    noNetworkView.visibility = View.GONE
                    owner.lifecycleScope.launch {
                        loadUserInfo(owner)
                    }
                }
                else
                {
                    // When the tag is false, the activity is marked initialized and the user is
                    // sent to wireless settings.
                    owner.initialized = true
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    // resolveActivity returns null when no app handles the settings action, and
                    // then nothing is started.
                    val queryResult: ComponentName? = intent.resolveActivity(owner.packageManager)
                    if (queryResult != null)
                    {
                        intent.addFlags(268435456)
                        owner.startActivity(intent)
                    }
                }
            }
        }
    }

    private val `$news`: Any

    private val `$onItemOwner`: Any

    private val `$clickType`: Int
}
