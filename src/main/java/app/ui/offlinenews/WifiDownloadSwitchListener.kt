/*
 * Saves the switch's checked state under "auto_down_load_wifi_key" in the default MMKV store,
 * swallowing any exception so a failed write keeps the old value.
 */
package app.ui.offlinenews

import android.widget.CompoundButton
import com.tencent.mmkv.MMKV

object WifiDownloadSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        try {
            val kv = MMKV.defaultMMKV()
            kv.encode("auto_down_load_wifi_key", isChecked)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
