/*
 * One click listener that serves two roles, chosen by type. Type 0 marks a news item read,
 * recolours its small row and reports a CLICK_NEW event. Any other type handles the button on the
 * no-network view.
 */
package app.news.list

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.newslist.ListClickEvent
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.launch

class MultiClickListener(
    val first: Any,
    val second: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // first and second are cast according to type, so passing objects that do not match the
        // type throws ClassCastException when the view is clicked.
        when(type) {
            0 -> {
                val news = first as News
                val holder = second as NewsTextViewHolder
                news.isRead = 1
                holder.bindReadState(news)
                holder.onClickListener.invoke(
                    v, news, ListClickEvent.CLICK_NEW
                )
            }

            else -> {
                val errorView = first as NoNetworkView
                val activity = second as TaskActivity
                // The clicked view's tag must be a Boolean. True hides the error view and reloads
                // data in the activity's lifecycle scope. False sends the user to wireless
                // settings.
                if (v.tag as Boolean) {
                    errorView.visibility = View.GONE
                    activity.lifecycleScope.launch {
                        activity.loadData()
                    }
                } else {
                    // The flag is set whether or not a settings screen exists to open.
                    activity.isNetworkChangeAvailable = true
                    val wifiIntent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    if (wifiIntent.resolveActivity(activity.packageManager) != null) {
                        wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(wifiIntent)
                    }
                }
            }
        }
    }
}
