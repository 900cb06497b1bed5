/*
 * Runnable that holds a unit id and an already resolved orientation, so AppOpenAdapter.load can
 * queue the request. Running it just calls the adapter's loadTask with those two values.
 */
package ads.adapter;

public final class AppOpenLoadTask implements Runnable {
    public final AppOpenAdapter adapter;
    public final String adUnitId;
    public final int orientation;

    public AppOpenLoadTask(AppOpenAdapter adapter, String adUnitId, int orientation) {
        this.adapter = adapter;
        this.adUnitId = adUnitId;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        adapter.loadTask(this.adUnitId, this.orientation);
    }
}
