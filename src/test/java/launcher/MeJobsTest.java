/*
 * Robolectric tests of the me tab and the settings, task, favourites, subscription, rating and
 * offline screens reached from it, run against the backend this class starts once. Most tests
 * reach a screen by chaining follow, which taps a view by its id name, waits for the started
 * intent, checks its class and opens it. FeedJobsTest's post and token calls set up or check
 * server state directly. Tests share process-wide state: the MMKV store, the UserSession
 * singleton, the default locale and night mode, and the backend's user. Several tests therefore
 * restore what they change in finally blocks or remove stored keys, and endProcess clears the open
 * news id after each test. Waits go through Screens.waitFor, which waits up to the given
 * milliseconds for a condition and returns whether it held.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Profile;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.telrenia.android.dailynews.R;
import com.telrenia.android.dailynews.databinding.CommonDialogBinding;
import com.telrenia.android.dailynews.databinding.DialogCommonTitleBtnBinding;
import com.telrenia.android.dailynews.databinding.RateDialogBinding;
import com.telrenia.android.localnews.NewsApplication;
import com.telrenia.android.localnews.model.AuthModel;
import com.telrenia.android.localnews.model.NewsModel;
import com.telrenia.android.localnews.ui.home.NoticeSettingActivity;
import com.telrenia.android.localnews.ui.news.offline.DownloadStatus;
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity;
import com.telrenia.android.localnews.ui.settings.PreferenceSettingsActivity;
import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity;
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity;
import com.telrenia.android.localnews.ui.task.TaskActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import api.UserSession;
import app.dialog.CommonDialog;
import app.dialog.RateDialog;
import app.feed.NewsFeedAdapter;
import app.feed.PreferenceAdapter;
import dialog.ConfirmDialog;
import language.LanguageHelper;

/** The me tab's jobs against the backend stand-in: favourites, settings, nickname, notifications, tasks, subscription, offline news. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    static {
        // Runs when the class loads, so the backend already answers when the first test starts the
        // main screen.
        Screens.startBackend();
    }

    /**
     * Each call starts the main screen anew and returns the activity with the me tab selected, not
     * the tab's fragment.
     */
    private static Activity meTab() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_me");
        return main;
    }

    /** Taps the view and returns the screen it started, opened; checks it is the expected one. */
    private static Activity follow(Activity from, String idName, String expected) {
        // A short settle before the tap, so the view is laid out and pending work has run before
        // it is clicked.
        Screens.settle(600);
        AppLauncher.click(from, idName);
        Intent next = AppLauncher.awaitStarted(from, 5000);
        assertNotNull(idName + " started nothing", next);
        // Matching on "." plus the simple name accepts the activity in any package but not one
        // whose name merely ends the same way; on failure the message is the full class name.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + expected));
        // Returns the newly opened screen, so calls chain, as in follow(follow(...), ...).
        return Screens.open(next);
    }

    /**
     * Reaches the settings hub through the gear on the me tab; each call starts from a fresh main
     * screen.
     */
    private static Activity settings() {
        return follow(meTab(), "iv_setting", "AppSettingActivity");
    }

    /** A detail left open is reopened at the next start (see FeedJobsTest). */
    @After
    public void endProcess() {
        // Runs after every test, so a detail left open by one test does not carry its id into the
        // next.
        NewsApplication.currentNewsId = -1L;
    }

    /**
     * Favours two different feed articles from their detail screens, then checks the me tab's
     * count, the favourites screen, and that deleting one from its long-press menu updates the
     * server, the session and the count.
     */
    @Test
    public void favouritesAreCountedListedAndRemovedFromTheirScreen() {
        Activity main = FeedJobsTest.openMain();
        java.util.Map<String, Long> favourites = new java.util.HashMap<>();
        // Two rounds; the second excludes the title already favoured, so it opens a different
        // article. If round one favoured title A, round two chooses from TITLES without A.
        for (int i = 0; i < 2; i++) {
            java.util.Set<String> left = new java.util.HashSet<>(FeedJobsTest.TITLES);
            left.removeAll(favourites.keySet());
            Activity detail = FeedJobsTest.openDetailFromFeed(main, left);
            // The id read from the detail's intent is the one checked on the server; 0 would come
            // back only if the extra were missing.
            long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
            FeedJobsTest.favourite(detail);
            // Waits up to 20 s for the server to report the article as favoured, so the count
            // below is not read early.
            assertTrue(Screens.waitFor(() -> FeedJobsTest.post("api/user/checkCollection", "{\"newsId\":" + id + "}",
                    FeedJobsTest.token()).get("isFavor").getAsBoolean(), 20000));
            // Keyed by title, because favourite rows show titles; a row's title later maps back to
            // its news id.
            favourites.put(FeedJobsTest.newsInfo(id).get("title").getAsString(), id);
        }
        AppLauncher.selectTab(main, "navigation_me");
        TextView count = (TextView) AppLauncher.byName(main, "favor_num");
        // contentEquals compares with the CharSequence the view holds, without converting it
        // first.
        assertTrue("the me tab counts both", Screens.waitFor(() -> "2".contentEquals(count.getText()), 10000));
        Activity screen = follow(main, "layout_favor", "FavorActivity");
        // A pager height above 0 means it was laid out, so the title search runs over real rows.
        assertTrue("the favourites screen shows them", Screens.waitFor(() -> AppLauncher.byName(screen, "pager").getHeight() > 0
                && AppLauncher.showsText(screen.getWindow().getDecorView(), favourites.keySet()), 20000));
        // Picks a feed row showing one of the two favoured titles.
        View row = FeedJobsTest.row(FeedJobsTest.feed(screen.getWindow().getDecorView()),
                child -> AppLauncher.showsText(child, favourites.keySet()));
        // A row under a third of the window's height shows it wraps its content rather than
        // stretching.
        assertTrue("a row is as tall as its content", row.getHeight() < screen.getWindow().getDecorView().getHeight() / 3);
        // The row's title tells which of the two ids the delete must remove from the server.
        long removed = favourites.get(((TextView) FeedJobsTest.shown(row, "title")).getText().toString());
        assertTrue("a long press offers the favourite's menu", row.performLongClick());
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(screen) != null, 5000));
        // Clicks Delete in the dialog the long press opened.
        AppLauncher.shownDialog(screen).requireDialog().findViewById(R.id.menu_delete).performClick();
        assertTrue("the stand-in drops it", Screens.waitFor(() -> !FeedJobsTest.post("api/user/checkCollection",
                "{\"newsId\":" + removed + "}", FeedJobsTest.token()).get("isFavor").getAsBoolean(), 20000));
        // The session's count must go from 2 to 1 without a new sign-in.
        assertTrue("the count follows", Screens.waitFor(() -> UserSession.INSTANCE.getUser().getFavorCount() == 1, 5000));
        assertTrue("the me tab shows it", Screens.waitFor(() -> "1".contentEquals(count.getText()), 5000));
    }

    /**
     * Favours one article and every short video through the API, opens the favourites screen's
     * video page, checks the grid's tiles and taps, then checks that a refresh returns the grid to
     * its top and a tile's delete removes it.
     */
    @Test
    public void refreshingTheFavouriteVideosTakesTheGridBackToItsTop() {
        Activity main = FeedJobsTest.openMain();
        java.util.List<Long> videos = new java.util.ArrayList<>();
        java.util.Set<String> titles = new java.util.HashSet<>();
        // Collects up to 20 short videos' ids and titles; the grid must later hold exactly this
        // many tiles.
        FeedJobsTest.post("api/video/short/feedList", "{\"size\":20}", FeedJobsTest.token()).getAsJsonArray("list").forEach(news -> {
            videos.add(news.getAsJsonObject().get("newsId").getAsLong());
            titles.add(news.getAsJsonObject().get("title").getAsString());
        });
        // An article favoured too is listed under the news, not in the videos' grid.
        long article = FeedJobsTest.post("api/news/v3/forUser", "{}", FeedJobsTest.token()).getAsJsonArray("list")
                .get(0).getAsJsonObject().get("newsId").getAsLong();
        // The finally block removes every favourite made here, so later tests reading the
        // backend's shared user see none of them.
        try {
            FeedJobsTest.post("api/user/collection", "{\"newsId\":" + article + "}", FeedJobsTest.token());
            for (long id : videos) {
                // The videos are favoured with objType 3, the article without it, so they land on
                // different pages of the favourites screen.
                FeedJobsTest.post("api/user/collection", "{\"newsId\":" + id + ",\"objType\":3}", FeedJobsTest.token());
            }
            AppLauncher.selectTab(main, "navigation_me");
            androidx.fragment.app.FragmentActivity screen =
                    (androidx.fragment.app.FragmentActivity) follow(main, "layout_favor", "FavorActivity");
            ((androidx.viewpager2.widget.ViewPager2) AppLauncher.byName(screen, "pager")).setCurrentItem(1, false);
            // Gives the pager time to create page 1's fragment before the fragment manager is
            // searched.
            Screens.settle(500);
            // Stays null if the video page was never created; requireView below would then fail.
            ui.favor.FavorVideoFragment page = null;
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ui.favor.FavorVideoFragment) page = (ui.favor.FavorVideoFragment) f;
            }
            // The grid's count must equal the videos' count, which also shows the article is not
            // in it.
            RecyclerView grid = page.requireView().findViewById(R.id.news_list);
            assertTrue(Screens.waitFor(() -> grid.getAdapter().getItemCount() == videos.size(), 20000));
            // The news tab's fresh load stores the article; the video tab's, run after it (the refresh below), keeps that row
            // (a wait: the news tab's own load replaces it).
            java.util.function.BooleanSupplier articleStored = () -> {
                // Queries the app's Room database directly through its open helper; one row of
                // type 0 with the article's id means the news page stored it.
                try (android.database.Cursor row = app.repository.db.NewsRepository.Companion.getInstance().getNewsDb().getOpenHelper()
                        .getReadableDatabase().query("SELECT 1 FROM favor_news WHERE type = 0 AND news_id = ?", new Object[] {article})) {
                    return row.getCount() == 1;
                }
            };
            // Calls onNetworkAvailable on the news page to make it load, which stores the article
            // before the video page's refresh.
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ui.favor.FavorNewsFragment) ((ui.favor.FavorNewsFragment) f).onNetworkAvailable();
            }
            assertTrue(Screens.waitFor(articleStored, 20000));
            // A tile shows its video's title and cover; a tap opens the video pages.
            assertTrue(Screens.waitFor(() -> grid.getChildCount() > 0 && AppLauncher.showsText(grid.getChildAt(0), titles), 5000));
            // The first tile has a cover image, not only its title.
            assertNotNull(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.iv_cover)).getDrawable());
            // Lets the tile settle before the tap.
            Screens.settle(600);
            grid.getChildAt(0).performClick();
            assertTrue(AppLauncher.awaitStarted(screen, 5000).getComponent().getClassName().endsWith(".VideoDetailActivity"));
            // Used to read the first visible position before and after the refresh.
            androidx.recyclerview.widget.GridLayoutManager rows = (androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager();
            // Scrolls to the last tile; a first visible position above 0 proves the grid moved.
            grid.scrollToPosition(videos.size() - 1);
            assertTrue("the grid scrolls", Screens.waitFor(() -> rows.findFirstVisibleItemPosition() > 0, 5000));
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) page.requireView().findViewById(R.id.swipe_refresh)).setRefreshing(true);
            // Shows the refresh spinner, then reloads, which is what a pull to refresh does.
            page.reload();
            // Only a jump back to position 0 passes; the grid stayed scrolled before the reload.
            assertTrue("a refresh shows the top", Screens.waitFor(() -> rows.findFirstVisibleItemPosition() == 0, 10000));
            // The video page's reload must not remove the news page's stored article.
            assertTrue("the news tab's favourite stays stored", Screens.waitFor(articleStored, 5000));
            // A tile's long press offers its menu; Delete shows the undo popup, then the stand-in drops it and so does the grid.
            assertTrue(grid.getChildAt(0).performLongClick());
            // Waits for the tile's menu dialog.
            assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(screen) != null, 5000));
            Screens.settle(600);
            // The menu stands on a card; each item is a finger high, its word clear of the card's edges.
            View menu = AppLauncher.shownDialog(screen).requireView();
            // Density turns dp to pixels; at density 2, 48dp is 96px and 16dp is 32px.
            float dp = screen.getResources().getDisplayMetrics().density;
            assertNotNull("the menu has a card", menu.getBackground());
            for (int id : new int[] {R.id.menu_share, R.id.menu_delete}) {
                TextView item = menu.findViewById(id);
                // Each item must be at least 48dp high and at least its measured text width plus
                // 16dp wide; with density 2, an 80px word needs a 112px-wide item.
                assertTrue(item.getHeight() >= 48 * dp && item.getWidth() >= item.getPaint().measureText(item.getText().toString()) + 16 * dp);
            }
            AppLauncher.shownDialog(screen).requireDialog().findViewById(R.id.menu_delete).performClick();
            // The shadow application records the latest popup window, which the delete opens for
            // undo.
            android.widget.PopupWindow undo = Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
            assertTrue("the undo popup shows", undo != null && undo.isShowing() && undo.getContentView().findViewById(R.id.action_revoke) != null);
            // The grid drops exactly one tile once the server has removed it.
            assertTrue("the tile goes", Screens.waitFor(() -> grid.getAdapter().getItemCount() == videos.size() - 1, 20000));
        } finally {
            // Runs even after a failed assertion, so no favourite outlives this test.
            FeedJobsTest.post("api/user/unCollection", "{\"newsId\":" + article + "}", FeedJobsTest.token());
            for (long id : videos) {
                FeedJobsTest.post("api/user/unCollection", "{\"newsId\":" + id + "}", FeedJobsTest.token());
            }
        }
    }

    /**
     * Opens the settings hub and follows each of its rows to the screen it names; the Discover
     * row's screen is checked more closely.
     */
    @Test
    public void theSettingsHubOpensEachSetting() {
        Activity hub = settings();
        // Compares with the English word, the locale the tests start in.
        assertEquals("the hub is titled as the settings", "Settings", ((TextView) hub.findViewById(R.id.title)).getText().toString());
        assertEquals("the Discover row names its page", hub.getString(R.string.App_Me_Find), ((TextView) hub.findViewById(R.id.menu_find).findViewById(R.id.label)).getText().toString());
        // Each row pairs the row's id name with the simple name of the activity it must open.
        String[][] rows = {
            {"menu_location", "CitySearchActivity"}, {"menu_preference", "PreferenceSettingsActivity"},
            {"menu_topics", "TopicsManagerActivity"}, {"menu_find", "DiscoveryMediaActivity"},
            {"menu_black", "BlackListActivity"}, {"menu_notification_settings", "NewsNotificationSettingsActivity"},
            {"menu_language", "SelectLanguageActivity"}, {"menu_browser", "BrowserModeActivity"},
            {"menu_offline_news", "OfflineNewsActivity"}, {"menu_about", "AboutActivity"},
        };
        for (String[] row : rows) {
            // Each follow starts from the hub, which stays open under the screen it opened.
            Activity opened = follow(hub, row[0], row[1]);
            Screens.settle(300);
            assertFalse(row[1], opened.isFinishing());
            // Only Discover's screen gets the layout and category checks.
            if (row[0].equals("menu_find")) {
                // Discover's media rows read icon, name, then a Follow a finger high, on one line: the row is as tall as
                // its tallest view and its 1dp line (the test's text metrics make a line of text about 41px high).
                RecyclerView media = opened.findViewById(R.id.rv_media_list);
                // Waits until the media list holds a row with a Follow button, since the list
                // fills after its load.
                assertTrue(Screens.waitFor(() -> FeedJobsTest.row(media, c -> c.findViewById(R.id.tv_follow) != null) != null, 10000));
                View item = FeedJobsTest.row(media, c -> c.findViewById(R.id.tv_follow) != null);
                View icon = item.findViewById(R.id.iv_media_icon), name = item.findViewById(R.id.tv_media), follow = item.findViewById(R.id.tv_follow);
                float dp = opened.getResources().getDisplayMetrics().density;
                // Icon, name and Follow must sit left to right, overlap vertically, Follow at
                // least 48dp high, and the row at most 2dp taller than its tallest view; at
                // density 2 with an 80px icon and a 96px Follow the row may be at most 100px.
                assertTrue("a media row is not icon, name, Follow on one line", icon.getRight() <= name.getLeft() && name.getRight() <= follow.getLeft()
                        && icon.getTop() < follow.getBottom() && follow.getTop() < icon.getBottom() && name.getTop() < follow.getBottom()
                        && follow.getHeight() >= 48 * dp && item.getHeight() <= Math.max(icon.getHeight(), follow.getHeight()) + 2 * dp);
                // Tapping Leisure moves the category column's mark (t1 text on c1, as the adapter selects a row) off News.
                RecyclerView tops = opened.findViewById(R.id.rv_category);
                // Each category row is cast to TextView, so the category list's rows are bare text
                // views.
                FeedJobsTest.row(tops, c -> "Leisure".contentEquals(((TextView) c).getText())).performClick();
                Screens.settle(500);
                TextView leisure = (TextView) FeedJobsTest.row(tops, c -> "Leisure".contentEquals(((TextView) c).getText()));
                TextView news = (TextView) FeedJobsTest.row(tops, c -> "News".contentEquals(((TextView) c).getText()));
                // The colour the selected category's text takes.
                int t1 = opened.getColor(R.color.t1);
                assertTrue("the tapped category is not marked, or News still is", leisure.getCurrentTextColor() == t1 && news.getCurrentTextColor() != t1
                        && ((ColorDrawable) leisure.getBackground()).getColor() == opened.getColor(R.color.c1));
            }
        }
    }

    /**
     * Blocks backend user 201, checks that the blacklist row shows the user's city, join day and
     * avatar colour, then unblocks in the finally block.
     */
    @Test
    public void aBlockedUsersRowReadsTheDayTheUserJoined() {
        Activity hub = settings();
        // A user of the stand-in's comments (201), blocked as the comment menu blocks.
        FeedJobsTest.post("api/user/report", "{\"userId\":201,\"type\":1}", FeedJobsTest.token());
        // The finally block sends type 0 to undo the block, so later tests see user 201 unblocked.
        try {
            // joinTime comes in seconds; the next line multiplies by 1000 for the millisecond time
            // DateFormat takes.
            long joined = FeedJobsTest.post("api/user/homePage", "{\"userId\":201}", FeedJobsTest.token()).getAsJsonObject("user").get("joinTime").getAsLong();
            // The day is formatted in the device's default time zone, the same way the row is
            // expected to show it.
            String day = android.text.format.DateFormat.format("yyyy/MM/dd", joined * 1000).toString();
            RecyclerView rows = follow(hub, "menu_black", "BlackListActivity").findViewById(R.id.list_view);
            // Matches rows whose info text contains the formatted day.
            java.util.function.Predicate<View> dayRow = row -> ((TextView) row.findViewById(R.id.tv_info)).getText().toString().contains(day);
            // Waits up to 10 s for such a row among the list's current children.
            assertTrue(Screens.waitFor(() -> java.util.stream.IntStream.range(0, rows.getChildCount()).mapToObj(rows::getChildAt).anyMatch(dayRow), 10000));
            // It reads the user's city (the stand-in's Riverside, CA) before the day joined.
            assertTrue("the blocked user's city heads the row", java.util.stream.IntStream.range(0, rows.getChildCount()).mapToObj(rows::getChildAt).filter(dayRow)
                    .anyMatch(row -> ((TextView) row.findViewById(R.id.tv_info)).getText().toString().startsWith("Riverside,CA | Joined")));
            // Its avatar: the user's colour fills the avatar's box.
            View avatar = java.util.stream.IntStream.range(0, rows.getChildCount()).mapToObj(rows::getChildAt).filter(dayRow).findFirst().get()
                    .findViewById(R.id.avatar), colour = avatar.findViewById(R.id.media_icon);
            // The avatar's colour view must match the avatar's size, and its colour must be the
            // resource AvatarColors picks for id 201.
            assertTrue("the blocked user's colour fills the avatar", avatar.getWidth() > 0 && colour.getWidth() == avatar.getWidth()
                    && colour.getHeight() == avatar.getHeight() && ((ColorDrawable) colour.getBackground()).getColor() == hub.getColor(com.telrenia.android.localnews.util.AvatarColors.INSTANCE.colorFor(201)));
        } finally {
            // Type 0 removes the block made above.
            FeedJobsTest.post("api/user/report", "{\"userId\":201,\"type\":0}", FeedJobsTest.token());
        }
    }

    /**
     * Picks Spanish, checks the language screen then reads in Spanish, picks English again and
     * checks it reads in English; the default locale is restored after.
     */
    @Test
    public void choosingALanguageSwitchesTheApp() {
        Activity hub = settings();
        Activity languages = follow(hub, "menu_language", "SelectLanguageActivity");
        // The chosen language's end mark is the red dot; an unchosen one's is not.
        RadioButton en = languages.findViewById(R.id.rb_en), es = languages.findViewById(R.id.rb_es);
        // Index 2 of the compound drawables is the end drawable; getCurrent gives the drawable for
        // the button's present state, so checked and unchecked marks are compared.
        assertTrue("the chosen language's mark differs from the others'", en.isChecked() && !es.isChecked()
                && ((GradientDrawable) en.getCompoundDrawables()[2].getCurrent()).getColor().getDefaultColor() == languages.getColor(R.color.c5)
                && ((GradientDrawable) es.getCompoundDrawables()[2].getCurrent()).getColor().getDefaultColor() != languages.getColor(R.color.c5));
        // Saved before any change, so the finally block can put it back.
        Locale before = Locale.getDefault();
        try {
            languages.findViewById(R.id.rb_es).performClick();
            // The stored user language must become "es".
            assertTrue(Screens.waitFor(() -> "es".equals(LanguageHelper.INSTANCE.getUserLanguage()), 10000));
            // The language screen closes itself after a pick.
            assertTrue(Screens.waitFor(languages::isFinishing, 5000));
            // The language screen, opened again, reads in Spanish; once English is chosen, in English.
            Activity again = follow(hub, "menu_language", "SelectLanguageActivity");
            // The title of the reopened screen must be the Spanish word.
            assertEquals("Idioma", ((TextView) again.findViewById(R.id.title)).getText().toString());
            again.findViewById(R.id.rb_en).performClick();
            // Both the switch back to English and the screen closing must happen.
            assertTrue(Screens.waitFor(() -> "en".equals(LanguageHelper.INSTANCE.getUserLanguage()) && again.isFinishing(), 10000));
            assertEquals("Language", ((TextView) follow(hub, "menu_language", "SelectLanguageActivity").findViewById(R.id.title)).getText().toString());
        } finally {
            // The locale is the process's: the next tests start in the one they had.
            Locale.setDefault(before);
        }
    }

    @Test
    public void anInterestPickedInPreferencesIsSaved() {
        // Only the started app and a signed-in session are needed; the preferences screen is built
        // directly below.
        AppLauncher.startToMain(false);
        // also when the stored account holds no interest list yet
        for (boolean listStored : new boolean[] {false, true}) {
            // The first round removes the account's interest list, saves it and clears the cached
            // user, so the screen starts from a stored account with no list.
            if (!listStored) {
                AuthModel model = UserSession.INSTANCE.getAuthModel();
                model.getUser().setPreferenceCategories(null);
                UserSession.INSTANCE.saveAuthModel(model);
                UserSession.INSTANCE.clearUser();
            }
            // Built directly with a controller, so the test can pause it after the pick.
            ActivityController<PreferenceSettingsActivity> screen = Robolectric.buildActivity(PreferenceSettingsActivity.class).setup();
            RecyclerView rows = screen.get().findViewById(R.id.content_list);
            // the chosen block, then each top category's title and its interests
            assertTrue(Screens.waitFor(() -> rows.getChildCount() > 2, 10000));
            // The first row is the chosen block.
            View chosen = rows.getChildAt(0);
            assertTrue("the chosen block's header texts stand one under the other",
                    chosen.findViewById(R.id.check_interest).getBottom() <= chosen.findViewById(R.id.interest_select_desc).getTop());
            // Child 2 is the first top category's interests, child 1 its title.
            RecyclerView interests = rows.getChildAt(2).findViewById(R.id.unchecked_list);
            assertTrue(Screens.waitFor(() -> interests.getChildCount() > 0, 5000));
            // The id of the first interest, which the click below picks.
            int picked = ((PreferenceAdapter) interests.getAdapter()).getPreferences().get(0).getId();
            // Cleared first, so the wait below only passes on a save made by this round.
            MMKV.defaultMMKV().encode("key_save_preference_success", false);
            interests.getChildAt(0).performClick();
            // Pauses the screen; the waits below expect the pick to be saved and synced after
            // this.
            screen.pause();
            // the pick is synced before the next round, whose save the reply would overwrite
            assertTrue(Screens.waitFor(() -> MMKV.defaultMMKV().decodeBool("key_save_preference_success", false), 10000));
            // The session's interest ids must now hold the picked id.
            assertTrue(Screens.waitFor(() -> UserSession.INSTANCE.getPreferenceCategoryIds().contains(picked), 10000));
        }
    }

    /**
     * Turns the night switch on and checks the app's night mode and the stored flag; the previous
     * mode is restored after.
     */
    @Test
    public void theNightSwitchDarkensTheApp() {
        Activity hub = settings();
        // The switch sits inside the night row, found by its id name.
        CompoundButton night = AppLauncher.byName(hub, "menu_day_night").findViewById(R.id.switch_view);
        // Saved so the finally block can restore it.
        int before = AppCompatDelegate.getDefaultNightMode();
        Screens.settle(600);
        // Marks the switch pressed during the click, as a finger's tap would, then releases it.
        night.setPressed(true);
        night.performClick();
        night.setPressed(false);
        try {
            assertTrue(Screens.waitFor(() -> AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES, 5000));
            // The choice must also be kept in the store under DAY_NIGHT_MODE.
            assertTrue(MMKV.defaultMMKV().decodeBool("DAY_NIGHT_MODE", false));
        } finally {
            // The mode is the process's: the next tests start in the mode they had.
            AppCompatDelegate.setDefaultNightMode(before);
        }
    }

    /**
     * Creates a file in the shared-image cache folder, runs the clean from the hub, and checks the
     * file is gone.
     */
    @Test
    public void cleaningTheCacheDeletesTheSharedImages() throws Exception {
        Activity hub = settings();
        File shared = new File(hub.getCacheDir(), "temp_share_image/news.png");
        // The folder may not exist yet; createNewFile would fail without it.
        shared.getParentFile().mkdirs();
        assertTrue(shared.createNewFile());
        Screens.settle(600);
        AppLauncher.click(hub, "menu_clear_cache");
        Screens.settle(300);
        // The cleaning dialog is the one shown after the tap.
        DialogFragment cleaning = AppLauncher.shownDialog(hub);
        TextView done = cleaning.getDialog().findViewById(R.id.done_text);
        String cleaned = hub.getString(R.string.App_Clean_Cache_Done);
        // Waits for the dialog to report the clean as done before checking the file.
        assertTrue(Screens.waitFor(() -> cleaned.contentEquals(done.getText()), 10000));
        assertFalse(shared.exists());
    }

    /**
     * Checks the me tab's join day, avatar initial and feed scrolling, then the nickname screen:
     * the photo opens the picker, a blank name is refused, a 26th character is cut, and a new name
     * is saved and shown.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void anEmptyNicknameIsRefusedAndANewOneIsSaved() {
        // The fixed screen size makes the centring and scrolling checks repeatable.
        Activity main = meTab();
        // The me tab reads the day the user joined, as the stand-in keeps it.
        long joined = FeedJobsTest.post("api/user/homePage", "{}", FeedJobsTest.token()).getAsJsonObject("user").get("joinTime").getAsLong();
        // Seconds times 1000, formatted in the default time zone.
        String day = android.text.format.DateFormat.format("yyyy/MM/dd", joined * 1000).toString();
        assertTrue(Screens.waitFor(() -> ((TextView) main.findViewById(R.id.tv_join_time)).getText().toString().contains(day), 5000));
        // With no photo the avatar shows the name's initial, centred on it.
        String guest = UserSession.INSTANCE.getUser().getName().trim();
        // The initial is the trimmed name's first character, or "U" for a blank name.
        String first = guest.isEmpty() ? "U" : guest.substring(0, 1);
        // The avatar and the text over it are compared by window position below.
        View icon = main.findViewById(R.id.app_icon);
        TextView initial = main.findViewById(R.id.tv_header);
        assertTrue("the avatar shows its initial", Screens.waitFor(() -> icon.isShown() && icon.getWidth() > 0 && initial.isShown() && first.equals(initial.getText().toString()), 5000));
        // Reused later for the Top news row and the feed page.
        int[] a = new int[2], b = new int[2];
        icon.getLocationInWindow(a);
        initial.getLocationInWindow(b);
        // The initial must lie inside the avatar and be centred within 2px on each axis; for an
        // avatar at 0 with width 100 and an initial at 30 with width 40, 2*30+40-100 is 0.
        assertTrue("the initial lies centred on the avatar", b[0] >= a[0] && b[1] >= a[1] && b[0] + initial.getWidth() <= a[0] + icon.getWidth() && b[1] + initial.getHeight() <= a[1] + icon.getHeight()
                && Math.abs(2 * (b[0] - a[0]) + initial.getWidth() - icon.getWidth()) <= 2 && Math.abs(2 * (b[1] - a[1]) + initial.getHeight() - icon.getHeight()) <= 2);
        // The initial reads on the avatar whichever of AvatarColors' eight colours the user's id picks.
        for (long id = 0; id < 8; id++) {
            // The contrast of 4.5 is required for each of the eight ids tried, 0 to 7.
            assertTrue("the initial reads on avatar colour " + id, ColorUtils.calculateContrast(initial.getCurrentTextColor(),
                    main.getColor(com.telrenia.android.localnews.util.AvatarColors.INSTANCE.colorFor(id))) >= 4.5);
        }
        // The first page (Feed) scrolls: its red Top news row, under the five news, comes fully into view.
        View feed = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments().stream().filter(app.home.MeFragment.class::isInstance)
                .findFirst().get().getChildFragmentManager().getFragments().stream().filter(app.topnews.FollowingNewsFragment.class::isInstance).findFirst().get().requireView();
        // Each attempt below adds matches to this list, so it may hold repeats; only its first
        // view is used.
        java.util.ArrayList<View> more = new java.util.ArrayList<>();
        assertTrue(Screens.waitFor(() -> { feed.findViewsWithText(more, main.getString(R.string.App_TopNewsTitle), View.FIND_VIEWS_WITH_TEXT); return !more.isEmpty(); }, 10000));
        TextView top = (TextView) more.get(0);
        // Asks the scrolling parents to bring the whole row into view at once.
        top.requestRectangleOnScreen(new android.graphics.Rect(0, 0, top.getWidth(), top.getHeight()), true);
        Screens.settle(300);
        top.getLocationInWindow(a);
        feed.getLocationInWindow(b);
        // The row must be tall enough for all its lines plus padding, and its bottom must lie
        // within the feed page.
        assertTrue("the Top news row scrolls fully into the page", top.getHeight() >= top.getPaddingTop() + top.getLineCount() * top.getLineHeight()
                + top.getPaddingBottom() && a[1] + top.getHeight() <= b[1] + feed.getHeight());
        Activity edit = follow(main, "iv_edit_nick_name", "ModifyNickNameActivity");
        EditText name = edit.findViewById(R.id.et_nick_name);
        TextView tip = edit.findViewById(R.id.tv_error_tip);
        // Save shows its word and the photo its picture's place; a tap on the photo opens the picker.
        TextView save = edit.findViewById(R.id.tv_save);
        View photo = edit.findViewById(R.id.iv_nick_photo);
        assertTrue(Screens.waitFor(() -> save.isShown() && save.getWidth() > 0 && photo.isShown() && photo.getWidth() > 0 && photo.getHeight() > 0, 5000));
        assertEquals(edit.getString(R.string.App_Submit), save.getText().toString());
        photo.performClick();
        // Tapping the photo starts the picture picker.
        assertTrue(AppLauncher.awaitStarted(edit, 5000).getComponent().getClassName().endsWith(".SelectPicActivity"));
        // Empties the name before saving.
        name.setText("");
        AppLauncher.click(edit, "tv_save");
        String refused = edit.getString(R.string.App_Nickname_Wrong2);
        assertTrue(Screens.waitFor(() -> refused.equals(tip.getText().toString()), 10000));
        // Also pins the English wording of the refusal.
        assertEquals("a blank name is asked for a valid one", "Please enter a valid nickname", refused);
        // A refused name keeps the screen open.
        assertFalse(edit.isFinishing());
        // A 26th character is taken back, and the hint says why, in each language: a name is at most 25 characters.
        name.setText("abcdefghijklmnopqrstuvwxyz");
        Screens.settle(300);
        // The message carries the latest toast's text, so a failure shows what the hint said.
        assertTrue("the hint names the limit: " + toast(), name.length() == 25 && toast().contains("25"));
        for (String lang : new String[] {"es", "fr"}) {
            // Copies the configuration and swaps its locale, so the string is read in that
            // language without changing the app's.
            android.content.res.Configuration in = new android.content.res.Configuration(edit.getResources().getConfiguration());
            in.setLocale(new Locale(lang));
            assertTrue(lang + " names the limit", edit.createConfigurationContext(in).getString(R.string.App_Nickname_Wrong).contains("25"));
        }

        // A valid name; saving it closes the screen and updates the session and the me tab.
        name.setText("Reader One");
        Screens.settle(600);
        AppLauncher.click(edit, "tv_save");
        assertTrue(Screens.waitFor(edit::isFinishing, 10000));
        assertEquals("Reader One", UserSession.INSTANCE.getUser().getName());
        TextView label = main.findViewById(R.id.login_label);
        assertTrue(Screens.waitFor(() -> "Reader One".equals(label.getText().toString()), 5000));
    }

    /**
     * Sets the me tab's three tab titles in English, Spanish and French and checks that no line of
     * a tab's text ends inside a word or is shortened with an ellipsis.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMeTabsTabsReadWholeWordsInEachLanguage() {
        // Native graphics mode makes text measure and wrap with real font metrics, which the line
        // checks depend on.
        Activity main = meTab();
        com.google.android.material.tabs.TabLayout tabs = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(app.home.MeFragment.class::isInstance).map(f -> ((app.home.MeFragment) f).getMBinding().tabLayout).findFirst().get();
        // The three tabs' titles, in tab order.
        int[] words = {R.string.Me_Feed_Reaction, R.string.Me_Reaction, R.string.Me_MyPost};
        // The tabs read the titles each language gives them (as TabLayoutMediator sets them); no line ends inside a word.
        for (String lang : new String[] {"en", "es", "fr"}) {
            // Reads each language's strings through a context with that locale, leaving the app's
            // locale unchanged.
            android.content.res.Configuration in = new android.content.res.Configuration(main.getResources().getConfiguration());
            in.setLocale(new Locale(lang));
            for (int t = 0; t < words.length; t++) {
                // Sets each tab's text directly.
                tabs.getTabAt(t).setText(main.createConfigurationContext(in).getString(words[t]));
            }
            Screens.settle(300);
            for (int t = 0; t < words.length; t++) {
                java.util.ArrayList<View> found = new java.util.ArrayList<>();
                // Finds the tab's text view by the text just set.
                tabs.getTabAt(t).view.findViewsWithText(found, tabs.getTabAt(t).getText(), View.FIND_VIEWS_WITH_TEXT);
                android.text.Layout lines = ((TextView) found.get(0)).getLayout();
                CharSequence shown = lines.getText();
                // A line passes when it ends at the text's end or after a whitespace character and
                // has no ellipsis; a line ending after "Mis " passes, one ending inside
                // "publicaciones" fails.
                for (int i = 0; i < lines.getLineCount(); i++) {
                    int end = lines.getLineEnd(i);
                    assertTrue(lang + " tab " + t + " reads whole words: '" + shown + "' line " + i + " ends at " + end, lines.getEllipsisCount(i) == 0
                            && (end == shown.length() || Character.isWhitespace(shown.charAt(end - 1))));
                }
            }
        }
    }

    /**
     * A cancelled Google sign-in shows the login toast once, keeps the login screen open and
     * stores no third-party key.
     */
    @Test
    public void aCancelledGoogleSignInLeavesTheGuest() {
        Activity login = follow(meTab(), "login_label", "LoginActivity");
        Screens.settle(600);
        AppLauncher.click(login, "action_login_google");
        Intent google = AppLauncher.awaitStarted(login, 5000);
        assertTrue(google.getComponent().getClassName().endsWith(".SignInHubActivity"));
        // Counted before the result, so exactly one new toast can be checked.
        int toasts = ShadowToast.shownToastCount();
        // Delivers a cancelled result as Google's sign-in screen would return it.
        Shadows.shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        Screens.settle(600);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.App_Login_toast), toast());
        assertFalse(login.isFinishing());
        // No third-party sign-in key is kept.
        assertNull(MMKV.defaultMMKV().decodeString("third_auth_key"));
    }

    /**
     * Signs in three times from the me tab: a Google account the server refuses, an accepted
     * Google account, and an accepted Facebook token, each accepted one checked until Sign out.
     */
    @Test
    public void aGoogleOrFacebookSignInShowsTheAccountUntilSignOut() {
        Activity main = meTab();
        // A Google account that gives no email (the SDK's factory zaa, an id only) is refused by the server:
        // nothing is kept, the hub offers no Sign out, and the name still opens sign-in (below).
        Activity login = follow(main, "login_label", "LoginActivity");
        Screens.settle(600);
        AppLauncher.click(login, "action_login_google");
        // Delivers the refused account as the Google screen's result.
        Shadows.shadowOf(login).receiveResult(AppLauncher.awaitStarted(login, 5000), Activity.RESULT_OK, new Intent().putExtra(
                "googleSignInAccount", GoogleSignInAccount.zaa("1002", null, null, null, null, null, null, 0L, "1002", Set.of())));
        // The login view model's result holds FALSE once the server refused the account.
        var result = ((com.telrenia.android.localnews.ui.login.LoginActivity) login).getViewModel().getLoginResult();
        assertTrue(Screens.waitFor(() -> Boolean.FALSE.equals(result.getValue()), 10000));
        assertNull("a refused account is not kept", MMKV.defaultMMKV().decodeString("third_auth_key"));
        Activity hub = follow(main, "iv_setting", "AppSettingActivity");
        assertFalse("the hub offers no Sign out", hub.findViewById(R.id.menu_logout).isShown());
        // Both are closed so the next follow starts from the me tab alone.
        hub.finish();
        login.finish();
        // Google's sign-in screen hands back an accepted account (the name still opens it), with the
        // country's capital as the current city.
        login = follow(main, "login_label", "LoginActivity");
        Screens.settle(600);
        AppLauncher.click(login, "action_login_google");
        Intent google = AppLauncher.awaitStarted(login, 5000);
        // The current city is set before the result arrives.
        capitalCity();
        Shadows.shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("reader@example.com", "com.google"))));
        // The account's email is the name the me tab must show.
        signedInUntilSignOut(main, login, "reader@example.com");
        // Facebook's hands back an accepted token (already expired, so the SDK asks Facebook for no
        // profile), and the test gives the profile that the SDK would fetch.
        login = follow(main, "login_label", "LoginActivity");
        Screens.settle(600);
        AppLauncher.click(login, "action_login_facebook");
        Intent facebook = AppLauncher.awaitStarted(login, 5000);
        // The request the login screen sent, read back from the started intent, gives the app id
        // and permissions for the token.
        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // Expires one second after the epoch, so the token is already expired.
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "1001", request.getPermissions(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(1000), null, null);
        capitalCity();
        Shadows.shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        // The profile whose full name the me tab must show.
        Profile.setCurrentProfile(new Profile("1001", "Fay", null, "Reader", "Fay Reader", null,
                Uri.parse(System.getProperty("api.base.url") + "img/u.png")));
        signedInUntilSignOut(main, login, "Fay Reader");
    }

    /** The current city is the chosen country's capital (no state id), as the country choice stores it. */
    private static void capitalCity() {
        // Reads the selected country, takes its capital and saves it as the current city.
        location.CityLocator.Companion.saveCurrentCity(true, location.LocationHelper.getCapitalCity(location.LocationHelper.getSelectedCountry()), false);
    }

    /** The sign-in screen closes; the me tab shows the account, and the hub's Sign out gives a new guest. */
    private static void signedInUntilSignOut(Activity main, Activity login, String name) {
        // Sign-in closes its own screen once accepted.
        assertTrue(Screens.waitFor(login::isFinishing, 10000));
        TextView label = main.findViewById(R.id.login_label);
        assertTrue("the me tab shows " + name, Screens.waitFor(() -> name.contentEquals(label.getText()), 10000));
        // The view for the sign-in type shows for a third-party account.
        assertTrue(main.findViewById(R.id.third_type).isShown());
        Screens.settle(600);
        label.performClick();
        // Waits only one second; a signed-in name opens nothing, so null is expected.
        assertNull("the name opens no sign-in", AppLauncher.awaitStarted(main, 1000));
        // Kept to check that Sign out gives a different user id.
        long account = UserSession.INSTANCE.getUser().getId();
        Activity hub = follow(main, "iv_setting", "AppSettingActivity");
        View signOut = hub.findViewById(R.id.menu_logout);
        assertTrue("the hub offers Sign out", signOut.isShown());
        Screens.settle(600);
        signOut.performClick();
        // The Sign out row hides once signed out.
        assertTrue(Screens.waitFor(() -> !signOut.isShown(), 10000));
        assertEquals(hub.getString(R.string.App_OutNow), toast());
        assertTrue("a new guest", UserSession.INSTANCE.getUser().getId() != account);
        // The label shows the new guest's name, read from the session.
        assertTrue(Screens.waitFor(() -> UserSession.INSTANCE.getUser().getName().contentEquals(label.getText()), 10000));
        // The third-party key is removed with the account.
        assertNull(MMKV.defaultMMKV().decodeString("third_auth_key"));
        hub.finish();
    }

    /**
     * Checks the frequency slider's layout and colours, turns do-not-disturb on, sets the
     * frequency to its high end, and checks that leaving the screen sends both and the stored
     * session keeps them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNotificationSwitchIsPostedAndKept() {
        Activity hub = settings();
        Screens.settle(600);
        AppLauncher.click(hub, "menu_notification_settings");
        // The intent the hub started is built into a controller below, so the test can pause and
        // stop the screen.
        Intent next = AppLauncher.awaitStarted(hub, 5000);
        ActivityController<NewsNotificationSettingsActivity> controller =
                Robolectric.buildActivity(NewsNotificationSettingsActivity.class, next).setup();
        CompoundButton dnd = controller.get().findViewById(R.id.switch_disturb);
        assertFalse(dnd.isChecked());
        // The frequency slider stands under its label, between the words for its two ends.
        View slider = controller.get().findViewById(R.id.notification_number);
        ViewGroup row = (ViewGroup) slider.getParent();
        ViewGroup page = (ViewGroup) row.getParent();
        // The slider must be laid out before positions and colours are read.
        assertTrue(Screens.waitFor(() -> slider.getWidth() > 0, 2000));
        // Its track shows on the white page and its step dots on the track.
        com.telrenia.android.localnews.widget.TypeFaceFontView gears = (com.telrenia.android.localnews.widget.TypeFaceFontView) slider;
        // The track colour is composited over the white page, so a translucent track is measured
        // as it appears.
        int white = ((ColorDrawable) page.getBackground()).getColor(), track = ColorUtils.compositeColors(gears.getTrackPaint().getColor(), white);
        assertTrue("the track shows on the page", ColorUtils.calculateContrast(track, white) >= 3
                && ColorUtils.calculateContrast(gears.getTickPaint().getColor(), track) >= 3);
        // The label is the page child just before the slider's row.
        View label = page.getChildAt(page.indexOfChild(row) - 1);
        assertTrue(label instanceof TextView && dnd.getContext().getString(R.string.App_NotificaionSetting_Freq).contentEquals(((TextView) label).getText()));
        // The words for the low and high ends sit on each side of the slider in its row.
        TextView low = (TextView) row.getChildAt(row.indexOfChild(slider) - 1);
        TextView high = (TextView) row.getChildAt(row.indexOfChild(slider) + 1);
        assertTrue(low.getRight() <= slider.getLeft() && dnd.getContext().getString(R.string.App_NotificaionSetting_Freq_Low).contentEquals(low.getText())
                && high.getLeft() >= slider.getRight() && dnd.getContext().getString(R.string.App_NotificaionSetting_Freq_High).contentEquals(high.getText()));
        // Its high end is the highest of the three frequencies the screen names (Low, Normal, High).
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        // Pressed during the click, as a finger's tap would be.
        dnd.setPressed(true);
        dnd.performClick();
        dnd.setPressed(false);
        assertTrue(dnd.isChecked());
        // Leaving the screen sends the settings; the session keeps them once the server took them.
        controller.pause().stop();
        // The stored session must hold dndMode 1 once the server accepted the settings;
        // String.valueOf keeps a missing value from throwing.
        assertTrue(Screens.waitFor(() -> String.valueOf(MMKV.defaultMMKV().decodeString("key_auth_model"))
                .contains("\"dndMode\":1"), 10000));
        // A frequency of 3 is what the slider's high end stores.
        assertTrue(String.valueOf(MMKV.defaultMMKV().decodeString("key_auth_model")).contains("\"noticeFreq\":3"));
    }

    /**
     * Switches the first notification category off, leaves the screen, and checks a new visit
     * shows it still off.
     */
    @Test
    public void aCategorySwitchedOffIsSentAndReadBack() {
        Activity notifications = follow(settings(), "menu_notification_settings", "NewsNotificationSettingsActivity");
        Screens.settle(600);
        AppLauncher.click(notifications, "cl_category_notification");
        Intent next = AppLauncher.awaitStarted(notifications, 5000);
        ActivityController<NewsNotificationCategorySettingsActivity> controller =
                Robolectric.buildActivity(NewsNotificationCategorySettingsActivity.class, next).setup();
        RecyclerView rows = controller.get().findViewById(R.id.rv);
        assertTrue(Screens.waitFor(() -> rows.getChildCount() > 0, 10000));
        // The first category starts switched on.
        assertTrue(((CompoundButton) rows.getChildAt(0).findViewById(R.id.sw)).isChecked());
        // The tap goes to the row's text, which toggles its switch.
        rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
        assertTrue(Screens.waitFor(() -> !((CompoundButton) rows.getChildAt(0).findViewById(R.id.sw)).isChecked(), 2000));
        // Leaving the screen sends the switched-off categories; a new visit reads them back.
        controller.pause().stop();
        // Gives the send made on stopping time to reach the server before the screen is reopened.
        Screens.settle(1500);
        // Reopens with the same intent, so the new visit reads the categories back.
        RecyclerView again = Screens.open(next).findViewById(R.id.rv);
        assertTrue(Screens.waitFor(() -> again.getChildCount() > 0
                && !((CompoundButton) again.getChildAt(0).findViewById(R.id.sw)).isChecked(), 10000));
    }

    /**
     * Checks both notification style cards are shown with their marks, then picks the function
     * style and checks it is stored and the resident notification is asked to refresh.
     */
    @Test
    public void theNotificationBarStyleIsKeptAndRedrawn() {
        Activity notifications = follow(settings(), "menu_notification_settings", "NewsNotificationSettingsActivity");
        Activity style = follow(notifications, "cl_notify_style", "NotifySettingsActivity");
        // Each style is a card with its name and its mark.
        for (String card : new String[] {"card_news_style", "card_function_style"}) {
            ViewGroup shown = (ViewGroup) AppLauncher.byName(style, card);
            assertTrue(card, Screens.waitFor(() -> shown.isShown() && shown.getHeight() > 0 && shown.getWidth() > 0, 5000));
            // The news card holds iv_check1, the function card iv_check2.
            assertTrue(card, shown.findViewById(card.startsWith("card_news") ? R.id.iv_check1 : R.id.iv_check2).getWidth() > 0);
        }
        AppLauncher.click(style, "card_function_style");
        // 1 is returned when the key is missing, so only a stored 2 passes.
        assertEquals(2, MMKV.defaultMMKV().decodeInt("key_resident_notify_style", 1));
        // The shadow application records sent broadcasts; one must carry the refresh action.
        assertTrue(Shadows.shadowOf(style.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.telrenia.android.dailynews.resident.refresh".equals(i.getAction())));
    }

    /**
     * Turns reply notices off, leaves the screen, starts the app again and checks the user read
     * back from the server keeps them off.
     */
    @Test
    public void aNoticeSwitchIsKeptAndSent() {
        Activity notifications = follow(settings(), "menu_notification_settings", "NewsNotificationSettingsActivity");
        Screens.settle(600);
        AppLauncher.click(notifications, "cl_notice_setting");
        Intent next = AppLauncher.awaitStarted(notifications, 5000);
        ActivityController<NoticeSettingActivity> controller = Robolectric.buildActivity(NoticeSettingActivity.class, next).setup();
        CompoundButton reply = controller.get().findViewById(R.id.switch_reply);
        assertTrue(reply.isChecked());
        reply.performClick();
        // The session changes at once, before anything is sent.
        assertEquals(0, UserSession.INSTANCE.getUser().getReplyNotice());
        // Leaving the screen sends the switches; the next start reads the user back from the server.
        controller.pause().stop();
        Screens.settle(1500);
        // A new start reads the user from the server, so 0 here means the server kept the switch.
        AppLauncher.startToMain(false);
        assertEquals(0, UserSession.INSTANCE.getUser().getReplyNotice());
    }

    /**
     * With notifications disabled, the permission switch is off; tapping it opens the system's app
     * notification settings, and coming back with notifications enabled turns it on.
     */
    @Test
    public void thePermissionsSendTheUserToTheNotificationSettings() {
        Activity notifications = follow(settings(), "menu_notification_settings", "NewsNotificationSettingsActivity");
        NotificationManager manager = notifications.getSystemService(NotificationManager.class);
        // Disabled first, so the permission screen opens with its switch off.
        Shadows.shadowOf(manager).setNotificationsEnabled(false);
        Activity permissions = follow(notifications, "cl_permission_manager", "PermissionManagerActivity");
        CompoundButton allow = switchOf(AppLauncher.byName(permissions, "permission_notification"));
        assertFalse(allow.isChecked());
        allow.performClick();
        Intent system = AppLauncher.awaitStarted(permissions, 5000);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        // The system screen is opened for this app's package.
        assertEquals(permissions.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Back from the system screen, the switch shows what the user chose there.
        Shadows.shadowOf(manager).setNotificationsEnabled(true);
        // Enabled before the result, so the screen reads the new state when it returns.
        Shadows.shadowOf(permissions).receiveResult(system, Activity.RESULT_OK, null);
        assertTrue(allow.isChecked());
    }

    /**
     * Searches depth first in child order; the row itself wins if it is a switch, otherwise the
     * first switch found, or null when there is none or the row is not a ViewGroup; for a row
     * holding [TextView, Switch] it returns the Switch.
     */
    private static CompoundButton switchOf(View row) {
        if (row instanceof CompoundButton) {
            return (CompoundButton) row;
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            CompoundButton found = switchOf(((ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Checks the sign-in card's layout and colours, signs in for today, checks 10 points are added
     * once, then checks the balance card and the points history's rows.
     */
    @Test
    public void signingInEarnsTheDaysPointsOnce() {
        Activity tasks = follow(meTab(), "cl_task", "TaskActivity");
        View today = tasks.findViewById(R.id.ll_day1);
        View done = tasks.findViewById(R.id.iv_day1_confirm);
        // Today's light showing means the card's days have loaded.
        assertTrue(Screens.waitFor(() -> tasks.findViewById(R.id.iv_light1).getVisibility() == View.VISIBLE, 10000));
        assertFalse(done.isShown());
        // Today's day and points, in the pale colour the page gives today, read clearly on its light behind them.
        int light = ((ColorDrawable) ((ImageView) tasks.findViewById(R.id.iv_light1)).getDrawable()).getColor();
        for (int text : new int[] {R.id.tv_day1, R.id.tv_day1_points}) {
            assertTrue(ColorUtils.calculateContrast(((TextView) tasks.findViewById(text)).getCurrentTextColor(), light) >= 4.5);
        }
        // Each day's row is a finger high and holds the views its day is filled into, its day's word shown;
        // the rows, their title and the remind switch stand in the sign-in card, which is hidden when its load fails.
        float dp = tasks.getResources().getDisplayMetrics().density;
        View card = tasks.findViewById(R.id.card_sign_in);
        // Both the title and the remind switch must be inside the sign-in card.
        assertTrue(inside(tasks.findViewById(R.id.tv_sign_in_title), card) && inside(tasks.findViewById(R.id.sw_sign_in_remind), card));
        // The remind switch says what it sets.
        assertTrue(AppLauncher.showsText(tasks.findViewById(R.id.sw_sign_in_remind), Set.of(tasks.getString(R.string.App_Tasks17_Remind))));
        for (int day = 1; day <= 7; day++) {
            View row = AppLauncher.byName(tasks, "ll_day" + day);
            // Each of the seven rows must be inside the card, at least 40dp high, and show its
            // day's formatted word.
            assertTrue(inside(row, card) && row.getHeight() >= 40 * dp && AppLauncher.showsText(row, Set.of(tasks.getString(R.string.App_Tasks18, "" + day))));
            for (String part : new String[] {"tv_day%d_points", "iv_day%d_coins", "iv_day%d_confirm", "iv_light%d"}) {
                // Each part must be a direct child of its day's row.
                assertTrue(part, AppLauncher.byName(tasks, String.format(part, day)).getParent() == row);
            }
        }
        // The stand-in's user is the same through the run: the points earned by earlier tasks stay.
        long after = FeedJobsTest.post("api/task/userPoints", "{}", FeedJobsTest.token()).getAsJsonObject("user_points").get("points").getAsLong() + 10;
        today.performClick();
        assertTrue(Screens.waitFor(done::isShown, 10000));
        // The trailing comma keeps a different number from matching; after 30, the text
        // "\"points\":300," would fail.
        assertTrue(Screens.waitFor(() -> points().contains("\"points\":" + after + ","), 5000));
        // the balance that the redeem check reads is reloaded
        assertTrue(Screens.waitFor(() -> ((TaskActivity) tasks).getUserPoints().getPoints() == after, 5000));
        Screens.settle(600);
        // A second tap the same day must add nothing.
        today.performClick();
        Screens.settle(1000);
        assertTrue(points().contains("\"points\":" + after + ","));
        // The balance stands labelled on a card a finger high, which opens the points history.
        View balance = tasks.findViewById(R.id.card_points);
        assertTrue(balance.getHeight() >= 40 * dp && AppLauncher.showsText(balance, Set.of(tasks.getString(R.string.App_Tasks2))));
        // The way to the redeem records is a finger high too, however small its word (here one line is already ~40px).
        assertTrue(((TextView) tasks.findViewById(R.id.tv_record_history)).getMinHeight() >= 40 * dp);
        // Each entry of the points history reads its name over its time, its amount set apart at the row's end, inside side padding.
        Activity history = follow(tasks, "card_points", "BonusPointsActivity");
        // Waits until the history shows a list with items.
        assertTrue(Screens.waitFor(() -> AppLauncher.listWithItems(history.getWindow().getDecorView()) != null, 10000));
        Screens.settle(300);
        View entry = AppLauncher.listWithItems(history.getWindow().getDecorView()).getChildAt(0);
        View name = entry.findViewById(R.id.tv_name), time = entry.findViewById(R.id.tv_time), amount = entry.findViewById(R.id.tv_coins);
        // The amount's right edge must meet the row's inner edge, and it must lie right of both
        // name and time.
        assertTrue(entry.getPaddingStart() > 0 && time.getTop() >= name.getBottom() && amount.getLeft() >= Math.max(name.getRight(), time.getRight())
                && amount.getRight() == entry.getWidth() - entry.getPaddingEnd());
    }

    /**
     * Walks up the parents only, so a view is not inside itself; for ancestor A holding B holding
     * V, inside(V, A) is true and inside(A, A) is false.
     */
    private static boolean inside(View view, View ancestor) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * A guest's tap on the login task opens sign-in; backing out leaves the task undone, and a
     * sign-in result with login type 1 completes it.
     */
    @Test
    public void onlyReturningSignedInFromTheLoginTaskCompletesIt() {
        Activity tasks = follow(meTab(), "cl_task", "TaskActivity");
        RecyclerView oneTime = tasks.findViewById(R.id.task_one_time);
        String login = tasks.getString(R.string.App_Tasks23);
        // An array, so the wait's lambda can store the found row.
        View[] row = new View[1];
        assertTrue(Screens.waitFor(() -> {
            for (int i = 0; i < oneTime.getChildCount(); i++) {
                View child = oneTime.getChildAt(i);
                // The row whose title is the login task's; if several matched, the last one wins.
                if (login.contentEquals(((TextView) child.findViewById(R.id.tv_title)).getText())) row[0] = child;
            }
            return row[0] != null;
        }, 10000));
        // The task's button stands at its row's end.
        View go = row[0].findViewById(R.id.tv_action);
        int[] rowAt = new int[2], goAt = new int[2];
        row[0].getLocationOnScreen(rowAt);
        go.getLocationOnScreen(goAt);
        // The button's end lies within 16dp of the row's end.
        assertTrue(rowAt[0] + row[0].getWidth() - goAt[0] - go.getWidth() <= 16 * tasks.getResources().getDisplayMetrics().density);
        // Its word (the first commit's gold) reads on its background from end to end.
        for (int end : ((android.graphics.drawable.GradientDrawable) go.getBackground()).getColors()) {
            // The text must reach 4.5 contrast against each colour of the button's gradient.
            assertTrue("the task's button reads", ColorUtils.calculateContrast(((TextView) go).getCurrentTextColor(), end) >= 4.5);
        }
        // A guest's tap opens the sign-in; backing out of it leaves the task undone.
        row[0].findViewById(R.id.tv_action).performClick();
        Intent signIn = AppLauncher.awaitStarted(tasks, 5000);
        assertTrue(signIn.getComponent().getClassName().endsWith(".LoginActivity"));
        // Opens the sign-in screen itself, so its back button and the result it sets are real.
        Activity signInPage = Screens.open(signIn);
        AppLauncher.click(signInPage, "iv_back");
        // Forwards whatever result code and data the sign-in screen set on going back.
        Shadows.shadowOf(tasks).receiveResult(signIn, Shadows.shadowOf(signInPage).getResultCode(), Shadows.shadowOf(signInPage).getResultIntent());
        Screens.settle(2000);
        // complete_flag 0: backing out did not complete task 4.
        assertTrue(FeedJobsTest.post("api/task/taskList", "{}", FeedJobsTest.token()).getAsJsonArray("list").toString()
                .contains("\"task_id\":4,\"fre_type\":1,\"points\":50,\"round\":1,\"count_for_round\":1,\"complete_flag\":0"));
        // Tapped again, the sign-in returns signed in (login type 1).
        row[0].findViewById(R.id.tv_action).performClick();
        // A successful sign-in result with login type 1.
        Shadows.shadowOf(tasks).receiveResult(AppLauncher.awaitStarted(tasks, 5000), Activity.RESULT_OK, new Intent().putExtra("result_key_login_type", 1));
        // complete_flag 1 once the task is completed.
        assertTrue(Screens.waitFor(() -> FeedJobsTest.post("api/task/taskList", "{}", FeedJobsTest.token()).getAsJsonArray("list")
                .toString().contains("\"task_id\":4,\"fre_type\":1,\"points\":50,\"round\":1,\"count_for_round\":1,\"complete_flag\":1"), 10000));
    }

    /**
     * Starting the app with notices allowed completes task 1 on the server and records its points.
     */
    @Test
    public void theStartCompletesTheNotificationsTaskWithItsPoints() {
        // Notices are allowed: the start completes the notifications task (1) in a batch.
        AppLauncher.startToMain(false);
        assertTrue(Screens.waitFor(() -> FeedJobsTest.post("api/task/taskList", "{}", FeedJobsTest.token()).getAsJsonArray("list")
                .toString().contains("\"task_id\":1,\"fre_type\":1,\"points\":50,\"round\":1,\"count_for_round\":1,\"complete_flag\":1"), 15000));
        // The points list must hold an entry for task 1.
        assertTrue(FeedJobsTest.post("api/task/pointsList", "{}", FeedJobsTest.token()).toString().contains("\"taskId\":1,"));
    }

    /**
     * Tapping redeem with too few points shows no confirmation, only the refusal toast.
     */
    @Test
    public void goodsCostingMorePointsThanTheUserHasAreNotRedeemed() {
        Activity tasks = follow(meTab(), "cl_task", "TaskActivity");
        RecyclerView goods = tasks.findViewById(R.id.rv_redeem);
        assertTrue(Screens.waitFor(() -> goods.getChildCount() > 0, 10000));
        // The cheapest goods cost 300 points and a new user has none: no confirmation, a refusal.
        goods.getChildAt(0).findViewById(R.id.tv_exchange).performClick();
        Screens.settle(600);
        // No dialog is shown for goods the user cannot pay for.
        assertNull(AppLauncher.shownDialog(tasks));
        assertEquals(tasks.getString(R.string.App_Tasks42), toast());
    }

    /**
     * With a stored balance of 300 points, the first goods' redeem control is checked, its
     * confirmation dialog is shown and cancelled, and the stored balance is then removed.
     */
    @Test
    public void redeemingGoodsIsConfirmedOnTheAppsDialog() {
        Activity main = meTab();
        // The balance the page keeps (the start's task stored it) is set to the cheapest goods' 300 points;
        // the stand-in's user has fewer, so the test cancels and drops the kept balance after.
        assertTrue(Screens.waitFor(() -> points().contains("updateTime"), 15000));
        // Written after the start's own balance has been stored, so that write does not replace
        // this one.
        MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", "{\"points\":300,\"updateTime\":" + System.currentTimeMillis() + "}");
        Activity tasks = follow(main, "cl_task", "TaskActivity");
        RecyclerView goods = tasks.findViewById(R.id.rv_redeem);
        // The page must have read the balance before redeem is tapped.
        assertTrue(Screens.waitFor(() -> goods.getChildCount() > 0 && ((TaskActivity) tasks).getUserPoints() != null, 10000));
        // The goods' redeem control reads so, is a finger high and comes after the goods' name and price.
        TextView redeem = goods.getChildAt(0).findViewById(R.id.tv_exchange);
        // The control must be laid out, at least 40dp high, and read the redeem word.
        assertTrue(redeem.getWidth() > 0 && redeem.getHeight() >= 40 * tasks.getResources().getDisplayMetrics().density
                && tasks.getString(R.string.App_Task_Redeem).contentEquals(redeem.getText()));
        // The control must start below both the goods' name and price.
        assertTrue(redeem.getTop() >= goods.getChildAt(0).findViewById(R.id.tv_name).getBottom()
                && redeem.getTop() >= goods.getChildAt(0).findViewById(R.id.tv_price).getBottom());
        redeem.performClick();
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(tasks) instanceof ConfirmDialog, 5000));
        DialogCommonTitleBtnBinding confirm = ((ConfirmDialog) AppLauncher.shownDialog(tasks)).getBinding();
        Screens.settle(200);
        // The question stands over its buttons, on the dialogs' card.
        int[] question = new int[2];
        int[] cancel = new int[2];
        confirm.tvTitle.getLocationInWindow(question);
        confirm.btnCancle.getLocationInWindow(cancel);
        // The question's bottom lies above the Cancel button's top, and both buttons have width.
        assertTrue(question[1] + confirm.tvTitle.getHeight() <= cancel[1] && confirm.btnCancle.getWidth() > 0 && confirm.btnOk.getWidth() > 0);
        assertNotNull(confirm.getRoot().getBackground());
        confirm.btnCancle.performClick();
        // Cancelling closes the dialog.
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(tasks) == null, 5000));
        // Removes the forced balance, so later tests read the real one.
        MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_CACHE_USER_ONLY_POINTS");
    }

    /**
     * The update check from the hub reports the installed version as the latest in a toast.
     */
    @Test
    public void theUpdateCheckFindsTheAppIsTheLatest() {
        Activity hub = settings();
        Screens.settle(600);
        AppLauncher.click(hub, "menu_update");
        String latest = hub.getString(R.string.App_Is_Latest_Version);
        assertTrue(Screens.waitFor(() -> latest.equals(toast()), 5000));
    }

    /**
     * With no email app, Send shows a toast saying so and closes the contact dialog.
     */
    @Test
    public void contactingUsWithoutAnEmailAppSaysSoAndCloses() {
        Activity hub = settings();
        Screens.settle(600);
        AppLauncher.click(hub, "menu_contact");
        Screens.settle(600);
        DialogFragment contact = AppLauncher.shownDialog(hub);
        View send = contact.getDialog().findViewById(R.id.action_send);
        // The dialog stands on the card, "Send feedback" drawn as a button.
        assertTrue(((View) send.getParent()).getBackground() != null && send.getBackground() != null);
        send.performClick();
        Screens.settle(600);
        assertEquals(hub.getString(R.string.App_NoUseEmail), toast());
        assertNull(AppLauncher.shownDialog(hub));
    }

    /**
     * Returns the latest toast's text, or null if none was shown; the toast's view is cast to
     * TextView.
     */
    private static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        return shown == null ? null : ((TextView) shown.getView()).getText().toString();
    }

    /**
     * String.valueOf turns a missing value into "null", so contains checks on it fail without
     * throwing.
     */
    private static String points() {
        return String.valueOf(MMKV.defaultMMKV().decodeString("MMKV_KEY_CACHE_USER_ONLY_POINTS"));
    }

    /**
     * Checks the subscription guide's title, tip and button layout and the button word's contrast,
     * then opens the subscription page and checks its title is drawn opaque and readable.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAdFreeGuidesButtonCarriesItsWordAndOpensTheSubscription() {
        Activity main = meTab();
        float dp = main.getResources().getDisplayMetrics().density;
        int[] guide = new int[2], card = new int[2], word = new int[2];
        // The guide's top is the reference for the title and tip positions.
        AppLauncher.byName(main, "vip_guide_view").getLocationInWindow(guide);
        View button = AppLauncher.byName(main, "card_sub");
        TextView sub = (TextView) AppLauncher.byName(main, "tv_sub");
        button.getLocationInWindow(card);
        sub.getLocationInWindow(word);
        // Its title and tip stand inside the screen's 16dp margin at its top, over a finger-high button that reads its word on it.
        for (String name : new String[] {"tv_title", "tv_title_tip"}) {
            View text = AppLauncher.byName(main, name);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            // Each text must be shown, at least 16dp from the left, within 40dp of the guide's
            // top, and above the button.
            assertTrue(name + " keeps the margin", text.isShown() && at[0] >= 16 * dp && at[1] - guide[1] <= 40 * dp && at[1] < card[1]);
        }
        assertTrue("the button holds its word", button.isShown() && button.getHeight() >= 48 * dp && main.getString(R.string.App_Vip_Subscribe).contentEquals(sub.getText())
                && word[0] >= card[0] && word[1] >= card[1] && word[0] + sub.getWidth() <= card[0] + button.getWidth() && word[1] + sub.getHeight() <= card[1] + button.getHeight());
        int back = ((androidx.cardview.widget.CardView) button).getCardBackgroundColor().getDefaultColor();
        for (int gold : new int[] {R.color.vip_btn_text_start, R.color.vip_btn_text_end}) {
            // Each gradient end takes the text colour's alpha, then is composited over the card
            // colour, so the contrast is of the colour as drawn.
            int shown = ColorUtils.setAlphaComponent(main.getColor(gold), android.graphics.Color.alpha(sub.getCurrentTextColor()));
            assertTrue("the word reads on the button", ColorUtils.calculateContrast(ColorUtils.compositeColors(shown, back), back) >= 4.5);
        }
        TextView title = follow(main, "card_sub", "ProductionActivity").findViewById(R.id.tv_remove);
        // The page's title takes the vip gradient at full strength (its shader takes the paint's alpha, the text colour's) and reads on the page.
        assertTrue(Screens.waitFor(() -> title.getPaint().getShader() != null && title.getWidth() > 0, 5000));
        // The page colour comes from the title's grandparent's background.
        int page = ((ColorDrawable) ((View) title.getParent().getParent()).getBackground()).getColor();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(title.getWidth(), title.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // The bitmap starts in the page colour, so undrawn pixels have contrast 1.
        shot.eraseColor(page);
        title.draw(new android.graphics.Canvas(shot));
        double best = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                // Keeps the highest contrast of any pixel, so the title passes if any of its drawn
                // text reaches 3.
                best = Math.max(best, ColorUtils.calculateContrast(shot.getPixel(x, y), page));
            }
        }
        int alpha = android.graphics.Color.alpha(title.getCurrentTextColor());
        assertTrue("the title is drawn at full strength and reads on the page: alpha " + alpha + ", contrast " + best, alpha == 255 && best >= 3);
    }

    /**
     * Tapping the weather switch sends the user to the subscription page; with no products, the
     * page shows its empty state, restore fails, a purchase attempt leaves the user unpaid, and
     * the close button finishes the page.
     */
    @Test
    public void aPurchaseAttemptLeavesTheUserUnpaid() {
        Activity hub = settings();
        Activity notifications = follow(hub, "menu_notification_settings", "NewsNotificationSettingsActivity");
        CompoundButton weather = notifications.findViewById(R.id.switch_weather);
        // Kept so the switch can be shown to return to its earlier state.
        boolean was = weather.isChecked();
        weather.setPressed(true);
        weather.performClick();
        // The weather news is for subscribers: the switch goes back and the subscription page opens.
        assertEquals(was, weather.isChecked());
        Intent next = AppLauncher.awaitStarted(notifications, 5000);
        assertTrue(next.getComponent().getClassName().endsWith(".ProductionActivity"));
        Activity product = Screens.open(next);
        // Waits for the loading view to go, so the empty state below is final.
        assertTrue(Screens.waitFor(() -> product.findViewById(R.id.cl_loading).getVisibility() == View.GONE, 10000));
        // No product comes from the store: the page says so and offers a retry, the restore and the renewal note; its close is a corner control.
        Screens.settle(200);
        // Each of the empty view, retry, restore and state note must be shown with a size.
        for (int id : new int[] {R.id.cl_empty, R.id.mb_refresh, R.id.mb_restore, R.id.tv_state}) {
            View shown = product.findViewById(id);
            assertTrue(product.getResources().getResourceEntryName(id), shown.isShown() && shown.getHeight() > 0 && shown.getWidth() > 0);
        }
        View close = product.findViewById(R.id.mb_close);
        // The close control is shown and smaller than a quarter of the window's height.
        assertTrue(close.isShown() && close.getHeight() > 0 && close.getHeight() < product.getWindow().getDecorView().getHeight() / 4);
        AppLauncher.click(product, "mb_restore");
        // Restore finds nothing and shows its failure toast.
        assertEquals(product.getString(R.string.App_Subscribe_Recover_Fail), toast());
        AppLauncher.click(product, "card_action");
        Screens.settle(1000);
        // The session stays unpaid after the purchase attempt.
        assertFalse(UserSession.INSTANCE.isVip());
        close.performClick();
        assertTrue(product.isFinishing());
    }

    /**
     * Downloads offline news twice, checks the list's size, order and reload from the database,
     * and checks that Cancel keeps the news and Delete empties the page.
     */
    @Test
    public void theOfflineDownloadStoresTheDaysNews() {
        Activity offline = follow(settings(), "menu_offline_news", "OfflineNewsActivity");
        // Nothing kept yet: the empty page says so and offers no button.
        OfflineNewsActivity page = (OfflineNewsActivity) offline;
        // The loading view exists once the empty page is ready.
        assertTrue(Screens.waitFor(() -> page.getLoadingView() != null, 10000));
        Screens.settle(300);
        assertTrue(page.getLoadingView().getBinding().emptyContent.getText().toString().startsWith(offline.getString(R.string.App_OffLineNews_NoNews)));
        assertFalse(page.getLoadingView().getBinding().actionTip.isShown());
        // A first download of 20, as the settings' smallest count.
        MMKV.defaultMMKV().encode("count_download_key", 20);
        // The stored count of 20 is in place before the download starts.
        AppLauncher.click(offline, "btn_download");
        RecyclerView list = offline.findViewById(R.id.list_offline_news);
        try {
            // Waits for both items in the list and the download to have finished.
            assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() > 0 && !DownloadStatus.INSTANCE.isDownloading(), 20000));
        } finally {
            // Removes the count even if the wait failed, so later tests use the default.
            MMKV.defaultMMKV().removeValueForKey("count_download_key");
        }
        // The list takes the page below its buttons, not its upper half.
        assertTrue("the list fills the page", list.getHeight() > offline.getWindow().getDecorView().getHeight() / 2);
        // A new visit reads the stored news back from the database.
        Activity again = Screens.open(new Intent(offline, offline.getClass()));
        // The list of the new screen, filled from the database.
        RecyclerView stored = again.findViewById(R.id.list_offline_news);
        // The new visit must show as many items as the first download listed.
        assertTrue(Screens.waitFor(() -> stored.getAdapter().getItemCount() == list.getAdapter().getItemCount(), 10000));
        // Newest first: the stand-in's newest news leads the list.
        long newest = FeedJobsTest.post("api/news/download", "{\"size\":1}", FeedJobsTest.token()).getAsJsonArray("list").get(0).getAsJsonObject().get("newsId").getAsLong();
        assertEquals(newest, ((NewsModel.CommonNewsItem) ((NewsFeedAdapter) stored.getAdapter()).getCurrentList().get(0)).getNews().getNewsId());
        // A second download (60) lists each news once, in the order it came in.
        java.util.List<Long> downloaded = new java.util.ArrayList<>();
        // The ids a 60-news download brings, in the server's order.
        FeedJobsTest.post("api/news/download", "{\"limit\":60}", FeedJobsTest.token()).getAsJsonArray("list")
                .forEach(news -> downloaded.add(news.getAsJsonObject().get("newsId").getAsLong()));
        Screens.settle(600);
        AppLauncher.click(again, "btn_download");
        java.util.List<Long> listed = new java.util.ArrayList<>();
        assertTrue(Screens.waitFor(() -> {
            // Rebuilt on each attempt, so a partly filled list is not kept.
            listed.clear();
            ((NewsFeedAdapter) stored.getAdapter()).getCurrentList().forEach(model -> {
                if (model instanceof NewsModel.CommonNewsItem) listed.add(((NewsModel.CommonNewsItem) model).getNews().getNewsId());
            });
            // Only once the download has stopped and the list holds at least as many ids as
            // expected.
            return !DownloadStatus.INSTANCE.isDownloading() && listed.size() >= downloaded.size();
        }, 20000));
        // Equal lists mean the same ids, each once, in the server's order.
        assertEquals(downloaded, listed);
        // Delete asks first, on the dialogs' card, with two worded buttons a finger high; Cancel leaves the news.
        int count = stored.getAdapter().getItemCount();
        AppLauncher.click(again, "btn_del");
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(again) instanceof CommonDialog, 5000));
        CommonDialogBinding ask = ((CommonDialog) AppLauncher.shownDialog(again)).getBinding();
        Screens.settle(200);
        // The delete word, used to check both the question and a button's text.
        String delete = again.getString(R.string.App_Comment_delete1);
        assertTrue("the question asks to delete", ask.tvTitle.isShown() && ask.tvTitle.getText().toString().toLowerCase().contains(delete.toLowerCase()));
        assertNotNull("the dialog's card", ask.getRoot().getBackground());
        for (TextView button : new TextView[] {ask.btnCancle, ask.btnOk}) {
            assertTrue("a button a finger high", button.isShown() && button.getWidth() > 0 && button.getHeight() >= 48 * again.getResources().getDisplayMetrics().density);
        }
        // btnCancle carries the Delete word and btnOk the Cancel word.
        assertEquals(delete, ask.btnCancle.getText().toString());
        assertEquals(again.getString(R.string.App_Comment_Cancel), ask.btnOk.getText().toString());
        // btnOk carries the Cancel word, so this cancels.
        ask.btnOk.performClick();
        assertTrue("Cancel closes the dialog", Screens.waitFor(() -> AppLauncher.shownDialog(again) == null, 5000));
        Screens.settle(600);
        // The count is unchanged after cancelling.
        assertTrue("the news stay", stored.isShown() && stored.getAdapter().getItemCount() == count);
        // Delete empties the page, which says so.
        AppLauncher.click(again, "btn_del");
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(again) instanceof CommonDialog, 5000));
        ((CommonDialog) AppLauncher.shownDialog(again)).getBinding().btnCancle.performClick();
        assertTrue("Delete closes the dialog", Screens.waitFor(() -> AppLauncher.shownDialog(again) == null, 5000));
        OfflineNewsActivity emptied = (OfflineNewsActivity) again;
        // The emptied page shows its loading view with the no-news text.
        assertTrue("the page says it has none", Screens.waitFor(() -> emptied.getLoadingView() != null && emptied.getLoadingView().isShown()
                && again.getString(R.string.App_OffLineNews_Nowifi).contentEquals(emptied.getLoadingView().getBinding().emptyContent.getText()), 5000));
    }

    /**
     * Each offline setting switch's row shows the words for what it sets.
     */
    @Test
    public void theOfflineSettingsSwitchesSayWhatTheySet() {
        Activity offline = follow(settings(), "menu_offline_news", "OfflineNewsActivity");
        Activity setting = follow(offline, "action_right_main_menu", "OfflineSettingActivity");
        // Each switch stands in its row beside the words for what it sets.
        assertTrue(AppLauncher.showsText((View) setting.findViewById(R.id.sw_wifi).getParent(), Set.of(setting.getString(R.string.App_OffLineNews_Setting_Wifi))));
        assertTrue(AppLauncher.showsText((View) setting.findViewById(R.id.sw_read).getParent(), Set.of(setting.getString(R.string.App_OffLineNews_Setting_Delete))));
    }

    /** From the second start on, the main screen's start-up dialogs offer the rating prompt. */
    private static DialogFragment ratePrompt() {
        // The store outlives a test here, as the process does: a rating made by another test is
        // forgotten, for a user who has not rated yet.
        for (String key : new String[] {"grade_view", "grade_done", "grade_review_dismiss_time", "grade_review_supplement"}) {
            // Removes every stored rating key, so the dialog treats the user as not having rated.
            MMKV.defaultMMKV().removeValueForKey(key);
        }
        // An array, so the lambda can read the screen after it is replaced by a second start.
        Activity[] main = {AppLauncher.startToMain(false)};
        // A first start of the process offers none yet.
        if (!Screens.waitFor(() -> AppLauncher.shownDialog(main[0]) instanceof RateDialog, 3000)) {
            // Starts again when the first start showed no prompt, then waits up to 10 s for it.
            main[0] = AppLauncher.startToMain(false);
            assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(main[0]) instanceof RateDialog, 10000));
        }
        // Lets the prompt's entry finish before it is inspected.
        Screens.settle(3000);
        // The shown dialog, known by now to be a RateDialog.
        return AppLauncher.shownDialog(main[0]);
    }

    /**
     * A two-star rating hides the rest, shows the feedback form and its submit button in place of
     * the store button, and submitting shows thanks and dismisses the prompt.
     */
    @Test
    public void aLowRatingOpensTheFeedbackFormAndSendsIt() {
        DialogFragment rate = ratePrompt();
        // The root view gives a context and resources for the strings and density below.
        View root = rate.getDialog().findViewById(R.id.scroll_view).getRootView();
        // The prompt stands on the dialog card, its five stars side by side, each big enough to tap.
        RateDialogBinding shown = ((RateDialog) rate).getBinding();
        assertNotNull(shown.getRoot().getBackground());
        View[] stars = {shown.ivStar1, shown.ivStar2, shown.ivStar3, shown.ivStar4, shown.ivStar5};
        // Each of stars 2 to 5 shares the first star's parent and top and starts at or after the
        // previous star's right edge.
        for (int i = 1; i < 5; i++) {
            assertTrue(stars[i].getParent() == stars[0].getParent() && stars[i].getTop() == stars[0].getTop() && stars[i].getLeft() >= stars[i - 1].getRight());
            // At least 40dp high, big enough to tap.
            assertTrue(stars[i].getHeight() >= 40 * root.getResources().getDisplayMetrics().density);
        }
        // The questions and stars come first, the "Rate us" button under them; the feedback form waits for a
        // low rating, and the lines this dialog never fills take no room.
        View row = (View) stars[0].getParent();
        // The description ends above the star row, and the row above the Rate us button.
        assertTrue(shown.desc1.getBottom() <= row.getTop() && row.getBottom() <= shown.actionRateGp.getTop());
        assertFalse(shown.reviewContent.isShown());
        // The sum of three heights is 0 only when each is 0.
        assertEquals(0, shown.content.getHeight() + shown.tip.getHeight() + shown.title.getHeight());
        shown.ivStar2.performClick();
        // The submit button is not shown at once but appears within 5 s.
        assertFalse(rate.getDialog().findViewById(R.id.action_submit).isShown());
        assertTrue(Screens.waitFor(() -> rate.getDialog().findViewById(R.id.action_submit).isShown(), 5000));
        // Two stars stay lit; the rest are hidden.
        assertTrue(stars[1].getScaleX() == 1f && stars[2].getScaleX() == 0f);
        assertTrue(rate.getDialog().findViewById(R.id.review_content).isShown());
        // The rating content ends above the submit button.
        assertTrue(shown.rateContent.getBottom() <= shown.actionSubmit.getTop());
        assertFalse(rate.getDialog().findViewById(R.id.action_rate_gp).isShown());
        ((EditText) rate.getDialog().findViewById(R.id.review_content)).setText("Too few local stories");
        rate.getDialog().findViewById(R.id.action_submit).performClick();
        String thanks = root.getContext().getString(R.string.App_Ratting_Success);
        assertTrue(Screens.waitFor(() -> thanks.equals(toast()), 10000));
        // Sending dismisses the prompt.
        assertFalse(rate.isAdded());
    }

    /**
     * A five-star rating shows no feedback form, and Rate us opens the app's store page and stores
     * that the user rated.
     */
    @Test
    public void aHighRatingGoesToTheStore() {
        DialogFragment rate = ratePrompt();
        Activity main = rate.requireActivity();
        rate.getDialog().findViewById(R.id.iv_star5).performClick();
        // Lets the rating's changes finish before the form is checked.
        Screens.settle(1500);
        assertFalse(rate.getDialog().findViewById(R.id.review_content).isShown());
        rate.getDialog().findViewById(R.id.action_rate_gp).performClick();
        Intent store = AppLauncher.awaitStarted(main, 5000);
        // The store intent's data is the market URI for this app's package.
        assertEquals("market://details?id=" + main.getPackageName(), String.valueOf(store.getData()));
        // Stored after the store page opens, so the prompt is not offered again.
        assertTrue(MMKV.defaultMMKV().decodeBool("grade_done", false));
    }
}
