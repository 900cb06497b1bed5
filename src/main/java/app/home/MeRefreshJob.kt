/*
 * Asks the owning fragment to update its VIP view when run.
 */
package app.home

class MeRefreshJob(val owner: MeFragment) {
    fun run() {
        owner.updateVipView()
    }
}
