/*
 * Reads the host activity's destroyed flag only while the fragment is attached.
 */
package newsdetail

class ActivityDestroyedCheck(private val fragment: NewsContentHtmlFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded && fragment.activity != null) {
            fragment.activity?.isDestroyed
        }
    }
}
