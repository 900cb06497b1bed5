/*
 * Maps the checked radio button to a download count and writes it as an Int under
 * "count_download_key" in the default MMKV store. rb_20 gives 20, rb_40 gives 40 and rb_80 gives
 * 80. Each branch opens the store itself and swallows exceptions, so a failed write keeps the
 * earlier count.
 */
package app.ui.offlinenews

import android.widget.RadioGroup
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV

object DownloadCountListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_20 -> {
                try {
                    val kv = MMKV.defaultMMKV()
                    kv.encode("count_download_key", 20)
                } catch (e: Exception) {
                    e.toString()
                }
            }
            R.id.rb_80 -> {
                try {
                    val kv = MMKV.defaultMMKV()
                    kv.encode("count_download_key", 80)
                } catch (e: Exception) {
                    e.toString()
                }
            }
            R.id.rb_40 -> {
                try {
                    val kv = MMKV.defaultMMKV()
                    kv.encode("count_download_key", 40)
                } catch (e: Exception) {
                    e.toString()
                }
            }
            else -> {
                // Any other id stores 60, including -1, which RadioGroup reports when the group's
                // check is cleared.
                try {
                    val kv = MMKV.defaultMMKV()
                    kv.encode("count_download_key", 60)
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
    }
}
