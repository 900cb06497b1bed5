package newsdetail

/** Tells the HTML content page that its web view has loaded the content. */
class HtmlParagraphCallback(private val fragment: NewsContentHtmlFragment) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) = fragment.onWebContentLoaded(loaded)
}
