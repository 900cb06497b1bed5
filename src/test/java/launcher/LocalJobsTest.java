package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrenia.android.dailynews.R;
import com.telrenia.android.dailynews.databinding.ActivityWeatherDetailBinding;
import app.dialog.LocationGuideDialogFragment;
import app.feed.CityAdapter;
import app.feed.FollowCityAdapter;
import city.CityRepository;
import com.telrenia.android.localnews.model.City;
import com.telrenia.android.localnews.model.ConsumeModel;
import com.telrenia.android.localnews.model.LocalServiceModel;
import com.telrenia.android.localnews.model.NewsModel;
import com.telrenia.android.localnews.model.election.ElectionSchedule;
import com.telrenia.android.localnews.network.rsp.ConsumeCategory;
import com.telrenia.android.localnews.network.rsp.FollowCityListItem;
import com.telrenia.android.localnews.network.rsp.LocalService;
import com.telrenia.android.localnews.network.rsp.SafetyCityReport;
import com.telrenia.android.localnews.ui.InitDialogsFunction;
import com.telrenia.android.localnews.ui.MainActivity;
import com.telrenia.android.localnews.ui.election.ElectionScheduleDetailActivity;
import com.telrenia.android.localnews.ui.home.coupon.CouponActivity;
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity;
import com.telrenia.android.localnews.ui.localservice.LocalServicesListActivity;
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity;
import com.telrenia.android.localnews.ui.maps.SafetyReportActivity;
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity;
import com.telrenia.android.localnews.ui.settings.CitySearchActivity;
import com.telrenia.android.localnews.ui.settings.LocalFollowCitySettingsActivity;
import com.telrenia.android.localnews.ui.settings.LocationActivity;
import com.telrenia.android.localnews.ui.user.UserHomePageActivity;
import com.telrenia.android.localnews.weather.data.WeatherInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import api.UserSession;
import kotlin.Unit;
import holder.ForyouLabelViewHolder;
import holder.ForyouLocationViewHolder;
import local.LocalHeaderViewHolder;
import location.CityLocator;
import location.LocationHelper;
import ui.home.local.NorLocalFragment;

