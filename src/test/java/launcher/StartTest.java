package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: a first run goes to the country choice, a later one to MainActivity's news. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        Screens.startBackend();
    }

    @Test
    public void firstRunChoosesCountryLaterRunOpensNewsFromBackend() throws Exception {
        Activity splash = Screens.open(AppLauncher.intent(AppLauncher.SPLASH));
        Intent next = AppLauncher.followSplash(splash, false);
        assertNotNull("the first run starts nothing", next);
        assertEquals(AppLauncher.GUIDE, next.getComponent().getClassName());

        AppLauncher.startToMain(false);
        // A later run skips the country choice.
        Activity again = Screens.open(AppLauncher.intent(AppLauncher.SPLASH));
        Intent later = AppLauncher.awaitStarted(again, 20000);
        assertNotNull("a later run starts nothing", later);
        assertEquals(AppLauncher.MAIN, later.getComponent().getClassName());

        Activity main = Screens.open(later);
        Set<String> titles = backendTitles();
        assertTrue("the news tab shows no news of the backend",
                Screens.waitFor(() -> AppLauncher.showsText(main.getWindow().getDecorView(), titles), 20000));
    }

    static Set<String> backendTitles() throws Exception {
        Set<String> titles = new HashSet<>();
        try (InputStreamReader in = new InputStreamReader(
                StartTest.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            for (JsonElement news : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("news")) {
                titles.add(news.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }
}
