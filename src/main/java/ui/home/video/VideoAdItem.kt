/*
 * Ad entry in the video list, keyed by placement id.
 */
package ui.home.video

data class VideoAdItem(
    val positionId: String,
) : AdItem()
