package app.news.util

import android.content.Context
import androidx.core.text.HtmlCompat
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ParagraphModel

/** Splits the content of a news into the paragraphs of its detail page. */
object ParagraphBuilder {

    /**
     * The first paragraph (with the head), the further paragraphs, then the last paragraph that
     * carries like and share. HTML content is reduced to its text; blank lines end a paragraph.
     */
    fun buildNewsParagraphs(context: Context, news: News, noPicMode: Boolean): ArrayList<ParagraphModel> {
        val text = HtmlCompat.fromHtml(news.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        val blocks = text.split("\n").map { it.trim() }.filter { it.isNotEmpty() }
        val paragraphs = ArrayList<ParagraphModel>()
        paragraphs.add(ParagraphModel.FirstParagraph(news, blocks.firstOrNull() ?: "", "full_is_loaded"))
        blocks.drop(1).forEachIndexed { index, block -> paragraphs.add(ParagraphModel.NewsParagraph(news, block, index + 1)) }
        paragraphs.add(ParagraphModel.NewsLastParagraph(news, ""))
        return paragraphs
    }
}
