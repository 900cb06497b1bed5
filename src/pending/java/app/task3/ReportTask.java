/*
 * Sends a hierarchy snapshot with no deduplication against earlier ones. Each targeted session
 * that started no later than the snapshot time receives it, unless it already has state 3, and is
 * then marked with state 3.
 */
package app.task3;

import bridge.SessionBridge;

import core.BridgeCaller;
import core.SessionRegistry;

import java.util.HashSet;

import org.json.JSONObject;

import session.AdSession;

public final class ReportTask extends TrackingTask {
    public ReportTask(TaskHost host, HashSet<String> targetPackageNames, JSONObject data, long time) {
        super(host, targetPackageNames, data, time);
    }

    @Override
    public String doInBackground(Object... params) {
        return data.toString();
    }

    @Override
    public void onPostExecute(String result) {
        SessionRegistry appStateTracker = SessionRegistry.instance;
        if (appStateTracker != null) {
            for (AdSession session : appStateTracker.getSessions()) {
                if (!targetPackageNames.contains(session.id)) {
                    continue;
                }
                SessionBridge sessionData = session.bridge;
                // A session in state 3 receives no further ReportTask delivery. Once
                // DedupReportTask has set it to 2, it becomes eligible again.
                if (time >= sessionData.startTime && sessionData.hierarchyState != 3) {
                    sessionData.hierarchyState = 3;
                    BridgeCaller.INSTANCE.call(sessionData.getTarget(), "setNativeViewHierarchy", result);
                }
            }
        }
        // This must run after delivery on every path so that the serial executor moves on.
        super.onPostExecute(result);
    }

}
