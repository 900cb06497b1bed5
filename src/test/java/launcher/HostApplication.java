package launcher;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.telrenia.android.localnews.NewsApplication;
import java.util.Arrays;
import org.robolectric.Robolectric;

/**
 * The host's part of a device's start that Robolectric leaves out: the manifest's content providers
 * (Firebase's, utilcode's, androidx.startup's WorkManager set-up, ...) are installed before
 * Application.onCreate, highest initOrder first, as ActivityThread does. Named in
 * robolectric.properties, so every test and the start command run the app on it. The app runs in
 * its default process, named after its package as on a device (Robolectric leaves the name out, and
 * WorkManager then schedules nothing), and talks to the backend stand-in from its first request.
 */
public class HostApplication extends NewsApplication {
    @Override
    public void onCreate() {
        // The backend is up before the app starts, so the app's API client is built against it
        Screens.startBackend();
        if (getApplicationInfo().processName == null) {
            getApplicationInfo().processName = getPackageName();
        }
        Screens.startBackend();
        ProviderInfo[] providers;
        try {
            providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (providers != null) {
            Arrays.sort(providers, (a, b) -> Integer.compare(b.initOrder, a.initOrder));
            for (ProviderInfo info : providers) {
                try {
                    Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        super.onCreate();
    }

    /** Robolectric ends each test with this: the activities the test opened end with it (Screens.closeAll). */
    @Override
    public void onTerminate() {
        Screens.closeAll();
        super.onTerminate();
    }
}
