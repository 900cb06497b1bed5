/*
 * Builds the head of a news detail in code, with no layout file: a vertical LinearLayout holding
 * three TextViews. The public constructor creates and pads the root and passes it to the private
 * one. The property initializers then create the texts, and init adds them in order, so title,
 * source and content stack top to bottom. bind fills them for each news and sends taps on the
 * source to the page's callback.
 */
package detailholder

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

/**
 * The head of a news detail: the title, the source with the publish time, and the first paragraph
 * (hidden when empty). A tap on the source reports the media to the page.
 */
class HeadHolder private constructor(
    private val root: LinearLayout,
    private val onClick: (View, Any) -> Unit
) : RecyclerView.ViewHolder(root) {

    /**
     * Property initializers run before init, so the three views already exist when init adds them:
     * a 22 sp bold title, a 13 sp source line and 17 sp content.
     */
    val title: TextView = text(root.context, 22f, true)
    val source: TextView = text(root.context, 13f, false)
    val content: TextView = text(root.context, 17f, false)

    constructor(context: Context, onClick: (View, Any) -> Unit) : this(
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            setPadding(padding, padding, padding, 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        },
        onClick
    )

    init {
        root.addView(title)
        root.addView(source)
        root.addView(content)
    }

    fun bind(news: News, firstParagraph: String) {
        title.text = news.showTitle
        // Empty parts are dropped before joining, so a news with a media name and no publish text
        // shows just the name, with no separator left over.
        source.text = listOf(news.mediaName ?: "", news.getPublish(root.context) ?: "")
            .filter { it.isNotEmpty() }.joinToString(" · ")
        source.setOnClickListener { onClick(it, news) }
        content.visibility = if (firstParagraph.isEmpty()) View.GONE else View.VISIBLE
        content.text = firstParagraph
    }

    /**
     * Only the title is bold, and bold also picks color t1 over t2; each text gets an 8 dp gap
     * below it.
     */
    private fun text(context: Context, sizeSp: Float, bold: Boolean) = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(ContextCompat.getColor(context, if (bold) R.color.t1 else R.color.t2))
        if (bold) typeface = Typeface.DEFAULT_BOLD
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        setPadding(0, 0, 0, gap)
    }
}
