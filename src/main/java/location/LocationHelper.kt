/*
 * Stores the chosen country, and separately a located country, in the default MMKV instance. From
 * the chosen country it derives what the rest of the app reads: a capital City, a preset city list
 * and a per-country weather unit, plus flag drawables and language codes keyed by country. The
 * values tied to the chosen country start from getSelectedCountry, which turns a missing, empty or
 * unreadable entry into "US", and codes without a branch fall through to the US entries in the
 * city and flag lookups. Short language codes link getLanguageCode, getLanguageName,
 * getLanguageForCountry and buildCountryLanguageMap, while LanguageHelper's current language picks
 * between the Canadian lists and between the English and Spanish US entries. Weather unit keys
 * embed the selected country, so setSelectedCountry has to run before saving or applying a unit
 * for a newly chosen country.
 */
package location

import android.content.Context
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.CountryBean
import com.telrenia.android.localnews.weather.data.WeatherConst
import language.LanguageHelper

/**
 * Holds no fields of its own. Its only state lives in the default MMKV instance under
 * key_select_country, key_location_country and the weather_unit_type keys, and those are read
 * again on every call, so nothing here is cached between calls and results follow the store at
 * once.
 */
object LocationHelper {
    /**
     * Maps a two-letter country code to one fixed City without touching MMKV. The match is exact
     * and case-sensitive, so "au" or "FR" fall into the else branch and yield Washington with
     * country "US". The ninth and tenth arguments are null in most rows and filled only for MX and
     * NZ, whose rows repeat, field for field, the first preset entry of the matching buildCityList
     * branch.
     */
    @JvmStatic
    fun getCapitalCity(country: String): City {
        // For example getCapitalCity("JP") returns the Tokyo entry, whose fifth and sixth
        // arguments are in Japanese script and seventh and eighth in Latin script, while the
        // Latin-alphabet countries repeat the same name in both pairs.
        return when (country) {
            "AU" -> City("", "AU", -35.2931, 149.1269, "Canberra", "Australian Capital Territory", "Canberra", "Australian Capital Territory", null, null, "1036142029")
            "BR" -> City("", "BR", -15.7939, -47.8828, "Brasília", "Distrito Federal", "Brasilia", "Distrito Federal", null, null, "1076144436")
            "CA" -> City("", "CA", 45.4247, -75.695, "Ottawa", "Ontario", "Ottawa", "Ontario", null, null, "1124399363")
            "ID" -> City("", "ID", -6.2146, 106.8451, "Jakarta", "Jakarta", "Jakarta", "Jakarta", null, null, "1360771077")
            "JP" -> City("", "JP", 35.6839, 139.7744, "東京都", "東京都", "Tokyo", "Tokyo", null, null, "1392685764")
            "KR" -> City("", "KR", 37.56, 126.99, "서울특별시", "서울특별시", "Seoul", "Seoul", null, null, "1410836482")
            "MX" -> City("", "MX", 19.4333, -99.1333, "Ciudad de México", "Ciudad de México", "Ciudad de México", "Ciudad de Mexico", "CMX", "01000", "1484247881")
            "NZ" -> City("", "NZ", -36.85, 174.7833, "Auckland", "Auckland", "Auckland", "Auckland", "AUK", "1010", "1554435911")
            "SG" -> City("", "SG", 1.3, 103.8, "Singapore", "Central Singapore", "Singapore", "Central Singapore", null, null, "1702341327")
            else -> if (LanguageHelper.getCurrentLanguage() == "es") {
                // The Spanish and English fallbacks differ only in the sixth argument, the region
                // label; coordinates, names and the last argument are identical, so code comparing
                // those sees the same city in either language.
                City("", "US", 38.9047, -77.0163, "Washington", "Distrito de Columbia", "Washington", "District of Columbia", null, null, "1840006060")
            } else {
                // Any current language other than "es", including "en" and "fr", lands here, so an
                // unmatched country resolves to Washington in both branches and only the region
                // text changes.
                City("", "US", 38.9047, -77.0163, "Washington", "District of Columbia", "Washington", "District of Columbia", null, null, "1840006060")
            }
        }
    }

    /**
     * Returns the selected country's full preset list with a blank first row: empty name, region
     * and last argument, with coordinates 0.0, 0.0. It is not an empty list; with "AU" selected it
     * holds 21 entries. Code showing the own-city row has to check the blank name, because a real
     * location at 0.0, 0.0 cannot be told apart from this placeholder by coordinates alone.
     */
    @JvmStatic
    fun getEmptyCityList(): ArrayList<City> {
        // Both coordinates are 0.0, so the longitude-before-latitude parameter order of
        // buildCityList makes no difference here.
        return buildCityList("", "", 0.0, 0.0, "")
    }

    /**
     * Reads the country written by setSelectedCountry. A missing key, an empty stored string or
     * any exception from MMKV all give "US". Any other stored value is returned unchecked, so a
     * code with no branch elsewhere, such as "FR", comes back as "FR" and the lookups that use it
     * then take their else branches.
     */
    @JvmStatic
    fun getSelectedCountry(): String {
        val code = try {
            // The elvis operator folds a missing key into the empty-string case, so both are
            // handled by the single check below.
            com.tencent.mmkv.MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }
        // An empty string and an absent key are treated alike; nothing else is normalised, so case
        // and surrounding whitespace are kept exactly as stored.
        return if (code.isEmpty()) "US" else code
    }

    /**
     * Rebuilt from the stored country on each call, so it follows setSelectedCountry at once but
     * never reflects a city the user located. Stored "KR" gives the Seoul entry, stored "NZ" the
     * Auckland entry, and an empty store gives Washington.
     */
    @JvmStatic
    fun getSelectedCity(): City {
        return getCapitalCity(getSelectedCountry())
    }

    /**
     * Narrows the selected country to the eight codes in the array and falls back to "US". MX and
     * NZ have branches in getCapitalCity and buildCityList but are not in the array, so with "NZ"
     * stored this returns "US" while getSelectedCity still returns Auckland.
     */
    @JvmStatic
    fun getSupportedCountryCode(): String {
        val country = getSelectedCountry()
        val supported = arrayOf("US", "AU", "CA", "SG", "JP", "BR", "ID", "KR")
        // contains compares whole strings exactly, so a lowercase "jp" or a padded " JP" maps to
        // "US".
        return if (arrayListOf(*supported).contains(country)) country else "US"
    }

    /**
     * Turns a localised display name back into a short code by comparing it with each App_Language
     * string of the given context, top to bottom. The names are resolved in the context's current
     * locale, so a name captured under another locale can miss every branch and come back as "en".
     * English has no branch of its own and is reached only through else, together with any
     * unmatched text.
     */
    @JvmStatic
    fun getLanguageCode(context: Context, language: String): String {
        // The branch conditions are not constants; Kotlin evaluates them in order and stops at the
        // first equal one, so getString runs up to six times per call and, if two resources
        // resolved to the same text, the earlier branch wins.
        return when (language) {
            context.getString(R.string.App_Language_Jp) -> "jp"
            context.getString(R.string.App_Language_Br) -> "pt_br"
            context.getString(R.string.App_Language_Es) -> "es"
            context.getString(R.string.App_Language_Id) -> "id"
            context.getString(R.string.App_Language_Kr) -> "kr"
            context.getString(R.string.App_Language_Fr) -> "fr"
            else -> "en"
        }
    }

