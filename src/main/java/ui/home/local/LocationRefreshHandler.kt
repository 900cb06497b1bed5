/*
 * Reloads page 1 of the fragment's current city news, but is skipped whenever isDebouncedShort
 * returns true.
 */
package ui.home.local

import app.news.util.isDebouncedShort

internal class LocationRefreshHandler(private val fragment: NorLocalFragment) : () -> Unit{
    override fun invoke(): Unit {
        if (!isDebouncedShort()) {
            fragment.viewModel.loadCityNews(fragment.cityId, fragment.cityName, 1)
        }
    }
}
