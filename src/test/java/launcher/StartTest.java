package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.dialog.PermissionAcceptFsiDialog;
import app.dialog.PermissionFsiRetentionDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telrenia.android.dailynews.R;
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
        // The first run's full-screen permission dialog, and the one its close opens to ask again,
        // each stand on the dialog card with their action a finger-high button in words.
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(splash) instanceof PermissionAcceptFsiDialog, 20000));
        Screens.settle(300);
        assertOnCardWithButton(AppLauncher.shownDialog(splash).requireView(), R.id.tv_open);
        AppLauncher.shownDialog(splash).requireView().findViewById(R.id.action_close).performClick();
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(splash) instanceof PermissionFsiRetentionDialog, 5000));
        Screens.settle(300);
        assertOnCardWithButton(AppLauncher.shownDialog(splash).requireView(), R.id.btn_ok);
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

    private static void assertOnCardWithButton(View root, int actionId) {
        TextView action = root.findViewById(actionId);
        assertNotNull("the dialog has no card", root.getBackground());
        assertNotNull("its action is no button", action.getBackground());
        assertEquals("Turn on notifications", action.getText().toString());
        assertTrue("its action is not a finger high", action.getHeight() >= 48 * root.getResources().getDisplayMetrics().density);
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
