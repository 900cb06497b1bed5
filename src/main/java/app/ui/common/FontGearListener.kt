package app.ui.common

/** The gear (step) picked on a TypeFaceFontView, 0-based. */
fun interface FontGearListener {
    fun onStepSelected(step: Int)
}
