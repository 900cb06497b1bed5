/*
 * Robolectric tests of MainActivity's bottom navigation, each starting the main screen with
 * AppLauncher.startToMain and selecting tabs by their resource id names. One test checks that
 * exactly one non-dialog fragment of the expected class is visible per tab. One checks that the
 * centre post button overlaps no bar item and starts PostActivity. One swipes the local tab's city
 * pager far away and back, then checks the news page's back-to-top button. The backend is started
 * once per class load, and CityRepository and the event bus are process-wide singletons shared
 * across tests.
 */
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
import androidx.recyclerview.widget.RecyclerView;
import app.bus.EventBusExtKt;
import city.CityRepository;
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent;
import com.telrenia.android.localnews.model.City;
import com.telrenia.android.localnews.model.NewsModel;
import com.telrenia.android.localnews.network.rsp.FollowCityListItem;
import com.telrenia.android.localnews.ui.settings.CitySearchActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity's bottom tabs each show their own fragment and hide the others. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    static {
        // Runs when the class loads, so the backend already answers when the first test's
        // startToMain runs.
        Screens.startBackend();
    }

    @Test
    public void eachTabShowsItsFragment() {
        Activity main = AppLauncher.startToMain(false);
        // Each row pairs a navigation item's id name with the fully qualified fragment class that
        // tab must show; the news tab is visited last, after the others have each been shown once.
        String[][] tabs = {
            {"navigation_local", "app.home.LocalFragment"},
            {"navigation_video", "ui.home.video.HomeVideoFragment"},
            {"navigation_me", "app.home.MeFragment"},
            {"navigation_news", "app.home.HomeDailyFragment"},
        };
        for (String[] tab : tabs) {
            AppLauncher.selectTab(main, tab[0]);
            int shown = 0;
            // Counts every visible fragment that is not a dialog, so a tab whose previous fragment
            // stayed visible gives a count of 2 and fails below.
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // A dialog the app shows over a tab is no tab.
                if (f.isVisible() && !(f instanceof DialogFragment)) {
                    shown++;
                    // Checked inside the loop, so any stray visible fragment of another class
                    // fails here with its class name, before the count check.
                    assertEquals(tab[1], f.getClass().getName());
                }
            }
            // Exactly one: zero means the selected tab showed nothing; two or more means an
            // earlier tab was not hidden.
            assertEquals("tabs shown at once after " + tab[0], 1, shown);
        }
        // Confirms the activity the helper returned is the main screen itself, so the fragment
        // checks above were made on it.
        assertTrue(main.getClass().getName().endsWith("MainActivity"));
    }

    /**
     * The fixed 360x720dp xhdpi screen gives the bar and the post button the same layout on each
     * run, so the overlap check is repeatable.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void postButtonOpensPostActivity() {
        Activity main = AppLauncher.startToMain(false);
        // The button covers no bar item, also once the video tab titles item 1 "Refreshing" (as a refresh of the news
        // tab that ends while the video tab is shown does: its RefreshEndEvent, posted here so that it comes after).
        BottomNavigationView bar = (BottomNavigationView) AppLauncher.byName(main, "bottom_bar");
        // Looks the string up by its resource name at run time, then reads it in the activity's
        // locale, so the wait below compares against the text the bar really shows.
        String refreshing = main.getString(main.getResources().getIdentifier("App_Menu_Refreshing", "string", main.getPackageName()));
        for (String tab : new String[] {"navigation_news", "navigation_video"}) {
            AppLauncher.selectTab(main, tab);
            if (tab.equals("navigation_video")) {
                // Posted only once the video tab is selected, so the refresh ends while that tab
                // is shown, which is the case that retitles item 1.
                EventBusExtKt.postEvent(new RefreshEndEvent());
                // The result is not asserted here; the assertion after the loop fails if the title
                // never changed.
                Screens.waitFor(() -> refreshing.equals(bar.getMenu().getItem(1).getTitle().toString()), 5000);
            }
            // Child 0 of the bar holds one view per menu item, in menu order, so index i here is
            // the same item as getMenu().getItem(i) in the message.
            ViewGroup items = (ViewGroup) bar.getChildAt(0);
            for (int i = 0; i < items.getChildCount(); i++) {
                // Compares screen rectangles, not layout positions, because the button and the
                // items sit under different parents.
                assertFalse("iv_post covers item " + i + " '" + bar.getMenu().getItem(i).getTitle() + "' on " + tab,
                        Rect.intersects(onScreen(AppLauncher.byName(main, "iv_post")), onScreen(items.getChildAt(i))));
            }
        }
        // The video tab's retitled item must still read Refreshing at the end, so the overlap
        // check above ran with the longer title in place.
        assertEquals(refreshing, bar.getMenu().getItem(1).getTitle().toString());
        AppLauncher.click(main, "iv_post");
        // Returns null when no activity is started within 5000 ms, which the next assertion
        // reports.
        Intent started = AppLauncher.awaitStarted(main, 5000);
        assertNotNull("the Post button starts nothing", started);
        assertEquals(AppLauncher.PKG + ".ui.post.PostActivity", started.getComponent().getClassName());
        // Launches the started intent; an activity that finishes at once would mean PostActivity
        // refused it.
        assertFalse(Screens.open(started).isFinishing());
    }

    @Test
    public void localNewsShowsItsBackToTopButtonOnScrollAlsoAfterASwipeFarAcrossTheCitiesAndBack() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_local");
        // Stores a chosen city with id "1003"; the four followed cities below use other ids, so
        // the pager ends with five pages.
        CitySearchActivity.Companion.saveCity(false, new City("US", "US", 45.5152, -122.6784, "Portland", "Oregon",
                "Portland", "Oregon", "OR", "97201", "1003"));
        // Four cities followed once the choice has settled: five pages
        Screens.settle(3000);
        List<FollowCityListItem> cities = new ArrayList<>();
        for (String[] city : new String[][] {{"1001", "Springfield"}, {"1002", "Riverside"}, {"1004", "Austin"}, {"1124399363", "Ottawa"}}) {
            cities.add(new FollowCityListItem(city[0], city[1], new HashMap<>(), 0));
        }
        // Adds the four follows in one call.
        CityRepository.INSTANCE.addFollowCities(cities);
        // orElseThrow fails the test at once if the local tab's fragment is not among the
        // activity's fragments.
        app.home.LocalFragment tab = (app.home.LocalFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.home.LocalFragment).findFirst().orElseThrow();
        // Waits until both the five pages and the news page exist; before that the swipe below
        // could land on missing pages.
        assertTrue(Screens.waitFor(() -> tab.getPagerAdapter().getItemCount() == 5 && tab.getNewsFragment() != null, 10000));
        Screens.settle(1000);
        ui.home.news.LocalFragment page = tab.getNewsFragment();
        // Kept so the check after the swipes can tell a rebuilt view from the one the page had
        // before.
        View before = page.getView();
        // Four pages on and back: the news page comes back, the same, with a view of its own again
        for (int to : new int[] {2, 4, 0}) {
            // Jumps without animation to pages 2, 4, then 0, so page 0 is far enough off screen
            // for the pager to drop its view before it returns.
            tab.getBinding().pager.setCurrentItem(to, false);
            Screens.settle(1000);
        }
        // The same fragment instance must come back with a new view and at least ten news rows,
        // enough for the list to scroll more than a screen.
        assertTrue(Screens.waitFor(() -> tab.getNewsFragment() == page && page.getView() != null && page.getView() != before
                && page.getAdapter().getCurrentList().stream().filter(row -> row instanceof NewsModel.CommonNewsItem).count() >= 10, 15000));
        RecyclerView list = page.getBinding().list;
        // Scrolls by two list heights, so the offset is clearly past one screen; for example a
        // 1200px list moves down 2400px.
        list.scrollBy(0, 2 * list.getHeight());
        assertEquals("the back-to-top button shows once the list is down more than a screen",
                View.VISIBLE, page.getBinding().mainMenu.actionTop.getVisibility());
    }

    /**
     * Builds a rectangle from the view's on-screen top-left corner and its size; a view at (10,
     * 20) sized 100x50 gives (10, 20, 110, 70).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
