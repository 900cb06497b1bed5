/*
 * On API 26 and above, asks ShortcutUtils to add the app shortcut again when MMKV records an
 * earlier attempt and the version code stored with that attempt differs from the hard-coded
 * current one.
 */
package app.background

import android.os.Build
import app.news.util.ShortcutUtils
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV

data class AddShortcutAction(private val application: NewsApplication) {

    operator fun invoke() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A failing MMKV read counts as no earlier attempt, so nothing is added.
            val hasTry = try {
                MMKV.defaultMMKV().decodeBool("key_has_try_add_app_short_cut", false)
            } catch (e: Exception) {
                false
            }
            if (hasTry) {
                // 8.0 以上，且曾尝试添加过快捷方式，但版本已变化，
                // 重新引导用户添加
                val lastTryAddVersionCode = try {
                    MMKV.defaultMMKV().decodeInt("key_last_add_app_short_cut_version_code", 0)
                } catch (e: Exception) {
                    0
                }
                val currVersionCode = 10202000
                // A missing or failed read gives 0, which differs from 10202000, so the shortcut
                // is added again.
                if (lastTryAddVersionCode != currVersionCode) {
                    ShortcutUtils.addAppShortcut(application)
                }
            }
        }
    }

}
