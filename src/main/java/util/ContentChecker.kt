package util

/** The check a post's text passes before it is sent: it must hold more than blank space. */
object ContentChecker {
    fun isValid(content: String): Boolean = content.isNotBlank()
}
