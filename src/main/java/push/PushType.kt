package push

/** Why the app asks for a permission. */
enum class PushType {
    NOTICE_PERMISSION,
}
