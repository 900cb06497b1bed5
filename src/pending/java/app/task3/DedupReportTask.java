/*
 * Publishes a hierarchy snapshot only when it differs from the host's last published one. The
 * comparison and the record update happen in the background. On the UI thread, each targeted
 * session that started no later than the snapshot time is sent the snapshot and marked with state
 * 2.
 */
package app.task3;

import android.text.TextUtils;

import bridge.SessionBridge;

import core.BridgeCaller;
import core.SessionRegistry;

import hierarchy.HierarchyPublisher;

import java.util.HashSet;

import org.json.JSONObject;

import session.AdSession;

import util.JsonUtils;

public final class DedupReportTask extends TrackingTask {
    public DedupReportTask(TaskHost host, HashSet<String> targetPackageNames, JSONObject data, long time) {
        super(host, targetPackageNames, data, time);
    }

    @Override
    public String doInBackground(Object... params) {
        // Only publish when the state differs from the last published one.
        if (!JsonUtils.isSame(data, ((HierarchyPublisher) host).lastPublished)) {
            ((HierarchyPublisher) host).lastPublished = data;
            // lastPublished is updated before delivery, so an identical snapshot queued next
            // returns null.
            return data.toString();
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        // A null result, meaning a duplicate snapshot, skips delivery but still reaches
        // super.onPostExecute, which lets the queue advance.
        if (!TextUtils.isEmpty(result)) {
            SessionRegistry appStateTracker = SessionRegistry.instance;
            if (appStateTracker != null) {
                for (AdSession session : appStateTracker.getSessions()) {
                    // Only sessions whose id appears in targetPackageNames are considered.
                    if (!targetPackageNames.contains(session.id)) {
                        continue;
                    }
                    SessionBridge sessionData = session.bridge;
                    // Snapshots older than the session are skipped. For example, time 100 with
                    // startTime 150 is not sent, while time 150 with startTime 150 is sent.
                    if (time >= sessionData.startTime) {
                        sessionData.hierarchyState = 2;
                        BridgeCaller.INSTANCE.call(sessionData.getTarget(), "setNativeViewHierarchy", result);
                    }
                }
            }
        }
        // This call must run on every path so that the executor starts its next task.
        super.onPostExecute(result);
    }

}