/** The local jobs against the backend stand-in: city choice and local news, weather, safety report, deals, services. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
    static {
        Screens.startBackend();
    }

    /**
     * Scans only the main activity's top-level fragments and returns the news fragment of the
     * first app.home.LocalFragment it finds. It returns null while the local tab has no such
     * fragment, and the callers' wait conditions treat that null as "not there yet".
     */
    private static ui.home.news.LocalFragment localNewsPage(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof app.home.LocalFragment) {
                return ((app.home.LocalFragment) f).getNewsFragment();
            }
        }
        return null;
    }

    /**
     * Holds only when the page has an adapter, the list has at least one CommonNewsItem, and every
     * CommonNewsItem is for cityName. Headers, hints and tag rows are skipped. So rows [header,
     * Portland, Portland] give true, [header] alone gives false, and [Portland, Seattle] stops
     * with false at Seattle.
     */
    private static boolean listsNewsOf(ui.home.news.LocalFragment page, String cityName) {
        if (page == null || page.getAdapter() == null) return false;
        List<NewsModel> shown = page.getAdapter().getCurrentList();
        boolean any = false;
        for (NewsModel row : shown) {
            if (row instanceof NewsModel.CommonNewsItem) {
                if (!cityName.equals(((NewsModel.CommonNewsItem) row).getNews().getCityName())) return false;
                any = true;
            }
        }
        return any;
    }

    /** Types the start of a city's name into the city search and taps the first city found. */
    private static void pickCity(Activity search, String typed) {
        ((EditText) search.findViewById(R.id.input_city_key)).setText(typed);
        // Setting the text starts the search. The wait below ends only once results have arrived
        // and row 0 is bound to a view, since findViewHolderForAdapterPosition returns null for an
        // unbound row.
        RecyclerView list = search.findViewById(R.id.rv_city_list);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null, 10000));
        // Taps whichever city the search put first, so the typed start must make the wanted city
        // come first. For example, "Port" gives Portland in the tests here.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Checks the local toolbar's layout on a 360dp xhdpi screen, the city search's layout and its
     * no-match message, then picks Portland and Montréal and follows how the local news changes.
     * The native graphics mode lets text be measured and ellipsized, which the line and ellipsis
     * checks rely on.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void citySearchFindsATypedCityAndChoosingItReloadsLocalNews() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_local");
        // The toolbar's VIP card shows its picture and, beside it, the word.
        View picture = main.findViewById(R.id.lottie_vip);
        ViewGroup box = (ViewGroup) picture.getParent();
        // The word is taken to be the picture's next sibling in the same parent.
        TextView word = (TextView) box.getChildAt(box.indexOfChild(picture) + 1);
        Rect onPicture = new Rect(), onWord = new Rect();
        assertTrue(picture.getGlobalVisibleRect(onPicture) && word.getGlobalVisibleRect(onWord));
        // contentEquals compares the string with the TextView's CharSequence. The word's left edge
        // at or past the picture's right edge means the two do not overlap and the word sits to
        // the right.
        assertTrue("the word stands beside the picture", main.getString(R.string.App_Vip_Subscribe).contentEquals(word.getText()) && onWord.left >= onPicture.right);
        // On a 360dp screen a long city name gives way: one line ending in an ellipsis, the search, listen and VIP
        // controls whole in the toolbar and the card as with a short name
        ViewGroup bar = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.home.LocalFragment).findFirst().get().requireView().findViewById(R.id.toolbar);
        View card = bar.findViewById(R.id.card_vip);
        // The card's size is read under the short name, so it can be compared once the long name
        // is laid out.
        int cardWidth = card.getWidth(), cardHeight = card.getHeight();
        CitySearchActivity.Companion.saveCity(false, new City("US", "US", 33.6409, -117.6031, "Rancho Santa Margarita", "California",
                "Rancho Santa Margarita", "California", "CA", "92688", "1840020580"));
        TextView title = bar.findViewById(R.id.tv_city_name);
        // The wait also requires that no layout is pending in the bar, so every width and position
        // read below comes from the layout with the new name.
        assertTrue(Screens.waitFor(() -> title.getText().toString().startsWith("Rancho Santa Margarita") && !bar.isLayoutRequested(), 5000));
        assertTrue("the title is one line ending in an ellipsis", title.getLineCount() == 1 && title.getLayout().getEllipsisCount(0) > 0);
        for (int id : new int[] {R.id.ll_search, R.id.ll_listen_news, R.id.card_vip}) {
            View control = bar.findViewById(id);
            // title.getRight() is measured within the title's parent, so the parent's left is
            // added to place the title's right edge in the toolbar's coordinates. Each control
            // must start at or past that edge and end within the bar's width.
            assertTrue("a control lies whole in the toolbar", control.getLeft() >= ((View) title.getParent()).getLeft() + title.getRight() && control.getRight() <= bar.getWidth());
        }
        assertTrue("the card keeps its size", card.getWidth() == cardWidth && card.getHeight() == cardHeight);

        Activity search = Screens.open(CitySearchActivity.newIntent(main, 1));
        assertEquals(search.getString(R.string.App_Map_Search),
                ((EditText) search.findViewById(R.id.input_city_key)).getHint().toString());
        // The located city heads the list in one short header without text boxes; each city's name keeps the search bar's margin.
        RecyclerView cities = search.findViewById(R.id.rv_city_list);
        // Waits until row 1 is bound and the list's layout is done, so the heights and positions
        // below are final.
        assertTrue(Screens.waitFor(() -> cities.findViewHolderForAdapterPosition(1) != null && !cities.isLayoutRequested(), 10000));
        View header = cities.findViewHolderForAdapterPosition(0).itemView;
        // The dp limit is turned into pixels through the density. Under the xhdpi qualifier the
        // density is 2, so the header must be under 200 px tall and must have no et_city field.
        assertTrue("the header holds the located city only", header.findViewById(R.id.et_city) == null && header.getHeight() < 100 * search.getResources().getDisplayMetrics().density);
        TextView row = cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_city_name);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The window x of the row's view plus its total left padding is where the name's text
        // begins. That point must not lie left of the search bar's start padding.
        assertTrue("a city's name keeps the margin", at[0] + row.getTotalPaddingLeft() >= search.findViewById(R.id.ll_btn).getPaddingStart());
        View rowBox = cities.findViewHolderForAdapterPosition(1).itemView;
        // At density 2, 48dp rounds to 96 px.
        assertTrue("a city's row is at least 48dp tall", rowBox.getHeight() >= Math.round(48 * search.getResources().getDisplayMetrics().density));
        // The row's centre and the name's centre are compared with 1 px of tolerance. The name's
        // top is read within its parent, so this assumes that parent is the row itself.
        assertEquals("a city's name is centred in its row", rowBox.getHeight() / 2f, row.getTop() + row.getHeight() / 2f, 1f);
        header.findViewById(R.id.tv_location).getLocationInWindow(at);
        assertTrue("the located city keeps the margin", at[0] >= search.findViewById(R.id.ll_btn).getPaddingStart());
        // A name no city matches is said so inside the margin of the search bar above it.
        ((EditText) search.findViewById(R.id.input_city_key)).setText("Zzqx");
        // The no-match view must be shown and its left edge must not lie before the search bar's
        // start padding.
        View none = search.findViewById(R.id.tv_empty_view);
        assertTrue("no match is said inside the margin", Screens.waitFor(() -> none.isShown() && none.getLeft() >= search.findViewById(R.id.ll_btn).getPaddingStart(), 10000));
        pickCity(search, "Port");

        // Choosing a city ends the search screen.
        assertTrue(search.isFinishing());
        assertEquals("Portland", CityLocator.Companion.getCurrentCity().getCityName());
        // Waits for the local tab to list only Portland's news, as checked by listsNewsOf.
        assertTrue(Screens.waitFor(() -> listsNewsOf(localNewsPage(main), "Portland"), 10000));

        // Montréal has no news: its tab lists none of Portland's, under the one-city row whose
        // "Manage cities" reads once, clear of any other text, and opens the city search.
        pickCity(Screens.open(CitySearchActivity.newIntent(main, 1)), "Montr");
        // The one-slot array lets the wait's lambda store the feed it found, since a lambda can
        // only assign to an array element and not to a local variable.
        RecyclerView[] feed = new RecyclerView[1];
        assertTrue(Screens.waitFor(() -> localNewsPage(main) != null && localNewsPage(main).getAdapter() != null
                && localNewsPage(main).getAdapter().getCurrentList().contains(new NewsModel.LocalHintMoreCityItem("more city"))
                && (feed[0] = localNewsPage(main).getView().findViewById(R.id.list)).findViewHolderForAdapterPosition(0) != null, 10000));
        // The message is the text JUnit reports if the check fails, which is why it states the
        // failing case.
        assertTrue("Montréal lists another city's news", localNewsPage(main).getAdapter().getCurrentList().stream()
                .noneMatch(item -> item instanceof NewsModel.CommonNewsItem));
        View hint = null;
        // Walks the bound rows from position 0 until one of them contains the "Manage cities"
        // control.
        for (int i = 0; hint == null; i++) hint = feed[0].findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.action_manage_city);
        Rect manage = new Rect(), other = new Rect();
        hint.getGlobalVisibleRect(manage);
        ViewGroup hintRow = (ViewGroup) hint.getParent();
        // Each sibling in the hint's row passes when it is the hint itself, is not a TextView, or
        // is empty. Any other sibling must not read "Manage cities" and, if visible, its rectangle
        // must not intersect the hint's.
        for (int i = 0; i < hintRow.getChildCount(); i++) {
            View text = hintRow.getChildAt(i);
            assertTrue("Manage cities reads twice or under another text", text == hint || !(text instanceof TextView) || ((TextView) text).length() == 0
                    || !((TextView) text).getText().toString().equals("Manage cities") && (!text.getGlobalVisibleRect(other) || !Rect.intersects(other, manage)));
        }
        // Clears the activities already started, so the next started one is the one the tap opens.
        Shadows.shadowOf(main).clearNextStartedActivities();
        hint.performClick();
        assertEquals(CitySearchActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    /**
     * Re-creates a first run that picks United States. It then checks over three further starts
     * that the city stays Washington with its state, and that the user's profile shows it.
     */
    @Test
    public void theCountryChoicesCapitalKeepsItsNameAndStateThroughSyncs() {
        // The first run's country choice: United States, whose capital is Washington.
        // A first run whatever the tests before left: the splash leads to the choice only at boot_time 0.
        MMKV.defaultMMKV().removeValueForKey("boot_time");
        // With boot_time removed, the splash leads to the country guide, whose intent followSplash
        // returns.
        Activity guide = Screens.open(AppLauncher.followSplash(Screens.open(AppLauncher.intent(AppLauncher.SPLASH)), false));
        Screens.settle(300);
        RecyclerView countries = guide.findViewById(R.id.recyclerview);
        // Only the rows the list has laid out are searched, so United States must be among them.
        // Tapping its row selects it.
        for (int i = 0; i < countries.getChildCount(); i++) {
            View row = countries.getChildAt(i);
            if ("United States".contentEquals(((TextView) row.findViewById(R.id.tv_country)).getText())) row.performClick();
        }
        Screens.settle(300);
        AppLauncher.click(guide, "action_in");
        // action_in leaves the guide for the main screen, which may take up to the 20000 limit to
        // start.
        Activity main = Screens.open(AppLauncher.awaitStarted(guide, 20000));
        // Each later run syncs the city with the stand-in; from the second start's main screen on it keeps its state.
        for (int run = 2; run <= 4; run++) {
            Screens.open(AppLauncher.awaitStarted(Screens.open(AppLauncher.intent(AppLauncher.SPLASH)), 20000));
            Screens.settle(2000);
            // getCityAndState joins the two with ", ".
            assertEquals("start " + run, "Washington, District of Columbia", CityLocator.Companion.getCityAndState());
        }
        UserHomePageActivity.Launcher.start(main, UserSession.INSTANCE.getUser().getId(), "", "Me");
        TextView city = Screens.open(AppLauncher.awaitStarted(main, 5000)).findViewById(R.id.tv_city);
        // The profile's text has no space after the comma, unlike getCityAndState above.
        assertTrue("the profile shows " + city.getText(), Screens.waitFor(() -> "Washington,District of Columbia".contentEquals(city.getText()), 10000));
    }

    /** Picks Portland in Settings -> Location, opened from the me tab; covered: the app stops under Settings meanwhile. */
    private static void pickPortlandInSettings(Activity main, boolean covered) {
        // Goes from the me tab to Settings and then to Location. Each step waits for the screen
        // the previous tap started.
        AppLauncher.selectTab(main, "navigation_me");
        Screens.settle(600);
        AppLauncher.click(main, "iv_setting");
        Activity settings = Screens.open(AppLauncher.awaitStarted(main, 5000));
        // The main activity is covered before the location pick and uncovered only after Settings
        // closes, so the pick and its events reach it while it is covered.
        if (covered) Screens.cover(main, true);
        AppLauncher.click(settings, "menu_location");
        pickCity(Screens.open(AppLauncher.awaitStarted(settings, 5000)), "Port");
        // Closing Settings returns to the main activity.
        settings.finish();
        if (covered) Screens.cover(main, false);
    }

    /**
     * Checks that a city picked in Settings gives the local tab Portland's first page of ten news,
     * with its tag row laid out side by side, and that a pull-to-refresh gives the same page.
     */
    @Test
    public void aCityChosenInSettingsListsItsFirstPageOnTheLocalTabAlsoAfterARefresh() {
        Activity main = AppLauncher.startToMain(false);
        pickPortlandInSettings(main, false);
        AppLauncher.selectTab(main, "navigation_local");
        // The stand-in's first page of Portland's news holds its ten newest, a refresh the same
        java.util.function.BooleanSupplier firstPage = () -> listsNewsOf(localNewsPage(main), "Portland") && localNewsPage(main)
                .getAdapter().getCurrentList().stream().filter(row -> row instanceof NewsModel.CommonNewsItem).count() == 10;
        assertTrue(Screens.waitFor(firstPage, 10000));
        // The tag row after the first ten news holds its tags side by side (read from the page shown at each look,
        // as a load of the followed cities may put a new page in the old one's place).
        RecyclerView[] tags = new RecyclerView[1];
        // For each tag row in the current list, the feed scrolls to it so that it gets bound and
        // its holder can be read. The tags of the last such row are kept, and they stay null while
        // that holder is of another type.
        assertTrue(Screens.waitFor(() -> {
            ui.home.news.LocalFragment page = localNewsPage(main);
            if (page == null || page.getView() == null || page.getAdapter() == null) return false;
            RecyclerView feed = page.getView().findViewById(R.id.list);
            List<NewsModel> rows = page.getAdapter().getCurrentList();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof NewsModel.LableItem) {
                    feed.scrollToPosition(i);
                    RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                    tags[0] = holder instanceof ForyouLabelViewHolder ? ((ForyouLabelViewHolder) holder).getBinding().tags : null;
                }
            }
            return tags[0] != null && tags[0].getChildCount() > 1;
        }, 10000));
        // Equal tops for the first two tags mean they sit on the same line rather than stacked.
        assertEquals("two tags share the row's first line", tags[0].getChildAt(0).getTop(), tags[0].getChildAt(1).getTop());
        FeedJobsTest.pullToRefresh(localNewsPage(main).getBinding().swipeRefresh);
        // The refresh's load is given 2000 to settle before the first-page check runs once more
        // without waiting.
        Screens.settle(2000);
        assertTrue(firstPage.getAsBoolean());
    }

    @Test
    public void aCityChosenInSettingsWhileTheAppIsCoveredClosesTheLocalTabsGuide() {
        Activity main = AppLauncher.startToMain(false);
        pickPortlandInSettings(main, true);
        // The pick offered the local tab's first guide over the covered app, and its LocationEvent closed it.
        assertTrue(MMKV.defaultMMKV().decodeBool("key_is_show_first_location_tab_guid", false));
        // Waits for the main activity to drop its location guide dialog.
        assertTrue(Screens.waitFor(() -> ((MainActivity) main).getLocationGuideDialog() == null, 5000));
    }

    /**
     * Opens the weather detail for Springfield and checks the forecast, the °F view and the alert
     * that appears when the city is changed to the located one, Austin.
     */
    @Test
    public void weatherDetailShowsTheStandInForecast() {
        Activity main = AppLauncher.startToMain(false);
        City springfield = new City("US", "US", 39.7817, -89.6501, "Springfield", "Illinois", "Springfield",
                "Illinois", "IL", "62701", "1001");
        // The located city, whose alert the screen shows, is Austin
        CitySearchActivity.Companion.saveCity(false, new City("US", "US", 30.2672, -97.7431, "Austin", "Texas",
                "Austin", "Texas", "TX", "78701", "1004"));
        // launch starts the detail screen from main, and nextStarted then hands that intent to
        // Screens.open.
        WeatherDetailActivity.Companion.launch(main, springfield, "Test");
        WeatherDetailActivity detail = (WeatherDetailActivity) Screens.open(Screens.nextStarted(main));
        ActivityWeatherDetailBinding binding = detail.getBinding();
        // The forecast counts as loaded when it has seven days and at least one hour.
        assertTrue(Screens.waitFor(() -> binding.dayWeatherView.getItems().size() == 7
                && !binding.hourWeatherView.getItems().isEmpty(), 10000));
        assertEquals("Springfield", binding.tvLocation.getText().toString());
        // The expected text comes from the app's own showTemp, so the check does not depend on the
        // unit or how it is formatted.
        assertEquals(WeatherInfo.showTemp(12.2), binding.tvCurTemp.getText().toString());
        assertEquals(24, binding.hourWeatherView.getItems().size());
        // The unit control shows as the screen opens, so it can be tapped
        assertTrue(binding.actionChangeUnit.getWidth() > 0);
        // In °F, picked from the screen's menu: 7.2 / 16.2 °C, the week's lowest 6.2 °C, the hours 7.2 °C and up
        binding.actionChangeUnit.performClick();
        ((ViewGroup) Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // In °F, 7.2 °C × 9/5 + 32 = 44.96, which is 45, and day 1's lowest reads 45. Every hour,
        // starting from 7.2 °C, is therefore at least 45.
        assertTrue(Screens.waitFor(() -> binding.dayWeatherView.getItems().get(1).getMinTemp() == 45
                && binding.hourWeatherView.getItems().stream().allMatch(hour -> hour.getTemp() >= 45), 10000));
        // 16.2 °C × 9/5 + 32 = 61.16, which shows as 61.
        assertEquals(61, binding.dayWeatherView.getItems().get(1).getMaxTemp());
        // The week's lowest is 6.2 °C, and 6.2 × 9/5 + 32 = 43.16, which shows as "43".
        assertEquals("43", binding.minTempText.getText().toString());

        // Changing the city to the located one brings its alert
        assertEquals(View.GONE, binding.weatherAlert.getVisibility());
        binding.changeCity.performClick();
        // The city change starts the search for a result. The intent is taken from the detail's
        // shadow and opened as its own screen.
        Intent pick = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity search = Screens.open(pick);
        pickCity(search, "Aus");
        // The search's result code and intent are handed back to the detail by hand, as if the
        // search had returned them.
        Shadows.shadowOf(detail).receiveResult(pick, Shadows.shadowOf(search).getResultCode(),
                Shadows.shadowOf(search).getResultIntent());
        assertTrue(Screens.waitFor(() -> binding.weatherAlert.isShown(), 10000));
        // The alert's text belongs to the located city, Austin, and not to Springfield.
        assertEquals("Snow and ice may make roads slippery.", binding.weatherAlertText.getText().toString());
    }

    /**
     * With Springfield saved as the city, opening the safety map ends on the report screen, which
     * must list three categories totalling three incidents.
     */
    @Test
    public void theSafetyReportListsTheCitysEvents() {
        Activity main = AppLauncher.startToMain(false);
        City springfield = new City("US", "US", 39.7817, -89.6501, "Springfield", "Illinois", "Springfield",
                "Illinois", "IL", "62701", "1001");
        CitySearchActivity.Companion.saveCity(false, springfield);
        // Google Play services are not on this device, so the map gives way to the report
        SafetyMapActivity.Companion.start(main, "Test");
        Activity report = Screens.open(Screens.nextStarted(main));
        assertTrue(report instanceof SafetyReportActivity);
        RecyclerView list = report.findViewById(R.id.rv_list);
        // The list counts as loaded when its adapter is set and holds exactly three rows.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
        List<SafetyCityReport> rows = ((SafetyReportActivity.ReportAdapter) list.getAdapter()).getItems();
        assertEquals("Violent Crime", rows.get(0).getTopCategory());
        assertEquals(0, rows.get(0).getCount());
        // The counts are 0, 2 and 1, which add up to the total of 3 checked below.
        assertEquals(2, rows.get(1).getCount());
        assertEquals(1, rows.get(2).getCount());
        assertTrue(((TextView) report.findViewById(R.id.tv_total)).getText().toString().endsWith(": 3"));
        // A tap on the category with no incidents says that it has no reports.
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        // Row 0 is the category with a count of 0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("the toast tells of no reports", Screens.waitFor(() -> ShadowToast.getLatestToast() != null
                && "No reports in this category".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()), 5000));
    }

    /** The coupon names that a category page of the coupons screen lists. */
    private static List<String> couponsOnPage(FragmentActivity coupons, int page) {
        List<String> names = new ArrayList<>();
        Fragment host = coupons.getSupportFragmentManager().findFragmentByTag("coupon");
        Fragment list = host.getChildFragmentManager().findFragmentByTag("f" + page);
        if (list == null || list.getView() == null) return names;
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.getView()).getAdapter();
        // Only coupon rows are named, and other kinds of ConsumeModel rows are skipped.
        for (ConsumeModel row : ((app.feed.ConsumeAdapter) adapter).getCurrentList()) {
            if (row instanceof ConsumeModel.CouponItem) names.add(((ConsumeModel.CouponItem) row).getCoupon().getName());
        }
        return names;
    }

    /**
     * Checks that the coupons screen has two category tabs, each listing its own coupon. A tapped
     * shopping coupon must open its link page, and the back control must sit above the tabs and
     * close the screen.
     */
    @Test
    public void theCouponsScreenShowsEachCategorysCouponsAndATapOpensItsPage() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_local");
        CouponActivity.LAUNCHER.start(main);
        FragmentActivity coupons = (FragmentActivity) Screens.open(Screens.nextStarted(main));
        TabLayout tabs = coupons.findViewById(R.id.tab_layout);
        // List.equals needs exactly this one name on page 0, so a page that holds other coupons
        // too fails.
        assertTrue(Screens.waitFor(() -> couponsOnPage(coupons, 0).equals(List.of("2-for-1 coffee")), 10000));
        assertEquals(2, tabs.getTabCount());
        assertEquals("Shopping", tabs.getTabAt(1).getText().toString());
        // Selecting tab 1 creates the page tagged "f1", which is read just below.
        tabs.getTabAt(1).select();
        assertTrue(Screens.waitFor(() -> couponsOnPage(coupons, 1).equals(List.of("10% off groceries")), 10000));
        RecyclerView shopping = (RecyclerView) coupons.getSupportFragmentManager().findFragmentByTag("coupon")
                .getChildFragmentManager().findFragmentByTag("f1").getView();
        assertTrue(Screens.waitFor(() -> shopping.findViewHolderForAdapterPosition(0) != null, 5000));
        shopping.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = Screens.nextStarted(coupons);
        assertEquals(NewsLinkActivity.class.getName(), page.getComponent().getClassName());
        // The link travels as the extra named intent_key_link_url.
        assertEquals("https://www.deals.example/groceries", page.getStringExtra("intent_key_link_url"));
        int[] backAt = new int[2], tabsAt = new int[2];
        coupons.findViewById(R.id.tv_back).getLocationInWindow(backAt);
        tabs.getLocationInWindow(tabsAt);
        // A smaller window y means the back control sits higher on the screen.
        assertTrue("the back control stands above the tabs", backAt[1] < tabsAt[1]);
        Screens.assertBackCloses(coupons, "tv_back");
    }

    @Test
    public void theLocalServicesListShowsTheCitysServicesAndATapOpensItsPage() {
        Activity main = AppLauncher.startToMain(false);
        // The same intent is used for both opens below.
        Intent open = new Intent(main, LocalServicesListActivity.class);
        // The local feed stores the services as it loads; with none stored, the first open fetches them and closes
        assertTrue(Screens.waitFor(() -> MMKV.defaultMMKV().containsKey("key_local_service"), 10000));
        MMKV.defaultMMKV().removeValueForKey("key_local_service");
        // With nothing stored, the screen finishes as soon as it opens, and the wait below sees
        // the fetched services stored again.
        assertTrue(Screens.open(open).isFinishing());
        assertTrue(Screens.waitFor(() -> MMKV.defaultMMKV().containsKey("key_local_service"), 10000));
        Activity services = Screens.open(open);
        RecyclerView list = services.findViewById(R.id.list);
        // The wait asks for row 1 bound as well, because that row is the one tapped.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null, 10000));
        // Row 1 is the public library, whose link is checked below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = Screens.nextStarted(services);
        assertEquals(NewsLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.service.example/library", page.getStringExtra("intent_key_link_url"));
    }

    /**
     * Follows Portland through the repository, then checks the manage screen's followed row and
     * its search control. After a Remove, the same city must be offered again with Follow beside
     * its name.
     */
    @Test
    public void manageCitiesListsAFollowedCityByNameAndOffersItNoMore() {
        Activity main = AppLauncher.startToMain(false);
        boolean[] followed = new boolean[1];
        // A Kotlin function type called from Java must return Unit, hence Unit.INSTANCE. The
        // callback's flag ends the wait below.
        CityRepository.INSTANCE.followCities(List.of(new FollowCityListItem("1003", "Portland", new HashMap<>(), 0L)),
                ok -> { followed[0] = ok; return Unit.INSTANCE; });
        assertTrue(Screens.waitFor(() -> followed[0], 10000));
        LocalFollowCitySettingsActivity.Companion.start(main, 0);
        Activity manage = Screens.open(Screens.nextStarted(main));
        RecyclerView list = manage.findViewById(R.id.rv_followed);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertEquals("Portland", ((FollowCityAdapter) list.getAdapter()).getCities().get(0).getName());
        // The control that opens the city search says so, with a search picture, a finger high.
        TextView search = manage.findViewById(R.id.action_search);
        // The control must read "Search for a city", have a drawable at its start, and be at least
        // 48dp tall.
        assertTrue("the city search control does not say what it does", search.getText().toString().equals("Search for a city")
                && search.getCompoundDrawablesRelative()[0] != null && search.getHeight() >= 48 * manage.getResources().getDisplayMetrics().density);
        // Its row reads the city's name with its Remove beside it, on the same line.
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View name = row.findViewById(R.id.city_name), remove = row.findViewById(R.id.action_remove);
        // Beside means Remove starts at or past the name's right edge and the two vertical ranges
        // overlap, so they share a line.
        assertTrue("Remove is not beside the name", remove.getLeft() >= name.getRight()
                && remove.getTop() < name.getBottom() && name.getTop() < remove.getBottom());
        // A city that is followed is not offered.
        assertEquals(0, ((RecyclerView) manage.findViewById(R.id.rv_offered)).getAdapter().getItemCount());
        // Removed, it is offered again: its Follow beside its name, a finger high.
        remove.performClick();
        RecyclerView offered = manage.findViewById(R.id.rv_offered);
        assertTrue(Screens.waitFor(() -> offered.findViewHolderForAdapterPosition(0) != null, 5000));
        View again = offered.findViewHolderForAdapterPosition(0).itemView;
        View offeredName = again.findViewById(R.id.city_name), follow = again.findViewById(R.id.action_add);
        assertTrue("Follow is not beside the name", follow.getLeft() >= offeredName.getRight()
                && follow.getTop() < offeredName.getBottom() && offeredName.getTop() < follow.getBottom()
                && follow.getHeight() >= 48 * manage.getResources().getDisplayMetrics().density);
    }

    /**
     * Finds the local feed's header row and checks its three tiles: the coupons tile opens the
     * coupons screen and the library tile opens its link. It then refreshes the feed to bring in
     * the "is this your city" card and checks that the city's name and the ask do not share a
     * line.
     */
    @Test
    public void theLocalFeedShowsTheCouponsAndServicesRowAndItsTapsOpenThem() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_local");
        ui.home.news.LocalFragment page = localNewsPage(main);
        RecyclerView feed = page.getView().findViewById(R.id.list);
        LocalHeaderViewHolder[] header = new LocalHeaderViewHolder[1];
        // Scrolls to each header row so it gets bound and keeps the last one's holder. The wait
        // ends when that header's service list shows three tiles.
        assertTrue(Screens.waitFor(() -> {
            for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
                if (page.getAdapter().getCurrentList().get(i) instanceof NewsModel.LocalHeaderItem) {
                    feed.scrollToPosition(i);
                    RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                    header[0] = holder instanceof LocalHeaderViewHolder ? (LocalHeaderViewHolder) holder : null;
                }
            }
            return header[0] != null && header[0].getBinding().localServiceList.getChildCount() == 3;
        }, 10000));
        List<LocalServiceModel> row = header[0].getServiceAdapter().getServiceList();
        // The first tile is a coupon category and the third a local service, so the two taps below
        // open different kinds of screens.
        assertTrue(row.get(0).getData() instanceof ConsumeCategory);
        assertEquals("Public library", ((LocalService) row.get(2).getData()).getName());
        RecyclerView tiles = header[0].getBinding().localServiceList;
        tiles.getChildAt(0).performClick();
        assertEquals(CouponActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // Lets the coupons start settle before the next tap.
        Screens.settle(600);
        tiles.getChildAt(2).performClick();
        Intent service = Screens.nextStarted(main);
        assertEquals(NewsLinkActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("https://www.service.example/library", service.getStringExtra("intent_key_link_url"));
        // A refresh offers the "is this your city" card (once: MMKV's stand-in keeps its values from
        // test to test); it sets the city's name apart from its ask
        MMKV.defaultMMKV().removeValueForKey("show_foryou_location_item");
        page.refresh(0);
        ForyouLocationViewHolder[] card = new ForyouLocationViewHolder[1];
        assertTrue(Screens.waitFor(() -> {
            for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
                if (page.getAdapter().getCurrentList().get(i) instanceof NewsModel.ForyouLocationItem) {
                    feed.scrollToPosition(i);
                    card[0] = (ForyouLocationViewHolder) feed.findViewHolderForAdapterPosition(i);
                }
            }
            return card[0] != null;
        }, 10000));
        int[] name = new int[2];
        int[] ask = new int[2];
        card[0].getBinding().tvCityName.getLocationInWindow(name);
        card[0].itemView.findViewById(R.id.tv_desc).getLocationInWindow(ask);
        // The ask's top must lie at or below the bottom of the name, which is its top plus its
        // height.
        assertTrue(ask[1] >= name[1] + card[0].getBinding().tvCityName.getHeight());
    }

    @Test
    public void theLocalTabsLocationGuideSaysWhatItIsFor() {
        Activity main = AppLauncher.startToMain(false);
        // The tab's first guide was offered; the location guide comes next
        MMKV.defaultMMKV().encode("key_is_show_first_location_tab_guid", true);
        MMKV.defaultMMKV().removeValueForKey("permission_guide_location_show");
        AppLauncher.selectTab(main, "navigation_local");
        // shownDialog returns the dialog fragment, and its view holds the texts checked below.
        View guide = AppLauncher.shownDialog(main).getView();
        assertEquals(main.getString(R.string.App_Location_Set), ((TextView) guide.findViewById(R.id.text_view)).getText().toString());
        assertEquals(main.getString(R.string.App_GuidCity_Content), ((TextView) guide.findViewById(R.id.tv_location)).getText().toString());
    }

    /** The location guide that MainActivity shows on a first visit to the local tab, or null. */
    private static LocationGuideDialogFragment firstVisitGuide(Activity main) {
        // Only a guide that is still added counts, so once it is dismissed this returns null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof LocationGuideDialogFragment && f.isAdded()) return (LocationGuideDialogFragment) f;
        }
        return null;
    }

    /** The guide offered again as on a first visit; its view. */
    private static View offerFirstVisitGuide(Activity main) {
        // Removes the first-visit key so that showLocationGuideIfNeeded offers the guide again.
        // The wait ends once the guide has a view.
        MMKV.defaultMMKV().removeValueForKey("key_is_show_first_location_tab_guid");
        ((MainActivity) main).showLocationGuideIfNeeded();
        assertTrue(Screens.waitFor(() -> firstVisitGuide(main) != null && firstVisitGuide(main).getView() != null, 5000));
        return firstVisitGuide(main).getView();
    }

    /**
     * On a first visit the local tab asks for location, which is declined. The guide then offers
     * hot cities at least 48dp tall, a search row that opens the city search, and a close control.
     * Picking a city, coming back from the search and closing each dismiss it, and the start-up
     * dialogs leave the main screen open.
     */
    @Test
    public void theLocalTabsFirstGuideOffersHotCitiesTheCitySearchAndAClose() {
        // A first visit (MMKV's stand-in keeps its values from test to test)
        MMKV.defaultMMKV().removeValueForKey("key_is_show_first_location_tab_guid");
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_local");
        // The user declines location; the guide stays
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        main.onRequestPermissionsResult(asked.requestCode, new String[] {"android.permission.ACCESS_COARSE_LOCATION"},
                new int[] {PackageManager.PERMISSION_DENIED});
        RecyclerView hot = firstVisitGuide(main).getView().findViewById(R.id.list_hot_city);
        assertTrue(Screens.waitFor(() -> hot.findViewHolderForAdapterPosition(0) != null, 5000));
        LocationGuideDialogFragment.CityViewHolder first =
                (LocationGuideDialogFragment.CityViewHolder) hot.findViewHolderForAdapterPosition(0);
        assertTrue(first.itemView.getHeight() > 0 && first.getBinding().cityName.length() > 0);
        // Its rows are at least 48dp tall (a tap target), and the first screen still shows several
        assertTrue("a hot city's row is at least 48dp tall", first.itemView.getHeight() >= Math.round(48 * main.getResources().getDisplayMetrics().density));
        // A bound view at position 4 means at least five hot cities are on the first screen.
        assertTrue(hot.findViewHolderForAdapterPosition(4) != null);
        first.itemView.performClick();
        assertTrue(Screens.waitFor(() -> firstVisitGuide(main) == null, 5000));
        // The tapped hot city becomes the current city, compared by its service city id.
        assertEquals(first.getCity().getServiceCityId(), CityLocator.Companion.getCurrentCity().getServiceCityId());
        // Its search row, which says so, opens the city search
        View search = offerFirstVisitGuide(main).findViewById(R.id.ll_search);
        assertTrue(AppLauncher.showsText(search, Set.of(main.getString(R.string.App_Map_Search))));
        search.performClick();
        Activity citySearch = Screens.open(Screens.nextStarted(main));
        assertTrue(citySearch instanceof CitySearchActivity);
        Screens.assertBackCloses(citySearch, "action_back");
        assertTrue(Screens.waitFor(() -> firstVisitGuide(main) == null, 5000));
        // Its close closes it
        View close = offerFirstVisitGuide(main).findViewById(R.id.iv_close);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertTrue(Screens.waitFor(() -> firstVisitGuide(main) == null, 5000));
        // The start-up dialogs ending on the local tab, its guide shown and closed, leave the screen as it is
        new InitDialogsFunction((MainActivity) main).invoke();
        assertTrue(Screens.waitFor(() -> firstVisitGuide(main) == null && !main.isFinishing(), 1000));
    }

    @Test
    public void anElectionScheduleEntryShowsItsTitleAndGoesBack() {
        Activity main = AppLauncher.startToMain(false);
        ElectionSchedule entry = new ElectionSchedule();
        entry.setTitle("Early voting begins");
        // The detail screen reads its entry from this static field, so it is set before the screen
        // opens.
        ElectionScheduleDetailActivity.schedule = entry;
        Activity detail = Screens.open(new Intent(main, ElectionScheduleDetailActivity.class));
        assertEquals("Early voting begins", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // Back must close the detail through its action_back control.
        Screens.assertBackCloses(detail, "action_back");
    }

    /** The local tab's page of a followed city, once attached. */
    private static NorLocalFragment cityPage(Activity main) {
        // Asks the first app.home.LocalFragment for getCityFragment(1). It gives null while no
        // such fragment is attached, and the wait then tries again.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof app.home.LocalFragment) {
                return ((app.home.LocalFragment) f).getCityFragment(1);
            }
        }
        return null;
    }

    /**
     * Cuts the network while a followed city's page loads, then checks that its no-network view is
     * opaque and that a tap on it opens the wireless settings. With the network back on, a tap on
     * the view must hide it and reload the stories.
     */
    @Test
    public void offlineACitysNoNetworkViewOpensTheNetworkSettingsAndARetryAfterReloads() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_local");
        CityRepository.INSTANCE.addFollowCities(List.of(new FollowCityListItem("1003", "Portland", new HashMap<>(), 0)));
        assertTrue(Screens.waitFor(() -> cityPage(main) != null && cityPage(main).getAdapter() != null
                && !cityPage(main).getAdapter().getCurrentList().isEmpty(), 10000));
        NorLocalFragment page = cityPage(main);
        // The device's settings app answers the wireless settings
        ComponentName settingsApp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        Shadows.shadowOf(main.getPackageManager()).addActivityIfNotPresent(settingsApp);
        IntentFilter wireless = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
        wireless.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(main.getPackageManager()).addIntentFilterForActivity(settingsApp, wireless);
        // The network is turned off here and back on in the finally block, even if an assertion
        // fails.
        Screens.network(false);
        try {
            // Loading page 1 with no network leads to the empty view.
            page.loadData(1);
            assertTrue(Screens.waitFor(() -> page.getEmptyView() != null && page.getEmptyView().isShown(), 15000));
            // It hides the stories it covers
            assertEquals(PixelFormat.OPAQUE, page.getEmptyView().getBackground().getOpacity());
            // Only what the tap starts counts
            while (Screens.nextStarted(main) != null) {
                continue;
            }
            page.getEmptyView().performClick();
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Screens.nextStarted(main).getAction());
        } finally {
            Screens.network(true);
        }
        // Back from the settings with the network on, the list starts over from the retry
        page.getAdapter().submitList(new ArrayList<>());
        page.getEmptyView().performClick();
        // The retry hides the empty view right away, before the reload's result arrives.
        assertEquals(View.GONE, page.getEmptyView().getVisibility());
        assertTrue(Screens.waitFor(() -> page.getAdapter().getCurrentList().stream().anyMatch(
                row -> row instanceof NewsModel.CommonNewsItem), 10000));
    }

    @Test
    public void theLocationScreenListsTheCountrysCitiesAndSavesMexicaliInBajaCalifornia() {
        Activity main = AppLauncher.startToMain(false);
        // Saves the selected and located country, which the finally block restores along with that
        // country's capital as the current city.
        String country = LocationHelper.getSelectedCountry(), locationCountry = LocationHelper.getLocationCountry();
        MMKV.defaultMMKV().encode("key_select_country", "MX");
        try {
            // Opens the location screen with 2 as INTENT_KEY_FROM.
            Activity screen = Screens.open(new Intent(main, LocationActivity.class).putExtra("INTENT_KEY_FROM", 2));
            RecyclerView list = screen.findViewById(R.id.rv_city_list);
            // The list holds Mexico's cities; Mexicali's row, tapped, chooses it
            int[] at = {-1};
            assertTrue(Screens.waitFor(() -> {
                // snapshot() reads the items the paging adapter has loaded so far, and is empty
                // until the adapter is a CityAdapter.
                List<City> rows = list.getAdapter() instanceof CityAdapter ? ((CityAdapter) list.getAdapter()).snapshot().getItems() : List.of();
                for (int i = 0; i < rows.size(); i++) if ("Mexicali".equals(rows.get(i).getCityName())) at[0] = i;
                // Mexicali's row must be found at a position past the first.
                return at[0] > 0;
            }, 5000));
            // Scrolls to the row so it is bound and can be tapped.
            list.scrollToPosition(at[0]);
            assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(at[0]) != null, 5000));
            list.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
            // Choosing a city ends the screen.
            assertTrue(screen.isFinishing());
            City chosen = CityLocator.Companion.getCurrentCity();
            assertEquals("Mexicali, Baja California", chosen.getFullDisplayName());
            // The coordinates are checked with 0.01 degrees of tolerance.
            assertEquals(32.66, chosen.getLat(), 0.01);
            assertEquals(-115.47, chosen.getLng(), 0.01);
        } finally {
            MMKV.defaultMMKV().encode("key_select_country", country);
            LocationHelper.setLocationCountry(locationCountry);
            CityLocator.Companion.saveCurrentCity(true, LocationHelper.getCapitalCity(country), false);
        }
    }

    @Test
    public void aLocateThatTimesOutTakesTheUsersCityWithItsLatitudeAndLongitude() {
        Activity main = AppLauncher.startToMain(false);
        // Location is allowed but no position comes
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        City[] found = new City[1];
        // Only onCityFound records anything, and the other callbacks are left empty.
        new CityLocator().startPositionUpdates(main, false, new CityLocator.LocationCallback() {
            @Override public void onCityFound(boolean newUser, City city) { found[0] = city; }
            @Override public void onCityChanged(City oldCity, City newCity) { }
            @Override public void onError(int errCode, String errMsg) { }
        });
        // After 5 s the city stored for the user stands in, with its own coordinates
        assertTrue(Screens.waitFor(() -> found[0] != null, 10000));
        // The user's latitude and longitude are stored as strings, so they are parsed to double
        // and compared within 1e-6.
        assertEquals(Double.parseDouble(UserSession.INSTANCE.getUser().getLat()), found[0].getLat(), 1e-6);
        assertEquals(Double.parseDouble(UserSession.INSTANCE.getUser().getLon()), found[0].getLng(), 1e-6);
    }
}
