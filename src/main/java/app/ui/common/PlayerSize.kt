package app.ui.common

/** The size of the video player controls. */
enum class PlayerSize {
    NORMAL,
    LARGE,
}
