/*
 * Shared callback for callers that need a (Boolean) -> Unit but ignore its value.
 */
package app.ui.base

/** (Boolean) → Unit 空操作。 */
class NoOpBooleanAction : (Boolean) -> Unit {
    override fun invoke(animated: Boolean) = Unit

    companion object {
        val INSTANCE = NoOpBooleanAction()
    }
}
