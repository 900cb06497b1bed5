package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void postButtonOpensPostActivity() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.click(main, "iv_post");
        Intent started = AppLauncher.awaitStarted(main, 5000);
        assertNotNull("the Post button starts nothing", started);
        assertEquals(AppLauncher.PKG + ".ui.post.PostActivity", started.getComponent().getClassName());
        assertFalse(Screens.open(started).isFinishing());
    }
}
