package app.ui.common

/** How the video display view shows its content. */
enum class DisplayMode {
    NORMAL,
}