    /**
     * Inverse of getLanguageCode for the six non-English codes: getLanguageCode(context,
     * getLanguageName(context, "kr")) gives "kr" as long as the resource texts differ. Any other
     * code, including "en", "" or "pt" without the suffix, gets the English display name.
     */
    @JvmStatic
    fun getLanguageName(context: Context, languageCode: String): String {
        // Codes are matched exactly, so an upper-case "JP" is not found and returns the English
        // name.
        return when (languageCode) {
            "jp" -> context.getString(R.string.App_Language_Jp)
            "pt_br" -> context.getString(R.string.App_Language_Br)
            "es" -> context.getString(R.string.App_Language_Es)
            "id" -> context.getString(R.string.App_Language_Id)
            "kr" -> context.getString(R.string.App_Language_Kr)
            "fr" -> context.getString(R.string.App_Language_Fr)
            else -> context.getString(R.string.App_Language_English)
        }
    }

    /**
     * Gives the default language code for a country code. Only four countries get their own code;
     * everything else, including "CA", "SG", "MX", "NZ" and "US", gets "en". Every result is a key
     * of buildCountryLanguageMap, so it can index that map directly, while "es" and "fr" are never
     * returned here and are reached only through getLanguageCode.
     */
    @JvmStatic
    fun getLanguageForCountry(iso: String): String {
        // Each branch is a plain equality test, so this behaves like when (iso); matching is
        // case-sensitive, so "jp" gets "en".
        return when {
            iso == "JP" -> "jp"
            iso == "BR" -> "pt_br"
            iso == "ID" -> "id"
            iso == "KR" -> "kr"
            else -> "en"
        }
    }

    /**
     * Groups the countries a user can pick under each language code that getLanguageCode returns,
     * with names resolved from the given context and flags from getCountryFlagResId. A country can
     * appear under several languages: "US" is listed for "en" and "es", and "CA" for "en" and
     * "fr", each as a separate CountryBean carrying its own language code. The map and its strings
     * are rebuilt on every call, so a locale change shows on the next call.
     */
    @JvmStatic
    fun buildCountryLanguageMap(context: Context): Map<String, List<CountryBean>> {
        // mapOf keeps insertion order when iterated, so the languages come out as en, jp, pt_br,
        // es, id, kr, fr. Only "en" holds more than one country, listed US, CA, SG, AU, and
        // neither MX nor NZ appears anywhere in the map.
        return mapOf(
            "en" to listOf(
                CountryBean("en", "US", context.getString(R.string.App_USA), getCountryFlagResId("US")),
                CountryBean("en", "CA", context.getString(R.string.App_CA), getCountryFlagResId("CA")),
                CountryBean("en", "SG", context.getString(R.string.App_Singapore), getCountryFlagResId("SG")),
                CountryBean("en", "AU", context.getString(R.string.App_AU), getCountryFlagResId("AU"))
            ),
            "jp" to listOf(CountryBean("jp", "JP", context.getString(R.string.App_JP), getCountryFlagResId("JP"))),
            "pt_br" to listOf(CountryBean("pt_br", "BR", context.getString(R.string.App_BR), getCountryFlagResId("BR"))),
            "es" to listOf(CountryBean("es", "US", context.getString(R.string.App_USA), getCountryFlagResId("US"))),
            "id" to listOf(CountryBean("id", "ID", context.getString(R.string.App_Indonesia), getCountryFlagResId("ID"))),
            "kr" to listOf(CountryBean("kr", "KR", context.getString(R.string.App_Korea), getCountryFlagResId("KR"))),
            "fr" to listOf(CountryBean("fr", "CA", context.getString(R.string.App_CA), getCountryFlagResId("CA")))
        )
    }

    /**
     * Any code without its own branch, such as "MX", "NZ", a lowercase code or an empty string,
     * gets the United States drawable, the same fallback getCapitalCity and buildCityList use.
     */
    @JvmStatic
    fun getCountryFlagResId(iso: String): Int {
        return when (iso) {
            "JP" -> R.drawable.japan
            "BR" -> R.drawable.brazil
            "ID" -> R.drawable.indonesia
            "KR" -> R.drawable.south_korea
            "AU" -> R.drawable.australia
            "CA" -> R.drawable.canada
            "SG" -> R.drawable.singapore
            else -> R.drawable.united_states
        }
    }

