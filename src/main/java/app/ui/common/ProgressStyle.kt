package app.ui.common

/** The look of the video progress view. */
enum class ProgressStyle {
    NORMAL,
}
