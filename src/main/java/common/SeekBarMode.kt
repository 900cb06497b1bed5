package common

/** The track sizes of SeekBarModeView: thin, normal and thick. */
enum class SeekBarMode {
    SMALL,
    NORMAL,
    LARGE,
}
