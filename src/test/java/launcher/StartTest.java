/*
 * Checks the app's start under Robolectric and the update handling it sets up. The first test
 * follows a first run's splash through the full-screen notification permission dialogs, measuring
 * each dialog's card and buttons. It then goes on to the country guide, and checks that a later
 * run goes to MainActivity and shows news titles from the backend's data file. The other tests
 * check an update reset against stored MMKV values, and a user load with the network down through
 * Screens.network. They also check that an update broadcast sent by the app itself changes neither
 * update flag.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.background.ResetUpdateAction;
import app.dialog.PermissionAcceptFsiDialog;
import app.dialog.PermissionFsiRetentionDialog;
import app.dialog.PermissionHowDialog;
import app.splash.LoadUserCoroutineKt;
import app.splash.SplashViewModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telrenia.android.dailynews.R;
import com.tencent.mmkv.MMKV;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import update.UpdateTracker;

/** The start: a first run goes to the country choice, a later one to MainActivity's news. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // A static initializer runs once when the class loads, so the backend URL is set before
        // any test starts the application.
        Screens.startBackend();
    }

    @Test
    public void firstRunChoosesCountryLaterRunOpensNewsFromBackend() throws Exception {
        Activity splash = Screens.open(AppLauncher.intent(AppLauncher.SPLASH));
        // The first run's full-screen permission dialog, and the one its close opens to ask again,
        // each stand on the dialog card with their action a finger-high button in words.
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(splash) instanceof PermissionAcceptFsiDialog, 20000));
        // The dialog's views are measured only after a short run of the looper lets them lay out.
        Screens.settle(300);
        assertOnCardWithButton(AppLauncher.shownDialog(splash).requireView(), R.id.tv_open);
        // Its "How to turn it on" stands on the card too: the close a finger high at the top end,
        // the title, a row naming the setting it opens, and OK across the card.
        AppLauncher.shownDialog(splash).requireView().findViewById(R.id.tv_how).performClick();
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(splash) instanceof PermissionHowDialog, 5000));
        Screens.settle(300);
        View how = AppLauncher.shownDialog(splash).requireView();
        // Sizes are in pixels, so the 48dp finger height is scaled by density: at density 2 it is
        // 96 px.
        float dp = how.getResources().getDisplayMetrics().density;
        // The card's inner width: a 600 px card with 24 px padding on each side gives 552 px,
        // which the row and OK must fill.
        int inside = how.getWidth() - how.getPaddingLeft() - how.getPaddingRight();
        View close = how.findViewById(R.id.iv_close), row = how.findViewById(R.id.cl_fsi), ok = how.findViewById(R.id.btn_ok);
        assertNotNull("the dialog has no card", how.getBackground());
        // The close's right edge must meet the card's inner right edge, and its bottom must stay
        // above the row.
        assertTrue("the close is no finger-sized picture at the top end", close instanceof ImageView
                && close.getWidth() >= 48 * dp && close.getHeight() >= 48 * dp
                && close.getRight() == how.getWidth() - how.getPaddingRight() && close.getBottom() <= row.getTop());
        assertTrue("no title", AppLauncher.showsText(how, Collections.singleton("How to turn it on")));
        assertTrue("the row doesn't say what to turn on", AppLauncher.showsText(row, Collections.singleton("Full screen notifications")));
        assertTrue("the row is no finger-high control", row.getWidth() == inside && row.getHeight() >= 48 * dp && row.hasOnClickListeners());
        assertTrue("OK is not across the card", ok.getWidth() == inside && ok.getHeight() >= 48 * dp && row.getBottom() <= ok.getTop());
        // Closing the how-to dialog is expected to return to the accept dialog, not to end the
        // splash.
        close.performClick();
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(splash) instanceof PermissionAcceptFsiDialog, 5000));
        // Closing the accept dialog is expected to open the retention dialog, which asks a second
        // time.
        AppLauncher.shownDialog(splash).requireView().findViewById(R.id.action_close).performClick();
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(splash) instanceof PermissionFsiRetentionDialog, 5000));
        Screens.settle(300);
        // The retention dialog's OK must look like the accept dialog's action, with the same text.
        assertOnCardWithButton(AppLauncher.shownDialog(splash).requireView(), R.id.btn_ok);
        Intent next = AppLauncher.followSplash(splash, false);
        assertNotNull("the first run starts nothing", next);
        // A first run's splash must lead to the country guide.
        assertEquals(AppLauncher.GUIDE, next.getComponent().getClassName());

        // The later run below needs a start that has already gone through to MainActivity once.
        AppLauncher.startToMain(false);
        // A later run skips the country choice.
        Activity again = Screens.open(AppLauncher.intent(AppLauncher.SPLASH));
        Intent later = AppLauncher.awaitStarted(again, 20000);
        assertNotNull("a later run starts nothing", later);
        assertEquals(AppLauncher.MAIN, later.getComponent().getClassName());

        Activity main = Screens.open(later);
        Set<String> titles = backendTitles();
        // The expected titles come from the same data file the backend serves.
        assertTrue("the news tab shows no news of the backend",
                Screens.waitFor(() -> AppLauncher.showsText(main.getWindow().getDecorView(), titles), 20000));
    }

    @Test
    public void laterStartsKeepTheUpdateResetAndAnOfflineStartEndsItsUserLoad() {
        // An update applied at an earlier start left its flag stored as false: a later start resets nothing.
        MMKV store = MMKV.defaultMMKV();
        // Stores the flag as false and a push-strategy date, so a reset would show as a changed or
        // cleared date.
        store.encode("key_update_app_now", false);
        store.encode("key_push_strategy_update_date", "2024-05-01");
        new ResetUpdateAction().invoke();
        // The stored date must come back unchanged after the reset action has run.
        assertEquals("2024-05-01", store.decodeString("key_push_strategy_update_date"));

        // With no network the splash's user load still ends, and the splash need not wait out its time.
        SplashViewModel model = new SplashViewModel();
        // The network goes down before the load starts, so the load meets no network and no
        // reachable server.
        Screens.network(false);
        try {
            // The coroutine is launched on the IO dispatcher, and its continuation is handed
            // straight to the suspend function loadUserCoroutine.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, done) -> LoadUserCoroutineKt.loadUserCoroutine(model, done));
            // Boolean.TRUE.equals treats a value not yet set as false, so polling goes on until
            // the load posts true.
            assertTrue("an offline user load never ends",
                    Screens.waitFor(() -> Boolean.TRUE.equals(model.getUserInfoLoaded().getValue()), 10000));
        } finally {
            // In finally, so the server starts again on its old port even when the wait fails, and
            // later tests find it up.
            Screens.network(true);
        }
    }

    @Test
    public void anUpdateBroadcastFromAnAppWithoutTheAppsKeyChangesNothing() {
        // The app itself holds no uses-permission for it, so its broadcast stands for any other app's.
        Application app = RuntimeEnvironment.getApplication();
        Intent upgrade = new Intent(UpdateTracker.action);
        // The update receiver must be registered by the start; the message is the failure case.
        assertTrue("the start registers no receiver for the update action", shadowOf(app).hasReceiverForIntent(upgrade));
        // Set to false first, so the broadcast turning it true would be seen below.
        MMKV.defaultMMKV().encode("key_update_app_now", false);
        app.sendBroadcast(upgrade);
        // Idling the main looper delivers the broadcast to its receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a restart is marked pending", UpdateTracker.INSTANCE.shouldRestart());
        assertFalse("the update is marked to apply now", MMKV.defaultMMKV().decodeBool("key_update_app_now", false));
    }

    /**
     * Shared by the accept and retention dialogs: a background card, a button with its own
     * background, the same text, and a finger-high button.
     */
    private static void assertOnCardWithButton(View root, int actionId) {
        TextView action = root.findViewById(actionId);
        assertNotNull("the dialog has no card", root.getBackground());
        assertNotNull("its action is no button", action.getBackground());
        assertEquals("Turn on notifications", action.getText().toString());
        assertTrue("its action is not a finger high", action.getHeight() >= 48 * root.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads every news title from the backend's data file on the test classpath, so checks compare
     * against what the server serves.
     */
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
