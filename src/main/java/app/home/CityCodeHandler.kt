/*
 * Forwards admin, city and code, in that order, to the fragment's feedback submit.
 */
package app.home

class CityCodeHandler(private val handler: CitySearchFragment) : (String, String, String) -> Unit {
    override fun invoke(admin: String, city: String, code: String) {
        handler.onFeedbackSubmit(admin, city, code)
    }
}
