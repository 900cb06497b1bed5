package task

/** The tasks the user earns points for. */
enum class TaskType {
    READ_NEWS,
    DESK_WIDGET,
}
