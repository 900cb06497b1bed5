package analytics

import android.content.Context
import android.telephony.TelephonyManager
import com.google.gson.JsonObject

/**
 * Adds the SIM operator's country and network codes ("mcc", "mnc") to an analytics record, e.g.
 * operator "310260" gives mcc 310 and mnc 260; without a context or a SIM nothing is added.
 */
fun fillMccMnc(context: Context?, json: JsonObject) {
    val operator = (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simOperator ?: return
    if (operator.length < 5) return
    json.addProperty("mcc", operator.substring(0, 3))
    json.addProperty("mnc", operator.substring(3))
}
