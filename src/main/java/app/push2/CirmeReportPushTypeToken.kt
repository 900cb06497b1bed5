/*
 * Gson type token that carries the CirmeReportPush type for deserialization.
 */
package app.push2

import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.network.rsp.CirmeReportPush

class CirmeReportPushTypeToken : TypeToken<CirmeReportPush>()