    /**
     * Stores the unit under a key ending in the currently selected country, so each country keeps
     * its own setting. With "AU" selected the key is weather_unit_typeAU, and with nothing stored
     * it is weather_unit_typeUS. The value is only written here; WeatherConst.changeUnit runs only
     * in applyWeatherUnitType, so a saved unit takes effect after that is called.
     */
    @JvmStatic
    fun saveWeatherUnitType(unitType: Int) {
        // The suffix is read at call time. Switching country first and saving afterwards writes to
        // the new country's key, while the previous country's saved unit stays untouched.
        val key = "weather_unit_type${getSelectedCountry()}"
        // A failing write is swallowed with no signal to the caller, so the next
        // applyWeatherUnitType reads the older value or the default.
        try {
            com.tencent.mmkv.MMKV.defaultMMKV().encode(key, unitType)
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Reads the selected country's saved unit and hands it to WeatherConst.changeUnit. For "JP"
     * with nothing saved, decodeInt returns the default 1 and changeUnit(1) runs, while a unit
     * saved earlier under "US" has no effect there because its key differs.
     */
    @JvmStatic
    fun applyWeatherUnitType() {
        // This template has to match the one in saveWeatherUnitType exactly, or saved units would
        // never be found and the default would always apply.
        val key = "weather_unit_type${getSelectedCountry()}"
        // US defaults to unit 0, every other country to unit 1
        val defaultUnit = if (getSelectedCountry() == "US") 0 else 1
        val unitType = try {
            // decodeInt falls back to defaultUnit only when the key is absent; a stored value is
            // passed through as is, with no range check before changeUnit.
            com.tencent.mmkv.MMKV.defaultMMKV().decodeInt(key, defaultUnit)
        } catch (e: Exception) {
            e.toString()
            // A read failure yields the same per-country default, so changeUnit receives a value
            // on every path through this method.
            defaultUnit
        }
        WeatherConst.changeUnit(unitType)
    }

    /**
     * Writes the code unchecked. getSelectedCountry turns a stored empty string back into "US",
     * and any other unknown code is kept and later falls into the else branches. Every lookup
     * based on the selected country reads this key, and the weather unit key changes with it, so
     * calling applyWeatherUnitType after this picks up the new country's unit.
     */
    @JvmStatic
    fun setSelectedCountry(iso: String) {
        try {
            // If this write throws, the exception is swallowed and the previously stored country
            // stays in effect for every later read.
            com.tencent.mmkv.MMKV.defaultMMKV().encode("key_select_country", iso)
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** The country of the last located or picked city, as setLocationCountry stored it; "" when none is. */
    @JvmStatic
    fun getLocationCountry(): String = try {
        // An MMKV failure reads as "", the same as never having stored a value.
        com.tencent.mmkv.MMKV.defaultMMKV().decodeString("key_location_country") ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun setLocationCountry(iso: String) {
        // This is kept under its own key, "key_location_country", separate from the selected
        // country. Only getLocationCountry reads it back, so it does not affect getSelectedCountry
        // or any list built here.
        try {
            // A failing write is swallowed, so getLocationCountry keeps returning the earlier
            // value.
            com.tencent.mmkv.MMKV.defaultMMKV().encode("key_location_country", iso)
        } catch (e: Exception) {
            e.toString()
        }
    }

    // The first entry is the caller's own city, followed by the preset cities of the selected country
    @JvmStatic
    fun buildCityList(cityName: String, stateName: String, lng: Double, lat: Double, serviceCityId: String): ArrayList<City> {
        // The parameters take longitude before latitude, but the own-city row passes them on as
        // lat, lng, the same slots the presets use for latitude and longitude. For example
        // buildCityList("Perth", "WA", 115.86, -31.95, id) with "AU" stored puts -31.95 then
        // 115.86 into the first row. The presets depend only on the stored country and the current
        // language, never on the coordinates passed in.
        val country = getSelectedCountry()
        // Each branch builds new City objects into a new ArrayList on every call, so callers can
        // add, remove or reorder entries without affecting later calls. Branches using country
        // write the stored code into every row, while the US branches write "US" literally. The KR
        // and JP presets use "" rather than null in the ninth slot, and SG uses "" in the ninth
        // and tenth, unlike the own-city row's nulls.
        return when (country) {
            "CA" -> if (LanguageHelper.getCurrentLanguage() == "fr") {
                // A French interface in Canada gets a list weighted toward Quebec and New
                // Brunswick, with accented names and region "Québec" in the fifth and sixth slots.
                // Any other language, including "es", gets the list starting with Toronto. The two
                // share cities such as Montréal and Ottawa with the same last argument, but order
                // and membership differ: Montréal sits at index 1 here and at index 2 in the other
                // list.
                arrayListOf(
                    City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                    City("", country, 45.5089, -73.5617, "Montréal", "Québec", "Montreal", "Quebec", "QC", "H2X 2S5", "1124586170"),
                    City("", country, 46.8139, -71.2081, "Québec", "Québec", "Québec", "Quebec", "QC", "G1R 4S9", "1124823933"),
                    City("", country, 45.5833, -73.75, "Laval", "Québec", "Laval", "Quebec", "QC", "H7L 3M2", "1124922301"),
                    City("", country, 45.4833, -75.65, "Gatineau", "Québec", "Gatineau", "Quebec", "QC", "J8P 3W2", "1124722129"),
                    City("", country, 46.1328, -64.7714, "Moncton", "New Brunswick", "Moncton", "New Brunswick", "NB", "E1H 2G9", "1124521303"),
                    City("", country, 45.4247, -75.695, "Ottawa", "Ontario", "Ottawa", "Ontario", "ON", "K1A", "1124399363"),
                    City("", country, 45.5333, -73.5167, "Longueuil", "Québec", "Longueuil", "Quebec", "QC", "J4H 2K5", "1124122753"),
                    City("", country, 45.4, -71.9, "Sherbrooke", "Québec", "Sherbrooke", "Quebec", "QC", "J1H 3T9", "1124559506"),
                    City("", country, 46.8, -71.1833, "Lévis", "Québec", "Levis", "Quebec", "QC", "G6V 6B7", "1124958950"),
                    City("", country, 48.4167, -71.0667, "Saguenay", "Québec", "Saguenay", "Quebec", "QC", "G7H 2V3", "1124001930"),
                    City("", country, 46.35, -72.55, "Trois-Rivières", "Québec", "Trois-Rivieres", "Quebec", "QC", "G9A 2A1", "1124407487"),
                    City("", country, 45.9636, -66.6431, "Fredericton", "New Brunswick", "Fredericton", "New Brunswick", "NB", "E3B 1B5", "1124061289"),
                    City("", country, 45.2806, -66.0761, "Saint John", "New Brunswick", "Saint John", "New Brunswick", "NB", "E2K 3A7", "1124631364"),
                    City("", country, 44.6475, -63.5906, "Halifax", "Nova Scotia", "Halifax", "Nova Scotia", "NS", "B3K 5J7", "1124130981"),
                    City("", country, 43.2567, -79.8692, "Hamilton", "Ontario", "Hamilton", "Ontario", "ON", "L8N 1A1", "1124567288"),
                    City("", country, 46.49, -81.01, "Greater Sudbury", "Ontario", "Greater Sudbury", "Ontario", "ON", "P3C 3X3", "1124539524"),
                    City("", country, 43.1833, -79.2333, "St. Catharines", "Ontario", "St. Catharines", "Ontario", "ON", "L2N 1G1", "1124140229"),
                    City("", country, 43.6833, -79.7667, "Brampton", "Ontario", "Brampton", "Ontario", "ON", "L6X 1V8", "1124625989"),
                    City("", country, 48.4283, -123.3647, "Victoria", "British Columbia", "Victoria", "British Columbia", "BC", "V8W 1P5", "1124147219"),
                    City("", country, 49.25, -123.1, "Vancouver", "British Columbia", "Vancouver", "British Columbia", "BC", "V5V 1X3", "1124825478"),
                    City("", country, 51.05, -114.066, "Calgary", "Alberta", "Calgary", "Alberta", "AB", "T2P 0B4", "1124690423")
                )
            } else {
                // Reached for every current language except "fr".
                arrayListOf(
                    City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                    City("", country, 43.7417, -79.3733, "Toronto", "Ontario", "Toronto", "Ontario", "ON", "M3B 2B9", "1124279679"),
                    City("", country, 45.5089, -73.5617, "Montréal", "Quebec", "Montreal", "Quebec", "QC", "H2X 2S5", "1124586170"),
                    City("", country, 49.25, -123.1, "Vancouver", "British Columbia", "Vancouver", "British Columbia", "BC", "V5V 1X3", "1124825478"),
                    City("", country, 51.05, -114.0667, "Calgary", "Alberta", "Calgary", "Alberta", "AB", "T2P 0B4", "1124690423"),
                    City("", country, 53.5344, -113.4903, "Edmonton", "Alberta", "Edmonton", "Alberta", "AB", "T5K 0B1", "1124290735"),
                    City("", country, 45.4247, -75.695, "Ottawa", "Ontario", "Ottawa", "Ontario", "ON", "K1A", "1124399363"),
                    City("", country, 43.6, -79.65, "Mississauga", "Ontario", "Mississauga", "Ontario", "ON", "L5R 1V1", "1124112672"),
                    City("", country, 49.8844, -97.1464, "Winnipeg", "Manitoba", "Winnipeg", "Manitoba", "MB", "R3C 0V6", "1124224963"),
                    City("", country, 46.8139, -71.2081, "Quebec City", "Quebec", "Quebec City", "Quebec", "QC", "G1R 4S9", "1124823933"),
                    City("", country, 43.2567, -79.8692, "Hamilton", "Ontario", "Hamilton", "Ontario", "ON", "L8N 1A1", "1124567288"),
                    City("", country, 43.6833, -79.7667, "Brampton", "Ontario", "Brampton", "Ontario", "ON", "L6X 1V8", "1124625989"),
                    City("", country, 49.19, -122.8489, "Surrey", "British Columbia", "Surrey", "British Columbia", "BC", "V3T 4B8", "1124001454"),
                    City("", country, 43.4186, -80.4728, "Kitchener", "Ontario", "Kitchener", "Ontario", "ON", "N2E 2K2", "1124158530"),
                    City("", country, 45.5833, -73.75, "Laval", "Quebec", "Laval", "Quebec", "QC", "H7L 3M2", "1124922301"),
                    City("", country, 44.6475, -63.5906, "Halifax", "Nova Scotia", "Halifax", "Nova Scotia", "NS", "B3K 5J7", "1124130981"),
                    City("", country, 42.9836, -81.2497, "London", "Ontario", "London", "Ontario", "ON", "N6A 5R7", "1124469960"),
                    City("", country, 48.4283, -123.3647, "Victoria", "British Columbia", "Victoria", "British Columbia", "BC", "V8W 1P5", "1124147219"),
                    City("", country, 43.8767, -79.2633, "Markham", "Ontario", "Markham", "Ontario", "ON", "L3P 1P2", "1124272698"),
                    City("", country, 43.1833, -79.2333, "St. Catharines", "Ontario", "St. Catharines", "Ontario", "ON", "L2N 1G1", "1124140229"),
                    City("", country, 43.06, -79.1067, "Niagara Falls", "Ontario", "Niagara Falls", "Ontario", "ON", "L2G 7W7", "1124704011")
                )
            }
            "AU" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, -33.865, 151.2094, "Sydney", "New South Wales", "Sydney", "New South Wales", "NSW", "2000", "1036074917"),
                City("", country, -37.8136, 144.9631, "Melbourne", "Victoria", "Melbourne", "Victoria", "VIC", "3000", "1036533631"),
                City("", country, -27.4678, 153.0281, "Brisbane", "Queensland", "Brisbane City", "Queensland", "QLD", "4000", "1036192929"),
                City("", country, -31.9522, 115.8589, "Perth", "Western Australia", "Perth", "Western Australia", "WA", "6000", "1036178956"),
                City("", country, -34.9275, 138.6, "Adelaide", "South Australia", "Adelaide", "South Australia", "SA", "5000", "1036538171"),
                City("", country, -28.0167, 153.4, "Gold Coast", "Queensland", "Gold Coast", "Queensland", "QLD", "4217", "1036153217"),
                City("", country, -38.0996, 145.2834, "Cranbourne", "Victoria", "Cranbourne", "Victoria", "VIC", "3977", "1036685862"),
                City("", country, -35.2931, 149.1269, "Canberra", "Australian Capital Territory", "Canberra", "Australian Capital Territory", "ACT", "2600", "1036142029"),
                City("", country, -33.3167, 151.45, "Central Coast", "New South Wales", "Central Coast", "New South Wales", "NSW", "2250", "1036260603"),
                City("", country, -34.4331, 150.8831, "Wollongong", "New South Wales", "Wollongong", "New South Wales", "NSW", "2500", "1036502269"),
                City("", country, -42.8806, 147.325, "Hobart", "Tasmania", "Hobart", "Tasmania", "TAS", "7000", "1036679838"),
                City("", country, -38.15, 144.35, "Geelong", "Victoria", "Geelong", "Victoria", "VIC", "3220", "1036870987"),
                City("", country, -19.25, 146.8167, "Townsville", "Queensland", "Townsville", "Queensland", "QLD", "4810", "1036500020"),
                City("", country, -27.6167, 152.7667, "Ipswich", "Queensland", "Ipswich", "Queensland", "QLD", "4305", "1036244388"),
                City("", country, -32.9167, 151.75, "Newcastle", "New South Wales", "Newcastle", "New South Wales", "NSW", "2296", "1036468001"),
                City("", country, -16.92, 145.78, "Cairns", "Queensland", "Cairns", "Queensland", "QLD", "4870", "1036016939"),
                City("", country, -12.4381, 130.8411, "Darwin", "Northern Territory", "Darwin", "Northern Territory", "NT", "820", "1036497565"),
                City("", country, -27.5667, 151.95, "Toowoomba", "Queensland", "Toowoomba", "Queensland", "QLD", "4350", "1036765315"),
                City("", country, -41.4419, 147.145, "Launceston", "Tasmania", "Launceston", "Tasmania", "TAS", "7250", "1036170383"),
                City("", country, -37.5608, 143.8475, "Ballarat", "Victoria", "Ballarat", "Victoria", "VIC", "3350", "1036567186")
            )
            "BR" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, -23.5504, -46.6339, "São Paulo", "São Paulo", "Sao Paulo", "Sao Paulo", "SP", "01018-010", "1076532519"),
                City("", country, -22.9083, -43.1964, "Rio de Janeiro", "Rio de Janeiro", "Rio de Janeiro", "Rio de Janeiro", "RJ", "20230-250", "1076887657"),
                City("", country, -19.9281, -43.9419, "Belo Horizonte", "Minas Gerais", "Belo Horizonte", "Minas Gerais", "MG", "30170-001", "1076967355"),
                City("", country, -15.7939, -47.8828, "Brasília", "Distrito Federal", "Brasilia", "Distrito Federal", "DF", "70297-400", "1076144436"),
                City("", country, -12.9708, -38.5108, "Salvador", "Bahia", "Salvador", "Bahia", "BA", "40015-100", "1076923789"),
                City("", country, -3.7275, -38.5275, "Fortaleza", "Ceará", "Fortaleza", "Ceara", "CE", "60025-131", "1076567885"),
                City("", country, -25.4297, -49.2719, "Curitiba", "Paraná", "Curitiba", "Parana", "PR", "82590-300", "1076701712"),
                City("", country, -3.1, -60.0167, "Manaus", "Amazonas", "Manaus", "Amazonas", "AM", "69057-120", "1076607274"),
                City("", country, -8.0539, -34.8808, "Recife", "Pernambuco", "Recife", "Pernambuco", "PE", "50040-010", "1076137337"),
                City("", country, -1.4558, -48.5039, "Belém", "Pará", "Belem", "Para", "PA", "66020-610", "1076646823"),
                City("", country, -30.0328, -51.23, "Porto Alegre", "Rio Grande do Sul", "Porto Alegre", "Rio Grande do Sul", "RS", "90010-300", "1076658221"),
                City("", country, -16.6806, -49.2564, "Goiânia", "Goiás", "Goiania", "Goias", "GO", "74003-010", "1076034054"),
                City("", country, -23.4667, -46.5333, "Guarulhos", "São Paulo", "Guarulhos", "Sao Paulo", "SP", "07090-040", "1076730420"),
                City("", country, 3.2167, -51.2167, "Vila Velha", "Amapá", "Vila Velha", "Amapa", "AP", "29010-000", "1076575691"),
                City("", country, -22.9009, -47.0573, "Campinas", "São Paulo", "Campinas", "Sao Paulo", "SP", "13015-100", "1076145766"),
                City("", country, -22.8269, -43.0539, "São Gonçalo", "Rio de Janeiro", "Sao Goncalo", "Rio de Janeiro", "RJ", "24445-000", "1076485783"),
                City("", country, -2.53, -44.3028, "São Luís", "Maranhão", "Sao Luis", "Maranhao", "MA", "65020-201", "1076819308"),
                City("", country, -9.6658, -35.735, "Maceió", "Alagoas", "Maceio", "Alagoas", "AL", "57020-510", "1076440479"),
                City("", country, -5.795, -35.2089, "Natal", "Rio Grande do Norte", "Natal", "Rio Grande do Norte", "RN", "59030-500", "1076697777"),
                City("", country, -20.4686, -54.6222, "Campo Grande", "Mato Grosso do Sul", "Campo Grande", "Mato Grosso do Sul", "MS", "79002-060", "1076660445")
            )
            "KR" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, 37.56, 126.99, "서울특별시", "서울특별시", "Seoul", "Seoul", "", "1000", "1410836482"),
                City("", country, 35.2668, 129.1126, "부산광역시", "부산광역시", "Busan", "Busan", "", "44972", "1410987102"),
                City("", country, 37.4639, 126.6486, "인천광역시", "인천광역시", "Incheon", "Incheon", "", "7505", "1410160313"),
                City("", country, 35.8667, 128.6, "대구광역시", "대구광역시", "Daegu", "Daegu", "", "38501", "1410095252"),
                City("", country, 36.351, 127.385, "대전광역시", "대전광역시", "Daejeon", "Daejeon", "", "28210", "1410993875"),
                City("", country, 35.1667, 126.9167, "광주광역시", "광주광역시", "Gwangju", "Gwangju", "", "57126", "1410000087"),
                City("", country, 37.2858, 127.01, "수원시", "경기도", "Suwon", "Gyeonggi", "", "15523", "1410679777"),
                City("", country, 35.55, 129.3167, "울산광역시", "울산광역시", "Ulsan", "Ulsan", "", "38187", "1410134602"),
                City("", country, 37.6564, 126.835, "고양시", "경기도", "Goyang", "Gyeonggi", "", "3486", "1410511255"),
                City("", country, 35.2281, 128.6811, "창원시", "경상남도", "Changwon", "Gyeongnam", "", "46731", "1410592618"),
                City("", country, 37.4386, 127.1378, "성남시", "경기도", "Songnam", "Gyeonggi", "", "5843", "1410622472"),
                City("", country, 36.6372, 127.4897, "청주시", "충청북도", "Cheongju", "Chungbuk", "", "28100", "1410964361"),
                City("", country, 37.4989, 126.7831, "부천시", "경기도", "Bucheon", "Gyeonggi", "", "7505", "1410428222"),
                City("", country, 36.8064, 127.1522, "천안시", "충청남도", "Ch'onan (Cheonan)", "Chungnam", "", "12174", "1410020455"),
                City("", country, 35.8219, 127.1489, "전주시", "전라북도", "Jeonju", "Jeonbuk", "", "54329", "1410494847"),
                City("", country, 37.3236, 126.8219, "안산시", "경기도", "Ansan", "Gyeonggi", "", "14990", "1410585171"),
                City("", country, 37.3925, 126.9269, "안양시", "경기도", "Anyang", "Gyeonggi", "", "8654", "1410581095"),
                City("", country, 37.2408, 127.1758, "용인시", "경기도", "Yoksam-dong", "Gyeonggi", "", "6243", "1410745784"),
                City("", country, 37.1958, 126.8317, "화성시", "경기도", "Saemaul", "Gyeonggi", "", "38697", "1410137882"),
                City("", country, 37.7388, 127.2019, "남양주시", "경기도", "Dwittteul", "Gyeonggi", "", "52313", "1410907400"),
                City("", country, 33.4244, 126.6728, "제주특별자치도", "제주특별자치도", "Jeju", "Jeju", "", "63000", "1410986763"),
                City("", country, 36.0601, 129.5333, "포항시", "경상북도", "Pohang", "Gyeongbuk", "", "36449", "1410983252")
            )
            "JP" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, 35.6839, 139.7744, "東京都", "東京都", "Tokyo", "Tokyo", "", "103-0027", "1392685764"),
                City("", country, 34.6653, 135.5062, "大阪市", "大阪府", "Osaka", "Osaka", "", "542-0073", "1392023999"),
                City("", country, 35.1167, 136.9333, "名古屋市", "愛知県", "Nagoya", "Aichi", "", "467-0843", "1392407472"),
                City("", country, 35.4333, 139.6333, "横浜市", "神奈川県", "Yokohama", "Kanagawa", "", "232-0033", "1392118339"),
                City("", country, 33.6, 130.4167, "福岡市", "福岡県", "Fukuoka", "Fukuoka", "", "812-0044", "1392576294"),
                City("", country, 43.0621, 141.3544, "札幌市", "北海道", "Sapporo", "Hokkaido", "", "060-0001", "1392000195"),
                City("", country, 35.5167, 139.7, "川崎市", "神奈川県", "Kawasaki", "Kanagawa", "", "210-0846", "1392003356"),
                City("", country, 34.6913, 135.183, "神戸市", "兵庫県", "Kobe", "Hyogo", "", "650-0011", "1392978082"),
                City("", country, 35.0117, 135.7683, "京都市", "京都府", "Kyoto", "Kyoto", "", "604-0925", "1392622735"),
                City("", country, 35.8617, 139.6453, "さいたま市", "埼玉県", "Saitama", "Saitama", "", "330-0061", "1392017719"),
                City("", country, 34.4, 132.45, "広島市", "広島県", "Hiroshima", "Hiroshima", "", "730-0805", "1392373695"),
                City("", country, 38.2683, 140.8694, "仙台市", "宮城県", "Sendai", "Miyagi", "", "980-0803", "1392457903"),
                City("", country, 35.6073, 140.1064, "千葉市", "千葉県", "Chiba", "Chiba", "", "260-0026", "1392107144"),
                City("", country, 35.6464, 139.6533, "世田谷区", "東京都", "Setagaya", "Tokyo", "", "154-0017", "1392792380"),
                City("", country, 33.8833, 130.8833, "北九州市", "福岡県", "Kitakyushu", "Fukuoka", "", "802-0004", "1392003140"),
                City("", country, 34.5667, 135.4833, "堺市", "大阪府", "Sakai", "Osaka", "", "590-0036", "1392003291"),
                City("", country, 37.9161, 139.0364, "新潟市", "新潟県", "Niigata", "Niigata", "", "951-8126", "1392913753"),
                City("", country, 34.7167, 137.7333, "浜松市", "静岡県", "Hamamatsu", "Shizuoka", "", "430-0942", "1392174500"),
                City("", country, 35.75, 139.6167, "練馬区", "東京都", "Nerima", "Tokyo", "", "177-0032", "1392093402"),
                City("", country, 32.8031, 130.7078, "熊本市", "熊本県", "Kumamoto", "Kumamoto", "", "860-0808", "1392106283")
            )
            "ID" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, -6.2146, 106.8451, "Jakarta", "Jakarta", "Jakarta", "Jakarta", "JK", "10110", "1360771077"),
                City("", country, -7.2458, 112.7378, "Surabaya", "Jawa Timur", "Surabaya", "Jawa Timur", "JI", "36743", "1360484663"),
                City("", country, -6.3258, 106.4906, "Bandung", "Jawa Barat", "Bandung", "Jawa Barat", "JB", "40111", "1360400007"),
                City("", country, 3.6667, 98.6667, "Medan", "Sumatera Utara", "Medan", "Sumatera Utara", "SU", "20028", "1360543171"),
                City("", country, -6.9667, 110.4167, "Semarang", "Jawa Tengah", "Semarang", "Jawa Tengah", "JT", "53411", "1360745537"),
                City("", country, -5.1331, 119.4136, "Makassar", "Sulawesi Selatan", "Makassar", "Sulawesi Selatan", "SN", "9231", "1360051337"),
                City("", country, 1.1272, 104.0556, "Batam", "Kepulauan Riau", "Batam Centre", "Kepulauan Riau", "KR", "29349", "1360024213"),
                City("", country, -6.1522, 106.9911, "Bogor", "Jawa Barat", "Bogor", "Jawa Barat", "JB", "16111", "1360650517"),
                City("", country, -8.6667, 115.2167, "Denpasar", "Bali", "Denpasar", "Bali", "BA", "80111", "1360848527"),
                City("", country, -0.9556, 100.3606, "Padang", "Sumatera Barat", "Padang", "Sumatera Barat", "SB", "25000", "1360900986"),
                City("", country, -0.5022, 117.1536, "Samarinda", "Kalimantan Timur", "Samarinda", "Kalimantan Timur", "KI", "75100", "1360684979"),
                City("", country, -8.0017, 114.1367, "Malang", "Jawa Timur", "Malang", "Jawa Timur", "JI", "57139", "1360356933"),
                City("", country, -1.1489, 116.9031, "Balikpapan", "Kalimantan Timur", "Balikpapan", "Kalimantan Timur", "KI", "76111", "1360500922"),
                City("", country, -7.3333, 108.2, "Tasikmalaya", "Jawa Barat", "Tasikmalaya", "Jawa Barat", "JB", "46111", "1360027771"),
                City("", country, -3.9675, 122.5947, "Kendari", "Sulawesi Tenggara", "Kendari", "Sulawesi Tenggara", "SG", "93111", "1360992102"),
                City("", country, -6.9197, 106.9272, "Sukabumi", "Jawa Barat", "Sukabumi", "Jawa Barat", "JB", "43111", "1360447543"),
                City("", country, -6.7167, 108.5667, "Cirebon", "Jawa Barat", "Cirebon", "Jawa Barat", "JB", "45111", "1360011375"),
                City("", country, 5.55, 95.3175, "Banda Aceh", "Aceh", "Banda Aceh", "Aceh", "AC", "23111", "1360353144"),
                City("", country, 0.9188, 104.4554, "Tanjungpinang", "Kepulauan Riau", "Tanjungpinang", "Kepulauan Riau", "KR", "29111", "1360990589"),
                City("", country, -7.63, 111.5231, "Madiun", "Jawa Timur", "Madiun", "Jawa Timur", "JI", "63111", "1360921516")
            )
            "NZ" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, -36.85, 174.7833, "Auckland", "Auckland", "Auckland", "Auckland", "AUK", "1010", "1554435911"),
                City("", country, -43.5309, 172.6365, "Christchurch", "Canterbury", "Christchurch", "Canterbury", "CAN", "7670", "1554377228"),
                City("", country, -37.0, 174.885, "Manukau City", "Auckland", "Manukau City", "Auckland", "AUK", "2010", "1554797148"),
                City("", country, -41.2889, 174.7772, "Wellington", "Wellington", "Wellington", "Wellington", "WGN", "33411", "1554772152"),
                City("", country, -36.7913, 174.7758, "Northcote", "Auckland", "Northcote", "Auckland", "AUK", "627", "1554717659"),
                City("", country, -37.7833, 175.2833, "Hamilton", "Waikato", "Hamilton", "Waikato", "WKO", "45011", "1554873040"),
                City("", country, -37.6858, 176.1667, "Tauranga", "Bay of Plenty", "Tauranga", "Bay of Plenty", "BOP", "3110", "1554759867"),
                City("", country, -41.2167, 174.9167, "Lower Hutt", "Wellington", "Lower Hutt", "Wellington", "WGN", "5011", "1554623632"),
                City("", country, -45.8742, 170.5036, "Dunedin", "Otago", "Dunedin", "Otago", "OTA", "33755", "1554475997"),
                City("", country, -40.3549, 175.6095, "Palmerston North", "Manawatu-Whanganui", "Palmerston North", "Manawatu-Whanganui", "MWT", "4410", "1554138183"),
                City("", country, -39.4833, 176.9167, "Napier", "Hawke's Bay", "Napier", "Hawke's Bay", "HKB", "4104", "1554064936"),
                City("", country, -41.1333, 174.85, "Porirua", "Wellington", "Porirua", "Wellington", "WGN", "5010", "1554561880"),
                City("", country, -39.0578, 174.0742, "New Plymouth", "Taranaki", "New Plymouth", "Taranaki", "TKI", "4310", "1554939405"),
                City("", country, -38.1378, 176.2514, "Rotorua", "Bay of Plenty", "Rotorua", "Bay of Plenty", "BOP", "3010", "1554000379"),
                City("", country, -35.725, 174.3236, "Whangarei", "Northland", "Whangarei", "Northland", "NTL", "141", "1554000636"),
                City("", country, -41.2931, 173.2381, "Nelson", "Nelson", "Nelson", "Nelson", "NSN", "7010", "1554017097"),
                City("", country, -46.429, 168.362, "Invercargill", "Southland", "Invercargill", "Southland", "STL", "9810", "1554148942"),
                City("", country, -41.1333, 175.05, "Upper Hutt", "Wellington", "Upper Hutt", "Wellington", "WGN", "5018", "1554000042"),
                City("", country, -39.9333, 175.05, "Whanganui", "Manawatu-Whanganui", "Whanganui", "Manawatu-Whanganui", "MWT", "4500", "1554827998"),
                City("", country, -38.6625, 178.0178, "Gisborne", "Gisborne", "Gisborne", "Gisborne", "GIS", "4010", "1554359840")
            )
            "MX" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, 19.4333, -99.1333, "Ciudad de México", "Ciudad de México", "Ciudad de México", "Ciudad de Mexico", "CMX", "01000", "1484247881"),
                City("", country, 32.525, -117.033, "Tijuana", "Baja California", "Tijuana", "Baja California", "BCN", "22000", "1484708778"),
                City("", country, 19.6097, -99.06, "Ecatepec", "Estado de México", "Ecatepec", "Mexico", "MEX", "55000", "1484003694"),
                City("", country, 21.1167, -101.6833, "León", "Guanajuato", "Leon de los Aldama", "Guanajuato", "GUA", "37000", "1484811199"),
                City("", country, 19.0333, -98.1833, "Puebla", "Puebla", "Puebla", "Puebla", "PUE", "72000", "1484416394"),
                City("", country, 31.7386, -106.487, "Juárez", "Chihuahua", "Juarez", "Chihuahua", "CHH", "32000", "1484811091"),
                City("", country, 20.6767, -103.348, "Guadalajara", "Jalisco", "Guadalajara", "Jalisco", "JAL", "44100", "1484950208"),
                City("", country, 20.7167, -103.4, "Zapopan", "Jalisco", "Zapopan", "Jalisco", "JAL", "44215", "1484198680"),
                City("", country, 25.6714, -100.3089, "Monterrey", "Nuevo León", "Monterrey", "Nuevo Leon", "NLE", "64000", "1484934695"),
                City("", country, 19.4, -98.9889, "Nezahualcóyotl", "Estado de México", "Nezahualcoyotl", "Mexico", "MEX", "57000", "1484074285"),
                City("", country, 28.6353, -106.089, "Chihuahua", "Chihuahua", "Chihuahua", "Chihuahua", "CHH", "31000", "1484335603"),
                City("", country, 20.97, -89.62, "Mérida", "Yucatán", "Merida", "Yucatan", "YUC", "97000", "1484396779"),
                City("", country, 19.4753, -99.2378, "Naucalpan de Juárez", "Estado de México", "Naucalpan de Juarez", "Estado de México", "MEX", "52779", "1484850125"),
                City("", country, 19.2925, -99.6569, "Toluca", "Estado de México", "Toluca", "Mexico", "MEX", "05214", "1484124846"),
                City("", country, 21.1606, -86.8475, "Cancún", "Quintana Roo", "Cancun", "Quintana Roo", "ROO", "74526", "1484010310"),
                City("", country, 25.4333, -101.0, "Saltillo", "Coahuila de Zaragoza", "Saltillo", "Coahuila de Zaragoza", "COA", "25000", "1484107245"),
                City("", country, 21.876, -102.296, "Aguascalientes", "Aguascalientes", "Aguascalientes", "Aguascalientes", "AGU", "20460", "1484666646"),
                City("", country, 29.0989, -110.954, "Hermosillo", "Sonora", "Hermosillo", "Sonora", "SON", "21840", "1484015319"),
                City("", country, 32.6633, -115.4678, "Mexicali", "Baja California", "Mexicali", "Baja California", "BCN", "21000", "1484375958"),
                City("", country, 22.1511, -100.976, "San Luis Potosí", "San Luis Potosí", "San Luis Potosi", "San Luis Potosi", "SLP", "79780", "1484583620")
            )
            "SG" -> arrayListOf(
                City("", country, lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                City("", country, 1.3, 103.8, "Singapore", "Central Singapore", "Singapore", "Central Singapore", "", "", "1702341327"),
                City("", country, 1.3778, 103.7442, "Keat Hong Village", "South West", "Keat Hong Village", "South West", "", "", "1702326395"),
                City("", country, 1.4411, 103.7708, "Marsiling", "North West", "Marsiling", "North West", "", "", "1702174751"),
                City("", country, 1.3333, 103.75, "Kampong Tebing Terjun", "South West", "Kampong Tebing Terjun", "South West", "", "", "1702064895"),
                City("", country, 1.3333, 103.9333, "Kampong Chai Chee", "South East", "Kampong Chai Chee", "South East", "", "", "1702676144"),
                City("", country, 1.4028, 103.8178, "Nee Soon Estate", "North West", "Nee Soon Estate", "North West", "", "", "1702726410"),
                City("", country, 1.3803, 103.8397, "Ang Mo Kio New Town", "North West", "Ang Mo Kio New Town", "North West", "", "", "1702934509"),
                City("", country, 1.3333, 103.9, "Kampong Ladang", "South East", "Kampong Ladang", "South East", "", "", "1702951918"),
                City("", country, 1.4375, 103.8306, "Kam Wak Hassan", "North West", "Kam Wak Hassan", "North West", "", "", "1702022674"),
                City("", country, 1.3069, 103.8189, "Tanglin Halt", "South West", "Tanglin Halt", "South West", "", "", "1702194936"),
                City("", country, 1.3167, 103.9, "Kampong Ubi", "South East", "Kampong Ubi", "South East", "", "", "1702020550"),
                City("", country, 1.3445, 103.7068, "Jurong West", "South West", "Jurong West", "South West", "", "", "1702155480"),
                City("", country, 1.3897, 103.8539, "Yio Chu Kang Estate", "Central Singapore", "Yio Chu Kang Estate", "Central Singapore", "", "", "1702424054"),
                City("", country, 1.3278, 103.8608, "Saint Michael’s Estate", "Central Singapore", "Saint Michael's Estate", "Central Singapore", "", "", "1702141471"),
                City("", country, 1.2667, 103.8333, "Saga", "South West", "Saga", "South West", "", "", "1702398873"),
                City("", country, 1.3786, 103.9078, "Kampong Teban", "North East", "Kampong Teban", "North East", "", "", "1702710239"),
                City("", country, 1.3836, 103.76, "Kampong Bukit Panjang", "South West", "Kampong Bukit Panjang", "South West", "", "", "1702054075"),
                City("", country, 1.3808, 103.7625, "Bukit Panjang New Town", "South West", "Bukit Panjang New Town", "South West", "", "", "1702484779"),
                City("", country, 1.3972, 103.8719, "Jalan Kayu", "Central Singapore", "Jalan Kayu", "Central Singapore", "", "", "1702038936"),
                City("", country, 1.3911, 103.8514, "Yio Chu Kang", "Central Singapore", "Yio Chu Kang", "Central Singapore", "", "", "1702901792")
            )
            else -> if (LanguageHelper.getCurrentLanguage() == "es") {
                // Reached for "US" and for any stored code without a branch, labelled "US" either
                // way. With "es" as the current language, the fifth and sixth slots are Spanish,
                // such as "Nueva York" or "Filadelfia", while the seventh and eighth stay English.
                // The selection differs from the English list too: Albuquerque, Las Vegas and
                // Newark appear only here, and Atlanta, Detroit and Seattle only in the English
                // list.
                arrayListOf(
                    City("", "US", lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                    City("", "US", 40.6943, -73.9249, "Nueva York", "Nueva York", "New York", "New York", "NY", "10001", "1840034016"),
                    City("", "US", 34.0836, -118.2004, "Los Ángeles", "California", "Los Angeles", "California", "CA", "90031", "1840143899"),
                    City("", "US", 29.7863, -95.3889, "Houston", "Texas", "Houston", "Texas", "TX", "77007", "1840020925"),
                    City("", "US", 41.8373, -87.6862, "Chicago", "Illinois", "Chicago", "Illinois", "IL", "60608", "1840000494"),
                    City("", "US", 29.4658, -98.5253, "San Antonio", "Texas", "San Antonio", "Texas", "TX", "78201", "1840022220"),
                    City("", "US", 33.5722, -112.0891, "Phoenix", "Arizona", "Phoenix", "Arizona", "AZ", "85021", "1840020568"),
                    City("", "US", 32.7936, -96.7662, "Dallas", "Texas", "Dallas", "Texas", "TX", "75226", "1840019440"),
                    City("", "US", 25.7839, -80.2102, "Miami", "Florida", "Miami", "Florida", "FL", "33136", "1840015149"),
                    City("", "US", 32.8312, -117.1225, "San Diego", "California", "San Diego", "California", "CA", "92123", "1840021990"),
                    City("", "US", 30.3004, -97.7522, "Austin", "Texas", "Austin", "Texas", "TX", "78703", "1840019590"),
                    City("", "US", 37.3019, -121.8486, "San José", "California", "San Jose", "California", "CA", "95111", "1840021570"),
                    City("", "US", 32.7811, -97.3473, "Fort Worth", "Texas", "Fort Worth", "Texas", "TX", "76164", "1840020696"),
                    City("", "US", 35.1109, -106.5681, "Albuquerque", "Nuevo México", "Albuquerque", "New Mexico", "NM", "87110", "1840082708"),
                    City("", "US", 39.7621, -104.8759, "Dénver", "Colorado", "Denver", "Colorado", "CO", "80238", "1840018789"),
                    City("", "US", 40.0077, -75.1339, "Filadelfia", "Pensilvania", "Philadelphia", "Pennsylvania", "PA", "19143", "1840000673"),
                    City("", "US", 36.2333, -115.2654, "Las Vegas", "Nevada", "Las Vegas", "Nevada", "NV", "89129", "1840020364"),
                    City("", "US", 37.7562, -122.443, "San Francisco", "California", "San Francisco", "California", "CA", "94114", "1840021543"),
                    City("", "US", 40.7245, -74.1725, "Newark", "Nueva Jersey", "Newark", "New Jersey", "NJ", "7108", "1840002791"),
                    City("", "US", 38.9047, -77.0163, "Washington", "Distrito de Columbia", "Washington", "District of Columbia", "DC", "20003", "1840006060"),
                    City("", "US", 42.3188, -71.0852, "Bostón", "Massachusetts", "Boston", "Massachusetts", "MA", "2119", "1840000455")
                )
            } else {
                // Every language other than "es" gets this list, so it also serves a stored
                // country that no branch above matches.
                arrayListOf(
                    City("", "US", lat, lng, cityName, stateName, null, null, null, null, serviceCityId),
                    City("", "US", 40.6943, -73.9249, "New York", "New York", "New York", "New York", "NY", "10001", "1840034016"),
                    City("", "US", 34.0836, -118.2004, "Los Angeles", "California", "Los Angeles", "California", "CA", "90031", "1840143899"),
                    City("", "US", 41.8375, -87.6866, "Chicago", "Illinois", "Chicago", "Illinois", "IL", "60608", "1840000494"),
                    City("", "US", 25.784, -80.2101, "Miami", "Florida", "Miami", "Florida", "FL", "33136", "1840015149"),
                    City("", "US", 32.7935, -96.7667, "Dallas", "Texas", "Dallas", "Texas", "TX", "75226", "1840019440"),
                    City("", "US", 29.786, -95.3885, "Houston", "Texas", "Houston", "Texas", "TX", "77007", "1840020925"),
                    City("", "US", 40.0077, -75.1339, "Philadelphia", "Pennsylvania", "Philadelphia", "Pennsylvania", "PA", "19143", "1840000673"),
                    City("", "US", 33.7628, -84.422, "Atlanta", "Georgia", "Atlanta", "Georgia", "GA", "30314", "1840013660"),
                    City("", "US", 38.9047, -77.0163, "Washington", "District of Columbia", "Washington", "District of Columbia", "DC", "20003", "1840006060"),
                    City("", "US", 42.3188, -71.0852, "Boston", "Massachusetts", "Boston", "Massachusetts", "MA", "2119", "1840000455"),
                    City("", "US", 33.5722, -112.0892, "Phoenix", "Arizona", "Phoenix", "Arizona", "AZ", "85021", "1840020568"),
                    City("", "US", 42.3834, -83.1024, "Detroit", "Michigan", "Detroit", "Michigan", "MI", "48206", "1840003971"),
                    City("", "US", 47.6211, -122.3244, "Seattle", "Washington", "Seattle", "Washington", "WA", "98102", "1840021117"),
                    City("", "US", 37.7558, -122.4449, "San Francisco", "California", "San Francisco", "California", "CA", "94114", "1840021543"),
                    City("", "US", 32.8313, -117.1222, "San Diego", "California", "San Diego", "California", "CA", "92123", "1840021990"),
                    City("", "US", 44.9635, -93.2678, "Minneapolis", "Minnesota", "Minneapolis", "Minnesota", "MN", "55404", "1840007830"),
                    City("", "US", 27.9945, -82.4447, "Tampa", "Florida", "Tampa", "Florida", "FL", "33603", "1840015982"),
                    City("", "US", 39.762, -104.8758, "Denver", "Colorado", "Denver", "Colorado", "CO", "80238", "1840018789"),
                    City("", "US", 30.3004, -97.7522, "Austin", "Texas", "Austin", "Texas", "TX", "78703", "1840019590"),
                    City("", "US", 45.5372, -122.65, "Portland", "Oregon", "Portland", "Oregon", "OR", "97212", "1840019941")
                )
            }
        }
    }
}
