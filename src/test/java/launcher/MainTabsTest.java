package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.bus.EventBusExtKt;
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity's bottom tabs each show their own fragment and hide the others. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    static {
        Screens.startBackend();
    }

    @Test
    public void eachTabShowsItsFragment() {
        Activity main = AppLauncher.startToMain(false);
        String[][] tabs = {
            {"navigation_local", "app.home.LocalFragment"},
            {"navigation_video", "ui.home.video.HomeVideoFragment"},
            {"navigation_me", "app.home.MeFragment"},
            {"navigation_news", "app.home.HomeDailyFragment"},
        };
        for (String[] tab : tabs) {
            AppLauncher.selectTab(main, tab[0]);
            int shown = 0;
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // A dialog the app shows over a tab is no tab.
                if (f.isVisible() && !(f instanceof DialogFragment)) {
                    shown++;
                    assertEquals(tab[1], f.getClass().getName());
                }
            }
            assertEquals("tabs shown at once after " + tab[0], 1, shown);
        }
        assertTrue(main.getClass().getName().endsWith("MainActivity"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void postButtonOpensPostActivity() {
        Activity main = AppLauncher.startToMain(false);
        // The button covers no bar item, also once the video tab titles item 1 "Refreshing" (as a refresh of the news
        // tab that ends while the video tab is shown does: its RefreshEndEvent, posted here so that it comes after).
        BottomNavigationView bar = (BottomNavigationView) AppLauncher.byName(main, "bottom_bar");
        String refreshing = main.getString(main.getResources().getIdentifier("App_Menu_Refreshing", "string", main.getPackageName()));
        for (String tab : new String[] {"navigation_news", "navigation_video"}) {
            AppLauncher.selectTab(main, tab);
            if (tab.equals("navigation_video")) {
                EventBusExtKt.postEvent(new RefreshEndEvent());
                Screens.waitFor(() -> refreshing.equals(bar.getMenu().getItem(1).getTitle().toString()), 5000);
            }
            ViewGroup items = (ViewGroup) bar.getChildAt(0);
            for (int i = 0; i < items.getChildCount(); i++) {
                assertFalse("iv_post covers item " + i + " '" + bar.getMenu().getItem(i).getTitle() + "' on " + tab,
                        Rect.intersects(onScreen(AppLauncher.byName(main, "iv_post")), onScreen(items.getChildAt(i))));
            }
        }
        assertEquals(refreshing, bar.getMenu().getItem(1).getTitle().toString());
        AppLauncher.click(main, "iv_post");
        Intent started = AppLauncher.awaitStarted(main, 5000);
        assertNotNull("the Post button starts nothing", started);
        assertEquals(AppLauncher.PKG + ".ui.post.PostActivity", started.getComponent().getClassName());
        assertFalse(Screens.open(started).isFinishing());
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
