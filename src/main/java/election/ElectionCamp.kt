package election

/** The camp a user's election post supports. */
enum class ElectionCamp {
    NONE,
    REPUBLICAN,
    DEMOCRAT,
    OTHER,
}
