/*
 * The two player kinds a VideoItem can use, ExoPlayer or WebView.
 */
package ui.home.video

enum class VideoType {
    EXOPLAYER,
    WEBVIEW
}
