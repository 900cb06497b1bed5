/*
 * Stores a switch's checked state under "auto_del_after_read_key" in the default MMKV store.
 * OfflineNewsClickHandler reads it with true as the default, and write exceptions are swallowed.
 */
package app.ui.offlinenews

import android.widget.CompoundButton
import com.tencent.mmkv.MMKV

object AutoDeleteSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        try {
            val kv = MMKV.defaultMMKV()
            kv.encode("auto_del_after_read_key", isChecked)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
