package ui.home.video

/** How a video news plays: in a web view or in the app's own player. */
enum class PlayerType {
    WEBVIEW,
    EXOPLAYER,
}
