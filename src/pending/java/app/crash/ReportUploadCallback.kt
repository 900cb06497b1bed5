/*
 * Handles the upload response: when c is null and d has success set to true, it calls a() on each
 * report it was given. A JSONException is ignored.
 */
package app.crash

import h9.c_2
import org.json.JSONException
import com.facebook.GraphRequest
import com.facebook.GraphResponse

class ReportUploadCallback(
    private val validReports: List<c_2>
) : GraphRequest.b_2 {
    override fun b(response: GraphResponse) {
        try {
            if (response.c == null && response.d?.getBoolean("success") == true) {
                for (report in validReports) {
                    report.a()
                }
            }
        } catch (err: JSONException) {
        }
    }
}
