/*
 * On long click, shows BottomSelectDialog with the fragment's child fragment manager and
 * CitySearchFragment.DEFAULT_INDEX.
 */
package app.home

import android.view.View

class FragmentLongClickListener(private val fragment: CitySearchFragment) : View.OnLongClickListener {

    override fun onLongClick(view: View, ): Boolean {
        BottomSelectDialog.show(fragment.childFragmentManager, CitySearchFragment.DEFAULT_INDEX)
        return false
    }
}
