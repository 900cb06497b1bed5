package media.ui

import com.google.android.material.tabs.TabLayout

class TabSelectedListener : TabLayout.d_2 {
    /**
     * All three callbacks are empty, so tab changes trigger nothing here.
     */
    override fun a(tab: TabLayout.Tab) {}

    override fun b(tab: TabLayout.Tab) {}
    override fun c(tab: TabLayout.Tab) {}
}
