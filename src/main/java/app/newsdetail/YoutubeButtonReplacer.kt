/*
 * Replacement function for Regex.replace that turns each match into a btn-play anchor, with the
 * captured URL in data-src, a running index in data-i, and the given colors and label. The counter
 * is a shared Ref, so indexes keep rising across calls: starting at 0, three matches get 0, 1 and
 * 2.
 */
package app.newsdetail

import kotlin.jvm.internal.Ref

class YoutubeButtonReplacer(
    private val counter: Ref.IntRef,
    private val playBg: String,
    private val textColor: String,
    private val bgColor: String,
    private val buttonText: String
) : Function1<MatchResult, CharSequence> {
    override fun invoke(match: MatchResult): CharSequence {
        val src = try {
            // Uses capture group 1 when the pattern has it and it matched; otherwise falls back to
            // the YouTube home URL.
            if (match.groups.size > 1) {
                match.groups[1]?.value ?: "https://www.youtube.com"
            } else {
                "https://www.youtube.com"
            }
        } catch (_: Exception) {
            "https://www.youtube.com"
        }
        return buildString {
            append("<a class=\"btn-play\" data-src=\"$src\" data-i=\"${counter.element++}\"")
            append(" style=\"--play-bg:$playBg;")
            append("color:$textColor;")
            append("background-color:$bgColor;")
            append("\">")
            append("<b>$buttonText</b>")
            append("</a>")
        }
    }
}
