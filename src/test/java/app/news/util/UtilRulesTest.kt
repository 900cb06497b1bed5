/*
 * Checks two helpers under Robolectric: the language code LanguageHelper stores and the locale it
 * puts on wrapped contexts, and what PermissionRequest reports for a permission the app already
 * holds.
 */
package app.news.util

import android.Manifest
import android.app.Application
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import language.LanguageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permission.PermissionCallback
import permission.PermissionRequest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilRulesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // MMKV has to be initialized before any read or write, so each test sets it up for the
        // test application.
        MMKV.initialize(app)
    }

    @Test
    fun chosenLanguageCodeGivesTheLocaleOfWrappedContexts() {
        LanguageHelper.changeLanguage(app, "jp")
        // The code is stored as given ("jp"), while the wrapped context's locale language is "ja".
        assertEquals("jp", LanguageHelper.getUserLanguage())
        assertEquals("ja", LanguageHelper.wrapContext(app)!!.resources.configuration.locales[0].language)
        LanguageHelper.changeLanguage(app, "pt_br")
        // For "pt_br" the part after the underscore becomes the country, uppercased to "BR".
        assertEquals("BR", LanguageHelper.wrapContext(app)!!.resources.configuration.locales[0].country)
    }

    @Test
    fun heldPermissionIsReportedGrantedUnderTheCallbacksOwnName() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: Boolean? = null
        var denied = false
        // result is checked right after this call with no looper idling, so for a held permission
        // the callback runs during the request: isAll is true and onPermissionRationale is never
        // called.
        PermissionRequest(activity).permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .callback(object : PermissionCallback {
                override fun onPermissionResult(permissions: List<String>, isAll: Boolean) {
                    result = isAll
                }

                override fun onPermissionRationale(permissions: List<String>, never: Boolean) {
                    denied = true
                }
            })
        assertEquals(true, result)
        assertTrue(!denied)
    }
}
