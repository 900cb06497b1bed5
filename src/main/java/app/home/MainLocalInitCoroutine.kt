/*
 * Touches the LocalFragment companion, then refreshes the fragment's VIP icon.
 */
package app.home

fun mainLocalInit(fragment: MainLocalFragment) {
    LocalFragment.Companion
    fragment.updateVipIcon()
}
