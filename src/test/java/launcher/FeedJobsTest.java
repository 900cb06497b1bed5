/*
 * Robolectric tests that drive the news app's screens against the backend that
 * Screens.startBackend starts, checking both what the screens show and what the backend then
 * records. Most tests open MainActivity with openMain, tap a feed row into the detail with
 * openDetailFromFeed, and find the views to act on with row, which scrolls a RecyclerView half a
 * page at a time until a predicate matches, and shown, which looks a view up by its resource id
 * name. The backend's side is read with post and newsInfo, which POST JSON to the URL in the
 * system property api.base.url and return the answer's data object, so likes, follows and comments
 * can be checked there after the screen acts. TITLES, filled once when the class loads, holds the
 * titles of news 5001 to 5048 and is how feed and holdsStandInNews recognise the backend's news on
 * screen. Some tests set up or check state by writing to app storage directly: the news table
 * through NewsDb with SQL, and MMKV keys.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import app.dialog.HomeCalendarDialog;
import app.feed.ConsumeModelDiffCallback;
import app.feed.PreferenceCheckAdapter;
import app.feed.ui.NewsViewHolder2;
import app.dialog.PreferenceFollowGuideDialog;
import app.dialog.TypeFaceFontDialog;
import app.follow.FollowFragment;
import app.home.HomeDailyFragment;
import app.newsdetail.NewsWebBridge;
import app.readnews.ReadNewsFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.telrenia.android.dailynews.R;
import com.telrenia.android.dailynews.databinding.DialogHomeCalendarViewBinding;
import com.telrenia.android.dailynews.databinding.FragmentTodayNewsBinding;
import com.telrenia.android.dailynews.databinding.NewsItemViewBinding;
import com.telrenia.android.localnews.NewsApplication;
import com.telrenia.android.localnews.db.NewsDb;
import com.telrenia.android.localnews.model.ConsumeModel;
import com.telrenia.android.localnews.model.News;
import com.telrenia.android.localnews.model.NewsModel;
import com.telrenia.android.localnews.model.ObjTypeEnum;
import com.telrenia.android.localnews.model.ParagraphModel;
import com.telrenia.android.localnews.model.TopNewsModel;
import com.telrenia.android.localnews.network.rsp.CouponModel;
import com.telrenia.android.localnews.network.rsp.NewsCategory;
import com.telrenia.android.localnews.network.rsp.NewsTopCategory;
import com.telrenia.android.localnews.ui.home.PreferenceActivity;
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment;
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity;
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity;
import com.telrenia.android.localnews.ui.share.ShareAppActivity;
import com.telrenia.android.localnews.ui.topic.TopicActivity;
import com.telrenia.android.localnews.widget.HomeTabNewsTodayView;
import com.telrenia.android.localnews.widget.LikeShareView;
import com.tencent.mmkv.MMKV;
import editor.EditorChoiceViewHolder;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import kotlin.Unit;
import newsdetail.NewsContentHtmlFragment;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import ui.home.news.NorDailyFragment;
import ui.home.news.TodayFragment;

/** Jobs of the news tab: the feed, a detail and its related news, a like and a favourite, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * Full class names built on AppLauncher.PKG; the tests compare them with the component of the
     * intent a tap starts, or pass them to AppLauncher.intent to open that screen directly.
     */
    static final String DETAIL = AppLauncher.PKG + ".ui.news.detail.NewsDetailActivity";
    static final String FAVOURITES = AppLauncher.PKG + ".ui.me.favor.FavorNewsActivity";
    static final String HISTORY = AppLauncher.PKG + ".ui.me.read.ReadNewsActivity";
    static final String TRENDS = AppLauncher.PKG + ".ui.home.news.TopDailyTrendsDetailActivity";

    /**
     * The exact titles the backend gives news 5001 to 5048; a shown TextView whose text equals one
     * of them marks its list as the feed, and tests pick rows to tap by them.
     */
    static final Set<String> TITLES = new HashSet<>();

    static {
        // The backend is started before the loop below, since each newsInfo call POSTs to it and
        // would otherwise fail with an IllegalStateException wrapping the connection error.
        Screens.startBackend();
        // The bounds are inclusive, so this makes 48 requests, one per news id.
        for (long id = 5001; id <= 5048; id++) {
            TITLES.add(newsInfo(id).get("title").getAsString());
        }
    }

    /** Before the first test's application starts, so that its base URL is the stand-in's. */
    @BeforeClass
    public static void startBackend() {
        Screens.startBackend();
    }

    /**
     * A detail left open keeps its news as the one to reopen at the next start; on a device that
     * ends with the process, here the next test's start would reopen it.
     */
    @After
    public void endProcess() {
        // Runs after each test whether it passed or failed, so no test can leave a news id set
        // here for the next test's start to find.
        NewsApplication.currentNewsId = -1L;
    }

    @Test
    public void feedShowsStandInNewsAndPagesOnScroll() {
        // MainActivity is opened directly; openMain only returns once a list showing the backend's
        // news is on screen.
        Activity main = openMain();
        RecyclerView list = feed(main.getWindow().getDecorView());
        // The editor's choice row sets its title in from the screen's edge as the other rows do.
        View pick = row(list, child -> list.getChildViewHolder(child) instanceof EditorChoiceViewHolder);
        // The title's left edge must be at least 12 dp from its parent's left, converted to pixels
        // with the display density; at a density of 2 that is 24 px.
        assertTrue(shown(pick, "tv_title").getLeft() >= 12 * main.getResources().getDisplayMetrics().density);
        // The item count of the first page is taken before the scroll, so growth past it can only
        // come from a further page.
        int first = list.getAdapter().getItemCount();
        // A scroll of 100000 px overshoots any loaded content, so the list comes to rest at its
        // last item, which is what makes the feed ask for its next page.
        list.scrollBy(0, 100000);
        // The wait polls for up to 20 s; the assertion fails if the count never rises above the
        // first page's.
        assertTrue("a scroll to the end loads the next page",
                Screens.waitFor(() -> list.getAdapter().getItemCount() > first, 20000));
    }

    /**
     * The detail's dialog, text sizes and colours are checked in this test, which runs with
     * Robolectric's native graphics rather than its default.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedItemOpensItsDetail() {
        // A news without a link whose article holds <div>s and entities ("&quot;", "&amp;", "&lt;").
        Activity detail = openDetailFromFeed(openMain(), Set.of(newsInfo(5005).get("title").getAsString()));
        // The id the feed put in the detail's intent; 0 is read if the extra is absent, and the
        // newsInfo request is then made for that id.
        JsonObject news = newsInfo(detail.getIntent().getLongExtra("intent_key_news_id", 0));
        Set<String> title = Set.of(news.get("title").getAsString());
        assertTrue("the detail shows its title",
                Screens.waitFor(() -> AppLauncher.showsText(detail.getWindow().getDecorView(), title), 20000));
        // The body: each paragraph of the stand-in's article in a row of its own, down to the last, its entities read once.
        String last = "";
        // The article's HTML is cut at every closing p or div tag, so each chunk holds one
        // paragraph and its opening tags: "<p>A &amp; B</p><div>C</div>" gives "<p>A &amp; B",
        // "<div>C" and, after the last tag, an empty chunk.
        for (String paragraph : news.get("fullContent").getAsString().split("</p>|</div>")) {
            // Tags are stripped, then the three entities are decoded with &amp; last, so each is
            // decoded once: "&amp;lt;" stays "&lt;" rather than becoming "<", as a single pass
            // would leave it.
            String text = paragraph.replaceAll("<[^>]*>", "").replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&").trim();
            // Empty chunks, such as the one after the closing tag, are passed over; each other
            // paragraph must equal the full text of a shown TextView in some row, which row finds
            // by scrolling the content down.
            assertTrue("the detail shows " + text, text.isEmpty() || row(list(detail.getWindow().getDecorView()), child -> AppLauncher.showsText(child, Set.of(text))) != null);
            // The last non-empty paragraph is kept; it identifies the body's last row, whose text
            // size is checked below.
            last = text.isEmpty() ? last : text;
        }
        // The font control opens the font size dialog: on the dialog card, centred on the screen, its label over a slider across it.
        String body = last;
        // The row is looked up on each call, so the TextView read is the one bound at that moment,
        // after the list has scrolled and the font has changed, rather than one held from before.
        Supplier<TextView> text = () -> (TextView) shown(row(list(detail.getWindow().getDecorView()), child -> showsPart(child, body)), "more_content");
        // The body text size in pixels before any font change, the baseline for the growth
        // asserted after the largest step is picked.
        float size = text.get().getTextSize();
        // The font control is a detail view found by its id name; the click throws an
        // AssertionError if the detail has no such view.
        AppLauncher.click(detail, "action_right_vice_menu");
        // Half a second lets the dialog fragment be added and its window shown before the
        // shownDialog checks.
        Screens.settle(500);
        assertTrue(AppLauncher.shownDialog(detail) instanceof TypeFaceFontDialog);
        // The dialog's own window root; views are looked up in it and touches are sent to it,
        // since the dialog is not part of the activity's view tree.
        View window = AppLauncher.shownDialog(detail).getDialog().getWindow().getDecorView();
        View slider = shown(window, "type_face_view");
        // The walk starts at the slider and goes up through its parents to find the card it sits
        // on.
        View card = slider;
        // The card is the first ancestor whose background was inflated from bg_radius12_c1, as
        // Robolectric's drawable shadow records; the walk ends with null when it passes the root,
        // which the next assertion catches.
        while (card != null && (card.getBackground() == null
                || Shadows.shadowOf(card.getBackground()).getCreatedFromResId() != R.drawable.bg_radius12_c1)) {
            card = card.getParent() instanceof View ? (View) card.getParent() : null;
        }
        assertNotNull("the slider stands on the dialog card", card);
        // Visible rects in screen coordinates, so the card, slider and label can be compared
        // although they sit at different depths of the tree.
        Rect onCard = new Rect(), onSlider = new Rect(), onLabel = new Rect();
        card.getGlobalVisibleRect(onCard);
        slider.getGlobalVisibleRect(onSlider);
        // The card's first child is taken as its label; this cast requires the card to be a
        // ViewGroup.
        View label = ((ViewGroup) card).getChildAt(0);
        // The label must be a TextView whose text equals the App_TypeFace_Font_Size string.
        assertTrue("the card's label heads it", label instanceof TextView
                && detail.getString(R.string.App_TypeFace_Font_Size).contentEquals(((TextView) label).getText()));
        label.getGlobalVisibleRect(onLabel);
        // The label's bottom may touch the slider's top but not pass it, and the slider must lie
        // wholly inside the card.
        assertTrue("the label is above the slider", onLabel.bottom <= onSlider.top && onCard.contains(onSlider));
        // The slider must be wider than half the card; integer division rounds the half down, so
        // for a 601 px card the slider needs 301 px.
        assertTrue("the slider spans the card", onSlider.width() > onCard.width() / 2);
        // Right of the thumb, its track shows on the white card and its step dots on the track.
        com.telrenia.android.localnews.widget.TypeFaceFontView gears = (com.telrenia.android.localnews.widget.TypeFaceFontView) slider;
        // The track's paint colour, which may carry alpha, is blended over the card's c1 colour,
        // so the contrast below is that of the colour actually seen.
        int white = detail.getColor(R.color.c1), track = androidx.core.graphics.ColorUtils.compositeColors(gears.getTrackPaint().getColor(), white);
        // The contrast ratio from ColorUtils runs from 1 (equal colours) to 21 (black on white);
        // the track must reach at least 3 against the card.
        assertTrue("the track shows on the card", androidx.core.graphics.ColorUtils.calculateContrast(track, white) >= 3);
        // The step dots are measured against the blended track colour, not the card, since they
        // are drawn on the track.
        assertTrue("the step dots show on the track", androidx.core.graphics.ColorUtils.calculateContrast(gears.getTickPaint().getColor(), track) >= 3);
        float density = detail.getResources().getDisplayMetrics().density;
        // Both centres must be within 2 dp of the screen's, 4 px at a density of 2; the screen's
        // half width and height are integer divisions, so an odd size rounds down.
        assertTrue("the card is centred on the screen", Math.abs(onCard.centerX() - detail.getResources().getDisplayMetrics().widthPixels / 2) <= 2 * density
                && Math.abs(onCard.centerY() - detail.getResources().getDisplayMetrics().heightPixels / 2) <= 2 * density);
        // A tap on the card, on its label, leaves the dialog open (the card takes the touch); a tap outside it closes it (at the end).
        BiConsumer<Float, Float> tap = (x, y) -> {
            // Each tap is a down then an up at the same window coordinates, both stamped with time
            // 0 and no meta state, sent to the dialog window's root so it goes through the
            // dialog's own touch handling.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        };
        // The label's window position plus half its size gives its centre, the point that is
        // tapped.
        int[] at = new int[2];
        label.getLocationInWindow(at);
        tap.accept(at[0] + label.getWidth() / 2f, at[1] + label.getHeight() / 2f);
        // The settle leaves time for a dismissal to take effect, so an open dialog afterwards
        // means the tap did not close it.
        Screens.settle(300);
        // Both the fragment and its dialog are checked, since a dismissed dialog could still leave
        // the fragment attached for a moment.
        assertTrue("a tap on the card leaves the dialog open", AppLauncher.shownDialog(detail) instanceof TypeFaceFontDialog
                && AppLauncher.shownDialog(detail).getDialog().isShowing());
        // The largest gear at the slider's end sizes the open news's text at once.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        // The down and up land on the slider's last pixel column, width minus 1, at half its
        // height, which picks its last step.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        // The size is read again through the supplier until it exceeds the baseline, for up to 2
        // s.
        assertTrue("the news's text takes the picked size", Screens.waitFor(() -> text.get().getTextSize() > size, 2000));
        // Half the window's width, 10 dp from its top: above the centred card, so the tap falls
        // outside it.
        tap.accept(window.getWidth() / 2f, 10 * density);
        assertTrue("a tap outside the card closes the dialog", Screens.waitFor(() -> !(AppLauncher.shownDialog(detail) instanceof TypeFaceFontDialog), 2000));
        // Its first related news (5006, whose article holds a <div>, "&quot;" and "&amp;") previews its text as plain text.
        View related = row(list(detail.getWindow().getDecorView()), child -> AppLauncher.showsText(child, Set.of(newsInfo(5006).get("title").getAsString())));
        // The preview is read from the related row for news 5006, found by that news's title after
        // scrolling down the detail.
        String preview = ((TextView) shown(related, "tv_content")).getText().toString();
        // The preview must hold the quoted phrase with its entities decoded and must contain no
        // "<" and no "&quot;", so tags and entities were turned into plain text.
        assertTrue("the related news' preview shows markup: " + preview, preview.contains("\"the best season in years\" for shops & restaurants") && !preview.contains("<") && !preview.contains("&quot;"));
    }

    /**
     * This test asks for the continue-reading news itself and checks where they are placed in the
     * detail's rows.
     */
    @Test
    public void newsToReadOnFollowTheBody() {
        // openDetailFromFeed returns only once the detail shows its news's title, so its fragment
        // is in place.
        FragmentActivity detail = (FragmentActivity) openDetailFromFeed();
        // The detail's first fragment is taken to be its NewsDetailFragment; the cast fails
        // otherwise.
        NewsDetailFragment<?> fragment = (NewsDetailFragment<?>) detail.getSupportFragmentManager().getFragments().get(0);
        // No line turns the continue-reading pages on; the detail's own loader asks the stand-in for one.
        fragment.setContinueEnabled(true);
        // The call comes after setContinueEnabled(true), so the load runs with the flag already
        // set.
        fragment.loadNextPage();
        // The wait passes only once some last-paragraph row exists and the first recommended row
        // comes after it: rows [body, last, recommended] give end 1 and first 2, while a
        // recommended row above the last paragraph fails.
        assertTrue("the news to read on come under the content", Screens.waitFor(() -> {
            List<ParagraphModel> rows = fragment.getAdapter().getCurrentList();
            // end keeps the index of the last last-paragraph row seen, first the index of the
            // first recommended row; -1 means none seen yet.
            int end = -1, first = -1;
            for (int i = 0; i < rows.size(); i++) {
                ParagraphModel row = rows.get(i);
                if (row instanceof ParagraphModel.NewsLastParagraph || row instanceof ParagraphModel.NewsComplianceDisplayLastParagraph) end = i;
                if (first < 0 && row instanceof ParagraphModel.RecommendCommonNews) first = i;
            }
            return end >= 0 && first > end;
        }, 20000));
        // The first recommended row's title; the wait above has already asserted that one exists,
        // so get has a value.
        String title = fragment.getAdapter().getCurrentList().stream().filter(ParagraphModel.RecommendCommonNews.class::isInstance)
                .map(row -> ((ParagraphModel.RecommendCommonNews) row).getNews().getTitle()).findFirst().get();
        // Having the title in the adapter is not enough: row must find a shown row with it,
        // scrolling down the detail.
        assertNotNull("the list shows them", row(list(detail.getWindow().getDecorView()), child -> AppLauncher.showsText(child, Set.of(title))));
    }

    @Test
    public void newsLinkPageOffersMoreNewsOnceItRestsAtItsEnd() {
        // Only the launching context is needed here; the link page is opened directly with a News
        // built from the backend's answer.
        Activity main = openMain();
        // The backend's newsInfo JSON is mapped onto News by Gson field names.
        News news = new Gson().fromJson(newsInfo(5001), News.class);
        Activity page = Screens.open(NewsLinkActivity.LAUNCHER.createIntent(main, news, false));
        // shown returns null for a view that exists but is not shown, so this checks the offer is
        // visible when the page first opens.
        View more = shown(page.getWindow().getDecorView(), "action_more_news");
        assertNotNull("the page offers more news", more);
        ((NewsLinkActivity) page).getScrollView().scrollTo(0, 40);
        // The offer must be hidden straight after the scroll to 40 px, with no wait.
        assertTrue("a scroll hides the offer", !more.isShown());
        // The offer must show again within 5 s with no further scroll.
        assertTrue("the offer comes back at the page's end", Screens.waitFor(more::isShown, 5000));
    }

    @Test
    public void newsWithoutLinkShowsItsBodyLikeBarAndRelatedNews() {
        // openNewsWithoutLink rewrites the stored news to have no link and its article's HTML as
        // content, then opens the detail on it.
        Activity detail = openNewsWithoutLink();
        RecyclerView content = list(detail.getWindow().getDecorView());
        // row scrolls until a row contains a shown web_view; its web view is then taken from that
        // row.
        WebView web = (WebView) shown(row(content, child -> shown(child, "web_view") != null), "web_view");
        // Robolectric's WebView shadow records the data of the last loadDataWithBaseURL call; it
        // must be the article's HTML exactly as written to the database.
        assertEquals(newsInfo(detail.getIntent().getLongExtra("intent_key_news_id", 0)).get("fullContent").getAsString(),
                Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The related news that come meanwhile stay when the web view reports the page loaded.
        NewsContentHtmlFragment page = (NewsContentHtmlFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0);
        // The related news are awaited first, so they are already in the list when the
        // page-finished callback runs.
        Screens.waitFor(() -> !page.getRecommendParagraphs().isEmpty(), 5000);
        // The page-finished callback is invoked by hand with a null URL, since the test
        // environment loads no page itself.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, null);
        // Half a second for the list to take the rows the callback adds.
        Screens.settle(500);
        assertNotNull("the like bar follows", row(content, child -> shown(child, "action_like") != null));
        // The adapter's current list must still contain every related row the fragment holds.
        assertTrue("the related news stay", ((ListAdapter<?, ?>) content.getAdapter()).getCurrentList().containsAll(page.getRecommendParagraphs()));
    }

    @Test
    public void newsBodySetsUpItsScriptOnceLoadedAndPlacesItsAdSlotsAgainAsPicturesLoad() {
        // The body web view and its client exist once openNewsWithoutLink returns.
        Activity detail = openNewsWithoutLink();
        WebView web = (WebView) shown(row(list(detail.getWindow().getDecorView()), child -> shown(child, "web_view") != null), "web_view");
        // Invoking page-finished is what makes the fragment run its setup script in this test.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, null);
        Screens.settle(500);
        // The shadow records only the latest evaluated script, so this must be the setup call
        // itself and nothing evaluated after it.
        assertEquals("the loaded page's script is set up", "javascript:_LN.init()", Shadows.shadowOf(web).getLastEvaluatedJavascript());
        // The page's script tells of a picture that has loaded through the bridge that the web view carries.
        ((NewsWebBridge) Shadows.shadowOf(web).getJavascriptInterface("NewsWebBridge")).loadedImage("", 0);
        // The bridge call is expected to lead to a script evaluation starting with the getAds
        // call, polled for 5 s.
        assertTrue("the page's ad slots are asked for again", Screens.waitFor(
                () -> Shadows.shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:_LN.getAds("), 5000));
    }

    /** Opens the detail of a feed news stored without a link and with its article's HTML, once its body is in its web view. */
    static Activity openNewsWithoutLink() {
        // A news already in the feed is chosen, so it exists in the app's news table for the
        // UPDATE below.
        Activity main = openMain();
        // The first common row whose title is in TITLES; orElseThrow ends the test with an
        // exception if the feed has none.
        News news = ((ListAdapter<?, ?>) feed(main.getWindow().getDecorView()).getAdapter()).getCurrentList().stream()
                .filter(item -> item instanceof NewsModel.CommonNewsItem).map(item -> ((NewsModel.CommonNewsItem) item).getNews())
                .filter(item -> TITLES.contains(item.getTitle())).findFirst().orElseThrow();
        // The stored row gets an empty link_url and the article's HTML as content, with both
        // values bound as arguments so quotes in the HTML need no escaping.
        NewsDb.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE news SET link_url = '', content = ? WHERE news_id = ?",
                        new Object[]{newsInfo(news.getNewsId()).get("fullContent").getAsString(), news.getNewsId()});
        // The detail gets both the backend's news id and the stored row's own id.
        Activity detail = Screens.open(AppLauncher.intent(DETAIL).putExtra("intent_key_news_id", news.getNewsId())
                .putExtra("intent_key_news_auto_id", news.getId()));
        // The content list is looked up once; its adapter is polled below.
        RecyclerView content = list(detail.getWindow().getDecorView());
        // The body's row comes with the news's full content, which may come after the related news: it then goes in
        // above the rows that a look down the list has scrolled past, so the list's items are read, then its top.
        assertTrue("the body is put in its web view", Screens.waitFor(() -> ((ListAdapter<?, ?>) content.getAdapter())
                .getCurrentList().stream().anyMatch(ParagraphModel.HtmlParagraph.class::isInstance), 20000));
        // Back to the first position and a settle, so the body row at the top is laid out and can
        // be found by row without scrolling.
        content.scrollToPosition(0);
        Screens.settle(200);
        assertNotNull("the body's web view is shown", row(content, child -> shown(child, "web_view") != null));
        return detail;
    }

    @Test
    public void relatedNewsOpensItsDetailWithNoAdShown() {
        Activity detail = openDetailFromFeed();
        // Every backend title except the open news's own, so a match can only be another news.
        Set<String> others = new HashSet<>(TITLES);
        others.remove(newsInfo(detail.getIntent().getLongExtra("intent_key_news_id", 0)).get("title").getAsString());
        // A row must have a click listener and show one of the other titles; rows without a
        // listener are passed over.
        View related = row(list(detail.getWindow().getDecorView()), child -> child.hasOnClickListeners() && AppLauncher.showsText(child, others));
        assertNotNull("the detail shows related news", related);
        related.performClick();
        // The detail's next started intent, polled for up to 5 s.
        Intent started = AppLauncher.awaitStarted(detail, 5000);
        assertNotNull("the tapped news opens at once", started);
        assertEquals(DETAIL, started.getComponent().getClassName());
        // The opened id must belong to another of the backend's news; a missing extra reads 0,
        // whose backend answer must then hold one of those titles.
        assertTrue(others.contains(newsInfo(started.getLongExtra("intent_key_news_id", 0)).get("title").getAsString()));
    }

    @Test
    public void readTheOriginalOpensTheNewsLinkWithNoAdShown() {
        Activity detail = openDetailFromFeed();
        // Read before the tap, since the link's expected value comes from this id's newsInfo.
        long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
        // tapInContent scrolls the detail until a row shows action_read_source and clicks it.
        tapInContent(detail, "action_read_source");
        Intent started = AppLauncher.awaitStarted(detail, 5000);
        assertNotNull("the original opens at once", started);
        assertEquals(NewsLinkActivity.class.getName(), started.getComponent().getClassName());
        // The link page must get exactly the backend's linkUrl for this news.
        assertEquals(newsInfo(id).get("linkUrl").getAsString(), started.getStringExtra("intent_key_link_url"));
    }

    @Test
    public void relatedNewsAreEveryNewsTheStandInAnsweredInItsOrder() {
        Activity main = openMain();
        // The related news stored before, which the app asks the stand-in to leave out (in its session).
        JsonArray stored = new JsonArray();
        // The ids of related news already stored are read before the detail opens, so they are the
        // ones the app had when it asked.
        try (Cursor c = NewsDb.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT news_id FROM news WHERE type = 'relate_news'")) {
            while (c.moveToNext()) stored.add(c.getLong(0));
        }
        FragmentActivity detail = (FragmentActivity) openDetailFromFeed(main, TITLES);
        long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
        List<Long> answered = new ArrayList<>();
        // The same request the detail sends, with the app's token so the backend answers in the
        // app's session; its order is the order the detail must show.
        post("api/news/v2/related", "{\"news_id\":" + id + ",\"filter_news_list\":" + stored + "}", token()).getAsJsonArray("list")
                .forEach(n -> answered.add(n.getAsJsonObject().get("newsId").getAsLong()));
        // The detail's first fragment is taken to be its NewsDetailFragment.
        NewsDetailFragment<?> fragment = (NewsDetailFragment<?>) detail.getSupportFragmentManager().getFragments().get(0);
        // The lists must be equal, so the same ids in the same order, with no extra or missing
        // rows; only RelatedNewsItem rows are compared.
        assertTrue("the detail lists each of the stand-in's related news, in its order", Screens.waitFor(() -> answered.equals(
                fragment.getRecommendParagraphs().stream().filter(ParagraphModel.RelatedNewsItem.class::isInstance).map(row -> ((ParagraphModel.RelatedNewsItem) row).getNews().getNewsId()).collect(Collectors.toList())), 20000));
    }

    @Test
    public void newsWithoutLinkOpensTheShareSheet() {
        Activity detail = openNewsWithoutLink();
        // The web view in the body row; the share button is looked for only after the
        // page-finished callback.
        WebView web = (WebView) shown(row(list(detail.getWindow().getDecorView()), child -> shown(child, "web_view") != null), "web_view");
        // The like bar, which holds action_share, is added after the page reports it has finished,
        // so the callback is run by hand first.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, null);
        Screens.settle(500);
        tapInContent(detail, "action_share");
        Intent started = AppLauncher.awaitStarted(detail, 5000);
        assertNotNull("share starts the share sheet", started);
        // Share starts the app's own share screen, not the system chooser.
        assertEquals(ShareAppActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tappedPictureOpensTheImageViewer() {
        Activity detail = openDetailFromFeed();
        // cover_image is the tapped picture, found in the detail's content by scrolling.
        tapInContent(detail, "cover_image");
        Intent started = AppLauncher.awaitStarted(detail, 5000);
        assertNotNull("a tapped picture starts an activity", started);
        assertEquals(AppLauncher.PKG + ".ui.news.detail.image.ImageViewerActivity", started.getComponent().getClassName());
        // The viewer is opened from the started intent to check that it starts on that intent.
        Screens.open(started);
    }

    @Test
    public void likeReachesTheStandIn() {
        Activity detail = openDetailFromFeed();
        long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
        // The backend's like count before the tap, the base for both checks below.
        int before = newsInfo(id).get("likeCount").getAsInt();
        tapInContent(detail, "action_like");
        // The backend's count must become exactly one more, polled for up to 20 s.
        assertTrue("the like is sent", Screens.waitFor(() -> newsInfo(id).get("likeCount").getAsInt() == before + 1, 20000));
        // The like bar is found after the tap; a row holding a shown action_like view.
        View bar = row(list(detail.getWindow().getDecorView()), child -> shown(child, "action_like") != null);
        // The bar's tv_like must show the new count as plain digits, one more than before.
        assertTrue("the like is shown", Screens.waitFor(
                () -> String.valueOf(before + 1).contentEquals(((TextView) shown(bar, "tv_like")).getText()), 5000));
        // The counts' badges hold their digits inside their round background, within their buttons.
        for (String name : new String[]{"tv_like", "tv_share"}) {
            // Each badge must be shown in the bar, or the cast gets null and the test fails.
            TextView badge = (TextView) shown(bar, name);
            // A badge must be at least 10 dp wider than its text's measured width and must end
            // within its parent: with text 18 px wide at a density of 2, at least 38 px.
            assertTrue(name, badge.getWidth() >= badge.getPaint().measureText(badge.getText().toString()) + 10 * detail.getResources().getDisplayMetrics().density
                    && badge.getRight() <= ((View) badge.getParent()).getWidth());
        }
    }

    @Test
    public void detailBarShowsTheCommentCount() {
        // The stand-in holds two comments on 5001; notInterestedReachesTheStandInAndLeavesTheFeed may have taken it out of
        // the feed, so its detail is opened by its id, as a notice opens it.
        openMain();
        // News 5001 is opened by id with no auto id extra.
        Activity detail = Screens.open(AppLauncher.intent(DETAIL).putExtra("intent_key_news_id", 5001L));
        // The detail waits for its title before the bar is looked for.
        Screens.waitFor(() -> AppLauncher.showsText(detail.getWindow().getDecorView(), Set.of(newsInfo(5001).get("title").getAsString())), 20000);
        View bar = row(list(detail.getWindow().getDecorView()), child -> shown(child, "action_like") != null);
        // shown gives null if the bar has no visible tv_comment; the equality below then compares
        // with null and fails.
        TextView badge = (TextView) shown(bar, "tv_comment");
        // The bar's count must equal the backend's commentCount as a string.
        assertEquals("the bar shows the comment count", newsInfo(5001).get("commentCount").getAsString(), badge == null ? null : badge.getText().toString());
        // A comment sent from the comment list that the bar opens shows in the bar's count after going back.
        MMKV.defaultMMKV().encode("is_agree_community_guidelines", true);
        // The bar's comment button starts the comment list, which is opened from the started
        // intent.
        shown(bar, "action_comment").performClick();
        Activity comments = Screens.open(AppLauncher.awaitStarted(detail, 5000));
        AppLauncher.click(comments, "action_write");
        Activity input = Screens.open(AppLauncher.awaitStarted(comments, 5000));
        ((TextView) AppLauncher.byName(input, "et_comment")).setText("Is the bridge open on Sundays?");
        // Sending finishes the input screen; the wait below polls isFinishing for 10 s.
        AppLauncher.click(input, "tv_send");
        assertTrue(Screens.waitFor(input::isFinishing, 10000));
        // Back from the comment list to the detail, then a second of settling so the bar can take
        // the new count.
        comments.onBackPressed();
        Screens.settle(1000);
        // The backend's count, now including the sent comment, must be the bar's text.
        assertEquals("the bar counts the new comment", newsInfo(5001).get("commentCount").getAsString(), ((TextView) shown(bar, "tv_comment")).getText().toString());
        // A hot comment's avatar shows its writer's colour (user 201's #B45309) under the white initial, with nothing drawn over it.
        View found = shown(bar, "action_like");
        while (!(found instanceof LikeShareView)) found = (View) found.getParent();
        // The walk above climbs from the like button through its parents to the LikeShareView that
        // holds it.
        LikeShareView like = (LikeShareView) found;
        // The bar's own News is changed and bound again, so only the hot comment differs from what
        // it showed.
        News news = like.getNews();
        // The hot comment is a JSON object with userId 201, a name and a text.
        news.setHotCommentJson("{\"userId\":201,\"userName\":\"Maya R.\",\"content\":\"Finally! Biking to work will be safer.\"}");
        like.setData(news, true, null);
        // Views are looked up under the bar itself, not the whole activity.
        android.widget.ImageView avatar = like.findViewById(R.id.avatar);
        TextView initial = like.findViewById(R.id.text_avatar);
        // The avatar must show no image, only a ColorDrawable background of that exact colour,
        // with the initial "M" in white over it.
        assertTrue("user 201's colour shows under the initial", avatar.isShown() && avatar.getDrawable() == null && ((ColorDrawable) avatar.getBackground()).getColor() == 0xFFB45309
                && "M".contentEquals(initial.getText()) && initial.getCurrentTextColor() == Color.WHITE);
    }

    @Test
    public void secondLikeTapTakesTheLikeBack() {
        Activity detail = openDetailFromFeed();
        long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
        // The backend's count before the first tap.
        int before = newsInfo(id).get("likeCount").getAsInt();
        tapInContent(detail, "action_like");
        // The first like must reach the backend before the second tap.
        assertTrue(Screens.waitFor(() -> newsInfo(id).get("likeCount").getAsInt() == before + 1, 20000));
        // A second of settling between the two taps, so they reach the app as separate presses.
        Screens.settle(1000);
        tapInContent(detail, "action_like");
        // After the second tap the backend's count must go back to its value before the first.
        assertTrue("the like is taken back", Screens.waitFor(() -> newsInfo(id).get("likeCount").getAsInt() == before, 20000));
    }

    @Test
    public void favouriteShowsInTheFavouritesList() {
        Activity detail = openDetailFromFeed();
        // The title is read before the news is favourited, for the list check below.
        String title = newsInfo(detail.getIntent().getLongExtra("intent_key_news_id", 0)).get("title").getAsString();
        // favourite opens the detail's more menu and clicks its App_Collection entry.
        favourite(detail);
        // Two seconds for the favourite to be stored before the favourites list opens and loads.
        Screens.settle(2000);
        // The favourites screen is opened directly by class name.
        Activity favourites = Screens.open(AppLauncher.intent(FAVOURITES));
        assertTrue("the favourite is listed", Screens.waitFor(
                () -> AppLauncher.showsText(favourites.getWindow().getDecorView(), Set.of(title)), 20000));
    }

    @Test
    public void readNewsShowsInTheHistory() {
        Activity detail = openDetailFromFeed();
        String title = newsInfo(detail.getIntent().getLongExtra("intent_key_news_id", 0)).get("title").getAsString();
        // Two seconds for the detail's read to be recorded before the history screen opens.
        Screens.settle(2000);
        Activity history = Screens.open(AppLauncher.intent(HISTORY));
        assertTrue("the read news is listed", Screens.waitFor(
                () -> AppLauncher.showsText(history.getWindow().getDecorView(), Set.of(title)), 20000));
    }

    @Test
    public void feedTrendsOpenTheTrendsScreen() {
        Activity main = openMain();
        // The trends block is the feed row that holds a shown ll_more view.
        View more = row(feed(main.getWindow().getDecorView()), child -> shown(child, "ll_more") != null);
        assertNotNull("the feed shows the trends", more);
        View moreTap = shown(more, "ll_more");
        // The smaller side of the more control must be at least 40 dp, converted to pixels with
        // the display density.
        assertTrue("the trends' more is a size a finger can hit", Math.min(moreTap.getWidth(), moreTap.getHeight()) >= 40 * main.getResources().getDisplayMetrics().density);
        moreTap.performClick();
        Intent started = AppLauncher.awaitStarted(main, 5000);
        assertNotNull("the trends' more starts an activity", started);
        assertEquals(TRENDS, started.getComponent().getClassName());
        Activity trends = Screens.open(started);
        Set<String> keywords = new HashSet<>();
        // The trends the backend gives for a size of 20; the screen must show at least one of
        // their keywords.
        post("api/news/v2/dailyTrendingNews", "{\"size\":20}").getAsJsonArray("keywordsList")
                .forEach(t -> keywords.add(t.getAsJsonObject().get("keywords").getAsString()));
        assertTrue("the trends screen lists the stand-in's trends", Screens.waitFor(
                () -> AppLauncher.showsText(trends.getWindow().getDecorView(), keywords), 20000));
        // More than one laid-out row, so trends are not all drawn in a single row.
        assertTrue("each trend is a row of its own height", list(trends.getWindow().getDecorView()).getChildCount() > 1);
        // A tap on a trend's title opens its news.
        View title = list(trends.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.tv_title);
        // The title's window position plus half its size gives the centre that is tapped.
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // A real down and up through the screen's root, so the touch goes through the row's own
        // handling rather than a direct click call.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            trends.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f, 0));
        }
        // The trend's news must open in the detail screen within 5 s.
        Intent opened = AppLauncher.awaitStarted(trends, 5000);
        assertNotNull("the tap opens the trend's news", opened);
        assertEquals(DETAIL, opened.getComponent().getClassName());
    }

    /**
     * The detail's share opens the share sheet: copy link puts the stand-in's link on the
     * clipboard; Telegram, an image target that is not installed here, gets its picture of the
     * news drawn, says it is not installed and starts nothing; the system share sends the link.
     */
    @Test
    public void shareSheetCopiesTheLinkAndSharesThroughItsTargets() {
        // The open detail's news id is read from its intent for the link and the image file name
        // below.
        Activity detail = openDetailFromFeed();
        long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
        tapInContent(detail, "action_share");
        Intent started = AppLauncher.awaitStarted(detail, 5000);
        assertNotNull("share starts an activity", started);
        // The share screen is opened from the detail's started intent so its view model can be
        // read.
        ShareAppActivity share = (ShareAppActivity) Screens.open(started);
        View sheet = share.getWindow().getDecorView();
        // The link the backend gives for this news; the copied link and the shared text are
        // compared with it.
        String link = post("api/news/getShareUrl", "{\"newsId\":" + id + "}").get("shareUrl").getAsString();
        // Waits up to 5 s for the share state, before the targets are tapped.
        Screens.waitFor(() -> share.getViewModel().getShareState().getValue() != null, 5000);

        // The sheet's targets are found by view tag, not by id.
        sheet.findViewWithTag("ITEM_COPY_LINK").performClick();
        ClipboardManager clipboard = share.getSystemService(ClipboardManager.class);
        // The clipboard's primary clip must exist and its first item must hold the link exactly.
        assertTrue("copy link puts the news link on the clipboard", Screens.waitFor(() -> clipboard.hasPrimaryClip()
                && link.contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()), 20000));

        // The image target's tag.
        sheet.findViewWithTag("ITEM_TELEGRAM").performClick();
        String install = share.getString(R.string.App_Share_install);
        // The latest toast's view is read as a TextView; it must say App_Share_install.
        assertTrue("a target that is not installed says so", Screens.waitFor(() -> ShadowToast.getLatestToast() != null
                && install.contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()), 20000));
        // nextStarted must give null, so no activity was started for that target.
        assertNull("and starts nothing", Screens.nextStarted(share));
        // Files in the cache's temp_share_image folder named after this news id and not empty; the
        // filter both names and sizes them.
        File[] pictures = new File(share.getCacheDir(), "temp_share_image").listFiles(
                (dir, name) -> name.startsWith("share_black_img_" + id + "_") && new File(dir, name).length() > 0);
        // Exactly one such file, so one picture was drawn and written for this news.
        assertTrue("the image target's picture of the news is written", pictures != null && pictures.length == 1);

        sheet.findViewWithTag("ITEM_SYSTEM").performClick();
        // The system share starts a chooser, polled for 20 s.
        Intent chooser = AppLauncher.awaitStarted(share, 20000);
        assertNotNull("the system share is started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain both the link and the news's title.
        assertTrue("the share carries the news title and link", send.getStringExtra(Intent.EXTRA_TEXT).contains(link)
                && send.getStringExtra(Intent.EXTRA_TEXT).contains(newsInfo(id).get("title").getAsString()));
    }

    @Test
    public void notInterestedReachesTheStandInAndLeavesTheFeed() {
        Activity main = openMain();
        // The feed's adapter is kept so its list can be watched after the detail acts.
        ListAdapter<?, ?> feed = (ListAdapter<?, ?>) feed(main.getWindow().getDecorView()).getAdapter();
        // A common row: the feed drops those of a news that is not of interest.
        Set<String> common = new HashSet<>();
        // Only titles of common rows are collected, so the detail is opened on a news the feed can
        // drop.
        feed.getCurrentList().stream().filter(item -> item instanceof NewsModel.CommonNewsItem)
                .forEach(item -> common.add(((NewsModel.CommonNewsItem) item).getNews().getTitle()));
        Activity detail = openDetailFromFeed(main, common);
        long id = detail.getIntent().getLongExtra("intent_key_news_id", 0);
        RecyclerView content = list(detail.getWindow().getDecorView());
        // The detail's row with a shown not-interested button.
        View last = row(content, child -> shown(child, "mb_not_interest") != null);
        assertNotNull("the detail's end shows not interested", last);
        // Before the tap, the news must be both in the backend's feed for the user and in the
        // app's feed, so the three checks below show a change.
        assertTrue(inUsersFeed(id) && listed(feed, id));
        shown(last, "mb_not_interest").performClick();
        // The backend's user feed must stop listing the id.
        assertTrue("the stand-in leaves it out of the user's feed", Screens.waitFor(() -> !inUsersFeed(id), 20000));
        // The stored row must get is_interest = 1.
        assertTrue("the stored news is marked", Screens.waitFor(() -> marked(id), 5000));
        // The app's feed adapter must drop the news's common row.
        assertTrue("the feed drops it", Screens.waitFor(() -> !listed(feed, id), 20000));
    }

    @Test
    public void categoryShowsItsNewsAndFollowingItReachesTheStandIn() {
        // The app's start stores the stand-in's categories, which the category page is opened with.
        Activity main = AppLauncher.startToMain(false);
        // A nonzero last update time for categories shows the start has stored them, before the
        // category page opens.
        Screens.waitFor(() -> MMKV.defaultMMKV().decodeLong("key_category_last_update_time_v2") != 0, 20000);
        // As the feed's category tags open it, a first time (MMKV's stand-in keeps its values from test to test).
        MMKV.defaultMMKV().removeValueForKey("has_show_preference_follow_dialog");
        // Category 4 is opened the way the feed's tags open it; the backend query below asks for
        // the same id.
        PreferenceActivity.Companion.startActivity(main, 4);
        // Started from MainActivity, up to 20 s.
        Intent started = AppLauncher.awaitStarted(main, 20000);
        assertNotNull("the category page is started", started);
        Activity page = Screens.open(started);
        // Up to 100 news of category 4 from the backend; at least one title must show.
        Set<String> sports = titles(post("api/news/v2/categoryNews", "{\"categoryId\":4,\"size\":100}").getAsJsonArray("list"));
        assertTrue("the page lists the category's news", Screens.waitFor(
                () -> AppLauncher.showsText(page.getWindow().getDecorView(), sports), 20000));
        // The first visit's follow guide says on its card what it is about, and its OK closes it.
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(page) instanceof PreferenceFollowGuideDialog, 10000));
        // The guide dialog's own view tree holds its text and its OK button.
        View guide = AppLauncher.shownDialog(page).getView();
        // The guide must show App_Preference_Follow_Guide as a full text.
        assertTrue(AppLauncher.showsText(guide, Set.of(page.getString(R.string.App_Preference_Follow_Guide))));
        guide.findViewById(R.id.btn_ok).performClick();
        // After OK, no dialog may be shown over the page.
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(page) == null, 5000));
        // Follow is as easy to hit as the toolbar's 40dp pictures, and off the screen's right edge.
        View follow = page.findViewById(R.id.action_right_text_menu);
        // The follow button's window position, for the edge check.
        int[] at = new int[2];
        follow.getLocationInWindow(at);
        // At least 40 dp high, and its right edge must end before the root's width, so it does not
        // touch the screen's right edge.
        assertTrue("Follow is 40dp high and off the edge", follow.getHeight() >= 40 * page.getResources().getDisplayMetrics().density
                && at[0] + follow.getWidth() < page.getWindow().getDecorView().getWidth());
        // The follow button is clicked by id name through AppLauncher.
        AppLauncher.click(page, "action_right_text_menu");
        // The backend's user info, in the app's session, must come to list category 4 among
        // preferenceCategories; polled, since the follow is sent asynchronously.
        assertTrue("the followed category reaches the stand-in", Screens.waitFor(() -> post("api/user/info", "{}", token())
                .getAsJsonObject("user").getAsJsonArray("preferenceCategories").contains(new JsonPrimitive(4)), 20000));
    }

    @Test
    public void topicPageListsTheTopicsNewsFromTheOneAskedFor() {
        // Only for the app's start; its result is not needed.
        openMain();
        Set<Long> topic = new HashSet<>();
        // The backend's answer for act 9 with a limit of 100; its ids form the topic.
        post("api/news/recommendNews", "{\"act\":9,\"limit\":100}").getAsJsonArray("list")
                .forEach(n -> topic.add(n.getAsJsonObject().get("newsId").getAsLong()));
        // The page is opened on 5028, so the backend must list that news.
        assertTrue("the stand-in's topic holds the news", topic.contains(5028L));
        // The topic page gets the news id under key_news_id.
        TopicActivity page = (TopicActivity) Screens.open(AppLauncher.intent(TopicActivity.class.getName()).putExtra("key_news_id", 5028L));
        // The adapter must exist and list every id of the topic's answer.
        assertTrue("the page lists each news of the topic", Screens.waitFor(() -> page.getNewsAdapter() != null
                && topic.stream().allMatch(id -> listed(page.getNewsAdapter(), id)), 20000));
        // The news the page was opened on must show by its title.
        Set<String> asked = Set.of(newsInfo(5028).get("title").getAsString());
        assertTrue("it shows the news it was opened on",
                Screens.waitFor(() -> AppLauncher.showsText(page.getWindow().getDecorView(), asked), 20000));
    }

    @Test
    public void followedMediaNewsShowOnTheFollowingPage() {
        Activity main = openMain();
        // The first HomeDailyFragment, taken as the news tab.
        HomeDailyFragment news = (HomeDailyFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeDailyFragment).findFirst().orElseThrow();
        // Page 0, without smooth scrolling, then half a second for its fragment to be added.
        news.getBinding().viewPager.setCurrentItem(0, false);
        Screens.settle(500);
        // The pager's child fragments hold the following page.
        FollowFragment following = (FollowFragment) news.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FollowFragment).findFirst().orElseThrow();
        // Before any follow, its empty state stands mid-page with its word.
        assertTrue(Screens.waitFor(() -> following.getEmptyView() != null && following.getEmptyView().getRoot().isShown(), 20000));
        // The page's root, against which the empty text's position is measured.
        View page = following.getBinding().getRoot();
        ArrayList<View> words = new ArrayList<>();
        // Every view showing the App_News_NoneData text; the first is taken, which throws if there
        // is none.
        page.findViewsWithText(words, main.getString(R.string.App_News_NoneData), View.FIND_VIEWS_WITH_TEXT);
        // The word must be shown, have width, and stand centred across the page and in height.
        View word = words.get(0);
        // Window positions of the word and the page, for the centring check.
        int[] at = new int[2], pageAt = new int[2];
        word.getLocationInWindow(at);
        page.getLocationInWindow(pageAt);
        // Horizontally, twice the left margin plus the word's width must be within 2 px of the
        // page width: a 720 px page, a 200 px word at offset 260 gives 520 + 200 - 720 = 0.
        // Vertically, page height minus the empty view's top and bottom must be within 2 px.
        assertTrue("the empty state's word is not shown mid-page", word.isShown() && word.getWidth() > 0
                && Math.abs(2 * (at[0] - pageAt[0]) + word.getWidth() - page.getWidth()) <= 2
                && Math.abs(page.getHeight() - following.getEmptyView().getRoot().getTop() - following.getEmptyView().getRoot().getBottom()) <= 2);
        // A second's settle after the empty state checks, before the media screen opens.
        Screens.settle(1000);
        // Screens.cover is called with true while the media screen is opened over Home, and with
        // false on the way back.
        Screens.cover(main, true);
        // The media screen gets media 13 as the int extra intent_media.
        Activity media = Screens.open(AppLauncher.intent(AppLauncher.PKG + ".ui.news.media.MediaHomeActivity").putExtra("intent_media", 13));
        Screens.settle(1000);
        // The follow control of the media screen, by id name.
        AppLauncher.click(media, "lly_follow");
        Set<String> followed = new HashSet<>();
        // addAll returns true only when it added a title, so the wait ends once the backend's
        // followed news answer lists at least one news.
        assertTrue("the follow reaches the stand-in", Screens.waitFor(() ->
                followed.addAll(titles(post("api/news/followNews", "{\"size\":100}", token()).getAsJsonArray("list"))), 20000));
        // Back on Home, its Following page lists them without a pull.
        Screens.cover(main, false);
        assertTrue("the following page lists the media's news", Screens.waitFor(
                () -> AppLauncher.showsText(following.getBinding().list, followed), 20000));
    }

    @Test
    public void todayPageListsTheStandInsNews() {
        Activity main = openMain();
        HomeDailyFragment news = (HomeDailyFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeDailyFragment).findFirst().orElseThrow();
        // Page 2 of the pager, without smooth scrolling, then half a second for its fragment.
        news.getBinding().viewPager.setCurrentItem(2, false);
        Screens.settle(500);
        // The first TodayFragment among the pager's child fragments.
        TodayFragment today = (TodayFragment) news.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TodayFragment).findFirst().orElseThrow();
        // The page's view must show at least one of the backend's titles.
        assertTrue("the today page lists the stand-in's news", Screens.waitFor(
                () -> AppLauncher.showsText(today.requireView(), TITLES), 20000));
        // The main screen's refresh of the news tab reloads the page, and its spinner ends.
        news.refresh();
        // The binding is cast to the today page's own binding to reach its refresh layout.
        SwipeRefreshLayout spinner = ((FragmentTodayNewsBinding) today.getBinding()).swipeRefresh;
        // The spinner must stop within 10 s of the refresh.
        assertTrue("the refresh ends", Screens.waitFor(() -> !spinner.isRefreshing(), 10000));
    }

    @Test
    public void earlierDayTabListsThatDaysNews() {
        // The news tab's calendar tabs and pager are reached through its HomeDailyFragment.
        Activity main = openMain();
        HomeDailyFragment news = (HomeDailyFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeDailyFragment).findFirst().orElseThrow();
        HomeTabNewsTodayView tabs = news.getBinding().tabLayout;
        // The tab after today's: yesterday.
        tabs.getTabAt(3).select();
        // Half a second for the tab's page to be shown.
        Screens.settle(500);
        // The day's time is sent in seconds: a time of 1,700,000,000,000 ms goes as 1,700,000,000.
        Set<String> day = titles(post("api/news/daily/history", "{\"dayTime\":" + tabs.getDays().get(3).getTime() / 1000 + ",\"size\":100}")
                .getAsJsonArray("list"));
        // The first NorDailyFragment among the pager's child fragments.
        NorDailyFragment page = (NorDailyFragment) news.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NorDailyFragment).findFirst().orElseThrow();
        // At least one of the day's titles must show on its page.
        assertTrue("the day's page lists the stand-in's news of that day", Screens.waitFor(
                () -> AppLauncher.showsText(page.requireView(), day), 20000));
        // Every common row of the page's list must have a title from that day's answer.
        page.getAdapter().getCurrentList().stream().filter(item -> item instanceof NewsModel.CommonNewsItem).forEach(item ->
                assertTrue("only news of that day", day.contains(((NewsModel.CommonNewsItem) item).getNews().getTitle())));
    }

    /** The news tab's calendar opens with seven columns of days a finger can hit; a tapped day opens its tab. */
    @Test
    public void calendarDayTappedOpensThatDaysTab() {
        // The calendar is opened from the news tab's fragment.
        Activity main = openMain();
        HomeDailyFragment news = (HomeDailyFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeDailyFragment).findFirst().orElseThrow();
        // The calendar control must be shown in the tab's view.
        shown(news.requireView(), "tv_calendar").performClick();
        // The dialog is a child fragment tagged "calendar"; up to 5 s for it to be added.
        Screens.waitFor(() -> news.getChildFragmentManager().findFragmentByTag("calendar") != null, 5000);
        HomeCalendarDialog calendar = (HomeCalendarDialog) news.getChildFragmentManager().findFragmentByTag("calendar");
        // The calendar's day list, from its binding.
        RecyclerView days = ((DialogHomeCalendarViewBinding) calendar.getBinding()).list;
        // More than 14 cells laid out.
        assertTrue("the calendar lists its days", Screens.waitFor(() -> days.getChildCount() > 14, 5000));
        // One dp in pixels, for the 40 dp size check.
        float dp = main.getResources().getDisplayMetrics().density;
        View first = null;
        // Every laid-out cell is checked, enabled or not; the first enabled one is kept for the
        // tap.
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            assertTrue("a cell a finger can hit: " + cell.getWidth() + "x" + cell.getHeight(), cell.getWidth() >= 40 * dp && cell.getHeight() >= 40 * dp);
            // first keeps the first enabled cell and is not replaced after that.
            first = first == null && cell.isEnabled() ? cell : first;
        }
        // The cell's window position, for a tap at its centre.
        int[] at = new int[2];
        first.getLocationInWindow(at);
        // The tap is sent through the dialog window's root, since the dialog is not part of the
        // activity's tree.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            calendar.getDialog().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + first.getWidth() / 2f, at[1] + first.getHeight() / 2f, 0));
        }
        // The tab layout's days list is indexed by pager position.
        HomeTabNewsTodayView tabs = news.getBinding().tabLayout;
        // The calendar must close, and the shown pager item's day must be 1.
        assertTrue("the tapped day's tab is shown", Screens.waitFor(() -> !calendar.isShowing()
                && tabs.getDays().get(news.getBinding().viewPager.getCurrentItem()).getDay() == 1, 5000));
    }

    @Test
    public void hotNewsListsTheStandInsHotNews() {
        Activity main = openMain();
        // As the feed's hot entry (a news of id 0) opens it.
        HotNewsActivity.Launcher.start(main, "ForYou", -1L);
        // The hot news screen is started from MainActivity.
        Intent started = AppLauncher.awaitStarted(main, 5000);
        assertNotNull("the hot news page is started", started);
        Activity hot = Screens.open(started);
        List<String> titles = new ArrayList<>();
        // The backend's hot news titles, in its order.
        post("api/news/v2/getHotNews", "{}").getAsJsonArray("list").forEach(n -> titles.add(n.getAsJsonObject().get("title").getAsString()));
        // The feed stored some of them first, under its own lists.
        assertTrue("the page lists each of the stand-in's hot news, in its order", Screens.waitFor(() -> titles.equals(
                ((HotNewsActivity) hot).getAdapter().getCurrentList().stream().filter(TopNewsModel.TopNews.class::isInstance)
                        .map(row -> ((TopNewsModel.TopNews) row).getNews().getTitle()).collect(Collectors.toList())), 20000));
        // The first hot news title must also show on screen.
        assertTrue(AppLauncher.showsText(hot.getWindow().getDecorView(), Set.of(titles.get(0))));
        // The ad slot after the first news, unfilled here, takes no room.
        RecyclerView rows = hot.findViewById(R.id.rv_hot_news);
        // Adapter position 1 is the row after the first news; it must be laid out with a height of
        // 0.
        assertTrue("the unfilled ad row after the first news takes no height", Screens.waitFor(() ->
                rows.findViewHolderForAdapterPosition(1) != null && rows.findViewHolderForAdapterPosition(1).itemView.getHeight() == 0, 5000));
        // A title or summary cut at its third line ends in an ellipsis.
        for (int id : new int[] {R.id.news_title, R.id.tv_content}) {
            // Both the title and the summary of the first row must ellipsize at their end.
            assertEquals(android.text.TextUtils.TruncateAt.END, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getEllipsize());
        }
    }

    @Test
    public void couponKeepingItsIdWithNewFieldsIsRebound() {
        // The diff callback is checked directly, without a list.
        ConsumeModelDiffCallback diff = new ConsumeModelDiffCallback();
        ConsumeModel before = new ConsumeModel.CouponItem(new CouponModel(7L, "", "", "2-for-1 coffee", ""));
        ConsumeModel after = new ConsumeModel.CouponItem(new CouponModel(7L, "", "", "3-for-1 coffee", ""));
        // Same id 7, so the two are the same item.
        assertTrue(diff.areItemsTheSame(before, after));
        // The names differ, so the row's contents differ.
        assertFalse("a renamed coupon's row is bound again", diff.areContentsTheSame(before, after));
        // The payload for a change is the string "changeItem".
        assertEquals("changeItem", diff.getChangePayload(before, after));
    }

    @Test
    public void preferenceListKeepsTopCategoriesOfEqualOrder() {
        // The category callback only returns Unit; this test only counts rows.
        PreferenceCheckAdapter adapter = new PreferenceCheckAdapter(RuntimeEnvironment.getApplication(), (category, checked) -> Unit.INSTANCE);
        Map<NewsTopCategory, ArrayList<NewsCategory>> categories = new LinkedHashMap<>();
        // Top category -1 with order 1,000,000, then 1 and 2 both with order 0, in that insertion
        // order.
        for (int[] top : new int[][] {{-1, 1_000_000}, {1, 0}, {2, 0}}) {
            categories.put(new NewsTopCategory(top[0], new ArrayList<>(), top[1]), new ArrayList<>());
        }
        // The adapter builds its rows from the map.
        adapter.updateItems(categories);
        // The chosen block, then a title and a chip row for each of the two top categories at the default order.
        assertEquals(5, adapter.getItemCount());
    }

    /**
     * The row's view holder is bound to a News built here, with no backend.
     */
    @Test
    public void newsWithSeveralCoversShowsThemInARow() {
        // A plain FragmentActivity hosts the inflated row.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsItemViewBinding binding = NewsItemViewBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        // Both click callbacks only return Unit.
        NewsViewHolder2 holder = new NewsViewHolder2(activity, binding, (v, n, e) -> Unit.INSTANCE, (v, n, e) -> Unit.INSTANCE);
        News news = new News();
        news.setTitle("A post with pictures");
        // A post, with two cover URLs as a JSON array.
        news.setObjType(ObjTypeEnum.Post.getType());
        news.setCoverListJson("[\"https://img.example/1.png\",\"https://img.example/2.png\"]");
        // Counting shown ShapeableImageViews gives the covers shown.
        holder.bindNews(news, "", "");
        assertEquals("both covers show", 2, shownImages(binding.getRoot()));
        // The same row bound again for a news of one cover shows that one image alone.
        news.setCoverListJson("[\"https://img.example/1.png\"]");
        // The same holder bound again with one cover; a leftover second cover would make the count
        // 2.
        holder.bindNews(news, "", "");
        assertEquals(1, shownImages(binding.getRoot()));
    }

    @Test
    public void historyBackFromTheBackStackShowsItsBackToTopButtonOnScroll() {
        // A plain FragmentActivity hosts the history page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        ReadNewsFragment page = new ReadNewsFragment();
        // commitNow adds the page at once, so its view model exists for the wait below.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        // The history the database answers: forty read news
        assertTrue(Screens.waitFor(() -> page.viewModel().getNewsList().getValue() != null, 5000));
        // Forty news are set on the view model after its own list has come, so the database's
        // answer cannot replace them.
        List<NewsModel> read = new ArrayList<>();
        for (long id = 1; id <= 40; id++) {
            News news = new News();
            news.setNewsId(id);
            news.setTitle("Read news " + id);
            read.add(new NewsModel.CommonNewsItem(news, false));
        }
        // setValue is called on this thread, which is the main looper's.
        page.viewModel().getNewsList().setValue(read);
        // Another page over it, then back
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // The replace is committed, then executed, so the back stack entry exists before it is
        // popped.
        fm.executePendingTransactions();
        // Popping brings the history page's view back.
        fm.popBackStackImmediate();
        // The binding is read after the pop, since the view was created again.
        RecyclerView list = page.getBinding().newsList;
        // The list must lay out its rows before it can scroll.
        assertTrue(Screens.waitFor(() -> list.getChildCount() > 0, 5000));
        // Two list heights, more than one screen.
        list.scrollBy(0, 2 * list.getHeight());
        // The back-to-top button must be visible.
        assertEquals("the back-to-top button shows once the list is down more than a screen",
                View.VISIBLE, page.getBinding().actionTop.getVisibility());
    }

    /**
     * Counts shown ShapeableImageViews in the tree, the view itself included.
     */
    static int shownImages(View view) {
        // A view counts 1 only if it is a ShapeableImageView and shown.
        int count = view instanceof com.google.android.material.imageview.ShapeableImageView && view.isShown() ? 1 : 0;
        // The loop only runs for a ViewGroup; its children's counts are added.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownImages(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** Adds the detail's news to the favourites from its more menu. */
    static void favourite(Activity detail) {
        // The more menu is opened by its id name.
        AppLauncher.click(detail, "action_right_main_menu");
        // The latest popup window the application showed, as Robolectric records it.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the more menu shows", menu);
        // The menu's entries are matched by the App_Collection string, looked up by name.
        click(menu.getContentView(), detail.getString(
                detail.getResources().getIdentifier("App_Collection", "string", detail.getPackageName())));
    }

    /** The end of a pull on the refresh layout: it hands its page the refresh. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        // The refresh layout keeps its listener in a private field, read by reflection; its
        // onRefresh is called directly, as a finished pull does.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Reflection failures end the test as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }


    /**
     * The app's stored auth JSON, read from MMKV under key_auth_model; its token field is
     * returned.
     */
    static String token() {
        return JsonParser.parseString(MMKV.defaultMMKV().decodeString("key_auth_model")).getAsJsonObject().get("token").getAsString();
    }

    /** Whether the stand-in lists the news in the app's user's feed. */
    static boolean inUsersFeed(long id) {
        // The answer is searched as text for "newsId":id followed by a comma, so id 500 does not
        // match "newsId":5001; a newsId that is the last member of its object would not match.
        return post("api/news/v3/forUser", "{\"size\":100}", token()).toString().contains("\"newsId\":" + id + ",");
    }

    /**
     * Only common rows count; other row types with that id are passed over.
     */
    static boolean listed(ListAdapter<?, ?> feed, long id) {
        return feed.getCurrentList().stream().anyMatch(
                item -> item instanceof NewsModel.CommonNewsItem && ((NewsModel.CommonNewsItem) item).getNews().getNewsId() == id);
    }

    static boolean marked(long id) {
        // The count of stored rows with that id and is_interest = 1, the id bound as an argument.
        try (Cursor c = NewsDb.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM news WHERE news_id = ? AND is_interest = 1", new Object[]{id})) {
            // moveToFirst fails on an empty cursor, which gives false.
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    static Activity openMain() {
        // MainActivity is opened directly, not through the splash.
        Activity main = Screens.open(AppLauncher.intent(AppLauncher.MAIN));
        // The wait ends once feed finds the list, up to 20 s.
        assertTrue("the news tab lists the stand-in's news",
                Screens.waitFor(() -> feed(main.getWindow().getDecorView()) != null, 20000));
        return main;
    }

    /** The list on screen whose rows show the stand-in's news titles, or null. */
    static RecyclerView feed(View view) {
        // Children are searched before the view itself, so the deepest matching list is found
        // first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = feed(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A list on screen, not the pager's own list, which holds the feed's and keeps the pages
        // beside it laid out off screen. Its news rows may sit below the fold under the feed's
        // header (top news, trends), so its items are read rather than its rows.
        return view instanceof RecyclerView && !(view.getParent() instanceof ViewPager2)
                && view.getGlobalVisibleRect(new Rect()) && (AppLauncher.showsText(view, TITLES)
                || holdsStandInNews(((RecyclerView) view).getAdapter())) ? (RecyclerView) view : null;
    }

    /**
     * Only a ListAdapter's list can be read here; any other adapter gives false.
     */
    static boolean holdsStandInNews(RecyclerView.Adapter<?> adapter) {
        return adapter instanceof ListAdapter && ((ListAdapter<?, ?>) adapter).getCurrentList().stream().anyMatch(item ->
                item instanceof NewsModel.CommonNewsItem && TITLES.contains(((NewsModel.CommonNewsItem) item).getNews().getTitle()));
    }

    /** Taps the feed's first row showing one of the titles (scrolling down to it) and opens the detail that the app starts, with its news. */
    static Activity openDetailFromFeed() {
        // The feed is opened afresh and any of the backend's titles may be tapped.
        return openDetailFromFeed(openMain(), TITLES);
    }

    static Activity openDetailFromFeed(Activity main, Set<String> titles) {
        // row scrolls the feed until a clickable row shows one of the titles.
        View row = row(feed(main.getWindow().getDecorView()),
                child -> child.hasOnClickListeners() && AppLauncher.showsText(child, titles));
        assertNotNull("the feed shows a news row", row);
        // A click on the row, then a poll of up to 5 s for the activity it starts.
        row.performClick();
        Intent started = AppLauncher.awaitStarted(main, 5000);
        assertNotNull("a tapped row starts an activity", started);
        // The tap must start the detail screen.
        assertEquals(DETAIL, started.getComponent().getClassName());
        // The detail is opened from the started intent, with its extras.
        Activity detail = Screens.open(started);
        // A user acts on the detail once its news has come: the detail shows the news's title.
        Set<String> title = Set.of(newsInfo(started.getLongExtra("intent_key_news_id", 0)).get("title").getAsString());
        // The wait does not assert; a title that never shows leaves the following steps to fail.
        Screens.waitFor(() -> AppLauncher.showsText(detail.getWindow().getDecorView(), title), 20000);
        // The detail is returned whether or not its title showed.
        return detail;
    }

    /** Taps the view of that id in the detail's content, scrolling down to the row that shows it (the like bar ends the news). */
    static void tapInContent(Activity detail, String idName) {
        // row scrolls the detail's list until a row holds the shown view.
        View row = row(list(detail.getWindow().getDecorView()), child -> shown(child, idName) != null);
        // The row must exist before the view in it is clicked.
        assertNotNull("the detail shows " + idName, row);
        // The shown view is clicked in that row.
        shown(row, idName).performClick();
    }

    /** The first row of the list that matches, scrolling down to it; null if none in twenty half pages. */
    static View row(RecyclerView list, Predicate<View> match) {
        // Twenty checks, each followed by a half-page scroll: a 1200 px list scrolls 600 px each
        // step, up to 12,000 px in all.
        for (int step = 0; step < 20; step++) {
            // Only laid-out children are tested, in order from the top.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (match.test(list.getChildAt(i))) {
                    return list.getChildAt(i);
                }
            }
            // Half the list's height per step, so a row cut at the bottom shows whole on the next
            // check.
            list.scrollBy(0, list.getHeight() / 2);
            // 200 ms for the scroll's rows to be bound.
            Screens.settle(200);
        }
        // null after twenty checks without a match.
        return null;
    }

    /** The first list shown in the tree, or null. */
    static RecyclerView list(View view) {
        // The view itself is checked first, then its children, so the outermost shown list is
        // found.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        // The loop runs only for a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // null when no shown list is in the tree.
        return null;
    }

    /** The shown view of that id name in the tree, or null. */
    static View shown(View view, String idName) {
        // The id is looked up by name in the view's own package; a view found by it but not shown
        // gives null.
        View found = view.findViewById(view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName()));
        return found != null && found.isShown() ? found : null;
    }

    /** Whether a text shown in the tree holds the part. */
    static boolean showsPart(View view, String part) {
        // A substring match, unlike AppLauncher.showsText, which needs the whole text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        // The children are searched depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsPart(((ViewGroup) view).getChildAt(i), part)) {
                return true;
            }
        }
        return false;
    }

    static void click(View view, String text) {
        // Every TextView in the tree whose text equals the given text is clicked; the walk does
        // not stop at a match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The titles of a stand-in's news list. */
    static Set<String> titles(JsonArray list) {
        // The titles as a set, so repeats count once.
        Set<String> titles = new HashSet<>();
        // Each item's title, read as a string.
        list.forEach(n -> titles.add(n.getAsJsonObject().get("title").getAsString()));
        return titles;
    }

    /** The stand-in's news, asked for as the app asks (POST /api/news/newsInfo). */
    static JsonObject newsInfo(long id) {
        // The answer's news object, or null when it has none.
        return post("api/news/newsInfo", "{\"newsId\":" + id + "}").getAsJsonObject("news");
    }

    /** The data of the stand-in's answer to a POST, as the app asks. */
    static JsonObject post(String path, String body) {
        // Without a token, so the request carries no token header.
        return post(path, body, null);
    }

    /** The same, in the session of the token (the app's, when it is the app's token). */
    static JsonObject post(String path, String body, String token) {
        try {
            // The path is appended to the base URL directly, so the property must end in "/" for
            // "api/news/newsInfo" to form a valid path.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
            // Every request is a POST, the method the app uses.
            c.setRequestMethod("POST");
            if (token != null) {
                // The token header is sent only when one is given.
                c.setRequestProperty("token", token);
            }
            // Output must be enabled before the body is written.
            c.setDoOutput(true);
            // The body is written as UTF-8, and the stream is closed to send it.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for an error status, which ends up in the
            // IllegalStateException below.
            try (InputStream in = c.getInputStream()) {
                // The answer is read whole and parsed; its data object is returned, or null when
                // it has none.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data");
            }
        } catch (IOException e) {
            // IO failures are wrapped as an unchecked exception, so lambdas passed to
            // Screens.waitFor can call post.
            throw new IllegalStateException(e);
        }
    }
}
