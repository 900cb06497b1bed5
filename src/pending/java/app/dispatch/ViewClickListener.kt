package app.dispatch

import android.view.View
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.weather.widget.WeatherItem
import com.telrenia.android.dailynews.databinding.ActivitySearchBinding

class ViewClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val entry = target as androidx.media3.ui.c_2.a_2
                val player = entry.`this$0$`.L0
                if (player != null && player.isCommandAvailable(29)) {
                    val override = player.g().a().b(1).g(1).a()
                    entry.`this$0$`.L0.a(override)
                    entry.`this$0$`.y.b[1] = entry.`this$0$`.resources.getString(h0_2.exo_track_selection_auto)
                    entry.`this$0$`.D.dismiss()
                }
            }
            1 -> {
                val activity = target as SearchActivity
                val binding = activity.binding as ActivitySearchBinding
                if (binding.ivClear.isSelected) {
                    (activity.binding as ActivitySearchBinding).etSearch.text = ""
                    activity.viewModel.search("", false)
                }
            }
            else -> {
                val item = target as WeatherItem
                item.showQaTips(item.context, item.binding.qaIcon)
            }
        }
    }
}
