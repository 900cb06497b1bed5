/*
 * Resets the host HierarchyPublisher's lastPublished to null in the background and produces no
 * result string.
 */
package app.task3;

import hierarchy.HierarchyPublisher;

public final class ClearTask extends SerialTask {
    public ClearTask(TaskHost host) {
        super(host);
    }

    @Override
    public String doInBackground(Object... params) {
        ((HierarchyPublisher) host).lastPublished = null;
        return null;
    }
}
