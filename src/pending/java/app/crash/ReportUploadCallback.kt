package app.crash

import h9.c_2
import org.json.JSONException
import s8.r_2
import s8.w_2

class ReportUploadCallback(
    private val validReports: List<c_2>
) : r_2.b_2 {
    override fun b(response: w_2) {
        try {
            // Each report's a() runs only when response.c is null and d has success set to true.
            if (response.c == null && response.d?.getBoolean("success") == true) {
                for (report in validReports) {
                    report.a()
                }
            }
        } catch (err: JSONException) {
        }
    }
}
