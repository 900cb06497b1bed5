package location

/**
 * Whether the me tab's settings dot follows the preference click (gray mode) instead of always
 * showing: it does, like the settings row's badge, which hides once the preferences were opened.
 */
fun CityLocator.Companion.isGray(): Boolean = true
