/*
 * Robolectric tests that drive the app's media screens against a local test backend: the
 * short-video pager and its players, the YouTube web template, listening with the audio service,
 * keyword and video search, search history, and following media. The static block starts the
 * backend once when the class loads, before any test, and each test builds its own screens through
 * AppLauncher and Screens. post sends JSON straight to the backend with the app's token, either to
 * set up server state first (a favourite) or to check what the server recorded after a tap (favour
 * state, follow count). playing, holder and videoPage read a video page's state so that waits can
 * poll it until the screen catches up.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import app.bus.EventBusViewModel;
import app.bus.ViewModelHolder;
import app.dialog.AdBlockDialog;
import app.feed.MediaAdapter;
import com.telrenia.android.dailynews.R;
import com.telrenia.android.dailynews.databinding.ListenNewsDetailToolbarBinding;
import com.telrenia.android.localnews.core.eventbus.MediaLoadedEvent;
import com.telrenia.android.localnews.model.CategoryMediaItem;
import com.tencent.mmkv.MMKV;
import androidx.viewpager2.widget.ViewPager2;
import app.feed.VideoPagerAdapter;
import app.newssearch.SearchMediasFragment;
import app.newssearch.SearchVideoFragment;
import app.newssearch.SearchViewModel;
import app.repository.db.NewsRepository;
import app.video.VideoDetailFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrenia.android.localnews.model.News;
import com.telrenia.android.localnews.model.NewsLiveData;
import com.telrenia.android.localnews.model.NewsModel;
import com.telrenia.android.localnews.service.AudioService;
import com.telrenia.android.localnews.ui.home.news.ListenNewsDetailActivity;
import com.telrenia.android.localnews.ui.news.search.SearchActivity;
import com.telrenia.android.localnews.ui.settings.discovery.DiscoveryMediaActivity;
import com.telrenia.android.localnews.ui.video.VideoDetailActivity;
import interceptor.TokenInterceptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import ui.home.video.BaseVideoFragment;
import ui.home.video.VideoItem;
import ui.home.video.VideoTemplateLoader;

/** The media jobs against the backend stand-in: short videos, listening, search, followed media. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    static {
        Screens.startBackend();
    }

    /**
     * Returns the first visible BaseVideoFragment held by the activity's support fragment manager,
     * or null when none is visible yet. The cast means the activity must be a FragmentActivity,
     * otherwise it throws ClassCastException.
     */
    private static BaseVideoFragment videoPage(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseVideoFragment && f.isVisible()) {
                return (BaseVideoFragment) f;
            }
        }
        return null;
    }

    /** The stand-in's answer to a POST of json to path, sent with the app's session token. */
    private static JsonObject post(String path, String json) throws IOException {
        // The path is appended to the api.base.url system property as is, so it carries no leading
        // slash of its own. The request body is always sent as application/json.
        Request request = new Request.Builder().url(System.getProperty("api.base.url") + path)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // A fresh client is built per call with TokenInterceptor, so the request carries the same
        // session as the app. Try-with-resources closes the response once its body has been read;
        // a body that is not a JSON object makes getAsJsonObject throw.
        try (Response response = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build()
                .newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Maps video items to their news ids in order, so they can be compared with the id list the
     * backend answered.
     */
    private static List<Long> newsIds(List<VideoItem> items) {
        List<Long> ids = new ArrayList<>();
        items.forEach(item -> ids.add(item.getNews().getNewsId()));
        return ids;
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView, its first child. This returns null
     * when the page at that adapter position is not laid out or has been recycled.
     */
    private static RecyclerView.ViewHolder holder(BaseVideoFragment page, int position) {
        return ((RecyclerView) page.getBinding().getViewPager().getChildAt(0)).findViewHolderForAdapterPosition(position);
    }

    /** The address the page's player is playing (or about to), or null. */
    private static String playing(BaseVideoFragment page) {
        ExoPlayer player = page.getVideoAdapter().getPlayer();
        // Non-null only while the page's player has a current item and playWhenReady is true, so a
        // paused or released player reads as null. Waits such as shown.equals(playing(tab)) use
        // this to mean "this video is the one playing".
        return player == null || player.getCurrentMediaItem() == null || !player.getPlayWhenReady() ? null
                : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void videoTabListsEveryVideoAndEachSwipePlaysTheShownOne() throws IOException {
        // Favours the second video on the server before the tab loads, then checks that the feed
        // order matches the server, that each swipe plays the shown video and releases the one it
        // left, the favourite toggle, tap-to-pause, and playback in the detail screen.
        Activity main = AppLauncher.startToMain(false);
        List<Long> answered = new ArrayList<>();
        post("api/video/short/feedList", "{}").getAsJsonObject("data").getAsJsonArray("list")
                .forEach(news -> answered.add(news.getAsJsonObject().get("newsId").getAsLong()));
        post("api/user/collection", "{\"newsId\":" + answered.get(1) + ",\"objType\":3}");
        AppLauncher.selectTab(main, "navigation_video");
        BaseVideoFragment tab = videoPage(main);
        List<VideoItem> items = tab.getVideoAdapter().getItems();
        // items is the adapter's live list, so this polls until the feed has loaded and matches
        // the server's ids exactly, with no extra or missing entries.
        assertTrue(Screens.waitFor(() -> newsIds(items).equals(answered), 10000));
        assertTrue(Screens.waitFor(() -> items.get(0).getNews().getVideoId().equals(playing(tab)), 10000));
        // Visits positions 1 and 2 only, so the feed must return at least three videos.
        for (int position = 1; position <= 2; position++) {
            // false jumps without a smooth scroll, so the page switches at once rather than
            // animating through.
            tab.getBinding().getViewPager().setCurrentItem(position, false);
            String shown = items.get(position).getNews().getVideoId();
            assertTrue(Screens.waitFor(() -> shown.equals(playing(tab)), 5000));
            VideoPagerAdapter.ExoVideoViewHolder left = (VideoPagerAdapter.ExoVideoViewHolder) holder(tab, position - 1);
            // The page just left must either have been recycled (null holder) or have released its
            // player and dropped any pending resume, so two videos never play at once.
            assertTrue(left == null || left.getPlayer() == null && !left.getPendingResume());
            if (position == 1) {
                // The favourite state of the shown video comes from the stand-in.
                View mark = ((VideoPagerAdapter.ExoVideoViewHolder) holder(tab, 1)).getBinding().commonAction.ivCollection;
                assertTrue(Screens.waitFor(mark::isSelected, 5000));
                // A tap on the mark takes the video out of the favourites, another puts it back.
                mark.performClick();
                assertTrue(Screens.waitFor(() -> !mark.isSelected(), 5000));
                // Confirms the first tap reached the server, not just the view: isFavor must now
                // be false for that news id.
                assertFalse(post("api/user/checkCollection", "{\"newsId\":" + answered.get(1) + ",\"objType\":3}")
                        .getAsJsonObject("data").get("isFavor").getAsBoolean());
                mark.performClick();
                assertTrue(Screens.waitFor(mark::isSelected, 5000));
            }
        }
        // A tap pauses the shown video, the next one plays it again.
        VideoPagerAdapter.ExoVideoViewHolder shown = (VideoPagerAdapter.ExoVideoViewHolder) holder(tab, 2);
        shown.itemView.performClick();
        // A pause clears playWhenReady, so playing returns null, and it must not leave a resume
        // pending.
        assertTrue(Screens.waitFor(() -> playing(tab) == null && !shown.getPendingResume(), 2000));
        assertEquals(View.VISIBLE, shown.getBinding().lottiePause.getVisibility());
        shown.itemView.performClick();
        // The second tap resumes: the player plays again and the holder marks a resume as pending.
        assertTrue(Screens.waitFor(() -> playing(tab) != null && shown.getPendingResume(), 2000));

        // Opens the detail screen for the first video; the detail's own pager must start with that
        // video playing.
        VideoDetailActivity.Launcher.launch(main, items.get(0).getNews().getNewsId(), "Test");
        BaseVideoFragment page = videoPage(Screens.open(Screens.nextStarted(main)));
        assertTrue(Screens.waitFor(() -> items.get(0).getNews().getVideoId().equals(playing(page)), 10000));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachVideoSwipedToPlaysAlsoAfterTheAdFreeOfferIsClosed() {
        // Swipes through every video with the ad-free offer due, closes the offer when it shows,
        // and checks each swiped-to video still plays, that each title clears the main screen's
        // post button, and that the offer shows exactly once.
        Activity main = AppLauncher.startToMain(false);
        // The offer comes at the sixth page of the day's switches.
        MMKV.defaultMMKV().removeValueForKey("key_vip_guide_last_show_time");
        // switchCount is a static counter that survives across tests in the same process, so it is
        // reset for the sixth-switch trigger to land on a known page.
        BaseVideoFragment.switchCount = 0;
        AppLauncher.selectTab(main, "navigation_video");
        BaseVideoFragment tab = videoPage(main);
        List<VideoItem> items = tab.getVideoAdapter().getItems();
        // More than six items are needed for the loop to reach the page where the offer appears.
        assertTrue(Screens.waitFor(() -> items.size() > 6 && playing(tab) != null, 10000));
        int offers = 0;
        for (int position = 1; position < items.size(); position++) {
            // A smooth setCurrentItem here, unlike the first test, so each swipe counts as a
            // normal page switch.
            tab.getBinding().getViewPager().setCurrentItem(position);
            Screens.settle(500);
            // The offer is shown as a child fragment of the video tab; each one found is closed by
            // its close button and counted.
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof AdBlockDialog) {
                    ((AdBlockDialog) f).getDialog().findViewById(R.id.mb_close).performClick();
                    offers++;
                }
            }
            String shown = items.get(position).getNews().getVideoId();
            // The message carries the 1-based page number, so a failure names the page that did
            // not play after the offer.
            assertTrue("page " + (position + 1), Screens.waitFor(() -> shown.equals(playing(tab)), 5000));
            // The main screen's post button stands clear of the page's title.
            TextView title = holder(tab, position).itemView.findViewById(R.id.tv_title);
            int[] at = new int[2], post = new int[2];
            title.getLocationOnScreen(at);
            AppLauncher.byName(main, "iv_post").getLocationOnScreen(post);
            // The title's text bottom (its bottom edge minus bottom padding) must be at or above
            // the post button's top on screen. NATIVE graphics mode and the 360x720dp qualifier
            // give real positions for this comparison.
            assertTrue("page " + (position + 1) + "'s title reads whole", at[1] + title.getHeight() - title.getPaddingBottom() <= post[1]);
        }
        // Swiping past the trigger page must produce exactly one offer, not one per later page.
        assertEquals(1, offers);
    }

    @Test
    public void aVideoOpenedFromSearchShowsItAndSwipesToTheOtherResults() {
        // Opens search with a default key, checks the media row layout on the first page, moves to
        // the video results, checks their layout, then opens a result and checks the detail pager
        // holds the same list and plays the tapped one.
        SearchActivity search = (SearchActivity) Screens.open(AppLauncher.intent(SearchActivity.class.getName())
                .putExtra("INTENT_KEY_DEFAULT_SEARCH_KEY", "market"));
        // Its first page, Media, reads each row icon, name, then a Follow a finger can hit.
        View[] media = new View[1];
        assertTrue(Screens.waitFor(() -> search.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SearchMediasFragment && f.getView() != null
                        && (media[0] = ((RecyclerView) f.getView().findViewById(R.id.rv_list)).getChildAt(0)) != null), 10000));
        View icon = media[0].findViewById(R.id.iv_media_icon), name = media[0].findViewById(R.id.tv_media), follow = media[0].findViewById(R.id.tv_follow);
        // Icon, name and Follow must sit left to right without overlap, and Follow must be at
        // least 48dp tall; density converts 48dp to pixels, for example 96px at xhdpi.
        assertTrue("icon, name, Follow on a line", icon.getRight() <= name.getLeft() && name.getRight() <= follow.getLeft()
                && follow.getHeight() >= 48 * search.getResources().getDisplayMetrics().density);
        ((ViewPager2) AppLauncher.byName(search, "pager_result")).setCurrentItem(2, false);
        RecyclerView[] list = new RecyclerView[1];
        View[] tab = new View[1];
        // Waits for the video fragment's view and a list with at least two results, since the test
        // opens result 1 and then swipes back to result 0.
        assertTrue(Screens.waitFor(() -> search.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SearchVideoFragment && (tab[0] = f.getView()) != null
                        && (list[0] = AppLauncher.listWithItems(f.getView())) != null
                        && list[0].getAdapter().getItemCount() >= 2), 10000));
        // The results take their page, and each shows its cover across its column.
        assertTrue("the results take a part of their page", list[0].getHeight() * 10 >= tab[0].getHeight() * 9);
        View first = list[0].findViewHolderForAdapterPosition(0).itemView;
        View cover = first.findViewById(R.id.iv_cover);
        // The cover spans the tile's full width and is taller than half of it.
        assertTrue("the cover has a size", cover.getWidth() == first.getWidth() && cover.getHeight() > first.getWidth() / 2);
        // The like count carries the like picture; the texts keep 8dp off the tile's sides.
        TextView like = first.findViewById(R.id.tv_like), title = first.findViewById(R.id.tv_title);
        float dp = search.getResources().getDisplayMetrics().density;
        // Index 0 of the relative compound drawables is the start drawable, the picture before the
        // like count.
        assertTrue("the like count has its picture", like.getCompoundDrawablesRelative()[0] != null);
        assertTrue("the texts keep off the tile's sides", like.getLeft() >= 8 * dp && title.getLeft() >= 8 * dp
                && title.getRight() <= first.getWidth() - 8 * dp);
        // The result list is read before the tap so the detail pager can be checked against the
        // same news in the same order.
        List<News> results = search.getViewModel().getNewsListLiveData().getValue();
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        BaseVideoFragment page = videoPage(Screens.open(Screens.nextStarted(search)));
        List<Long> resultIds = new ArrayList<>();
        results.forEach(news -> resultIds.add(news.getNewsId()));
        // The detail page must hold exactly the search results and start on the tapped one, index
        // 1.
        assertTrue(Screens.waitFor(() -> newsIds(page.getVideoAdapter().getItems()).equals(resultIds)
                && results.get(1).getVideoId().equals(playing(page)), 10000));
        // Swiping back to index 0 must switch playback to the first result.
        page.getBinding().getViewPager().setCurrentItem(0, false);
        assertTrue(Screens.waitFor(() -> results.get(0).getVideoId().equals(playing(page)), 5000));
    }

    @Test
    public void aYouTubeVideoPlaysInTheVideoTemplateWithItsSeekBar() throws InterruptedException {
        // Saves a video news with a YouTube address into the local repository, opens the detail
        // screen on it, and drives the web template's play handshake, seek bar and pause through
        // the WebView shadow.
        News video = new News();
        video.setNewsId(9901L);
        video.setObjType(3);
        video.setTitle("Harbour tour");
        video.setVideoId("https://www.youtube.com/watch?v=yt9901");
        // saveNews is a suspend function; runBlocking passes its continuation as done, so the news
        // is stored before the screen that reads it by id is opened.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> NewsRepository.Companion.getInstance().saveNews(video, false, false, done));
        BaseVideoFragment page = videoPage(Screens.open(AppLauncher.intent(VideoDetailActivity.class.getName())
                .putExtra("intent_news_id", 9901L).putExtra("intent_detail_fragment", VideoDetailFragment.class.getName())));
        assertTrue(Screens.waitFor(() -> holder(page, 0) != null, 10000));
        VideoPagerAdapter.WebViewVideoViewHolder web = (VideoPagerAdapter.WebViewVideoViewHolder) holder(page, 0);
        ShadowWebView view = Shadows.shadowOf(web.getBinding().webView);
        // The template HTML loaded into the WebView must embed the video id taken from the saved
        // address.
        assertTrue(view.getLastLoadDataWithBaseURL().data.contains("videoId: 'yt9901'"));
        // The page is asked to play until its player takes the call.
        assertEquals("javascript:play()", view.getLastEvaluatedJavascript());
        // Answering the last play call with "true" stands for the player accepting it, which must
        // cancel the retry timer job.
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(web.getTimerJob().isCancelled());
        // The page plays an 11:40 video: the seek bar counts tenths of a second; a drag shows the
        // time and sends the released second to the page; so long a video is reported once.
        web.onStateChange(1, 700f);
        Screens.settle(200);
        SeekBar seekBar = web.getBinding().seekBar;
        assertEquals(7000, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // 1250 tenths is 125 seconds, shown as 2:05 against the 11:40 total; releasing the drag
        // sends seekTo with the whole second 125.
        seekBar.setProgress(1250);
        drag.onProgressChanged(seekBar, 1250, true);
        assertEquals("2:05/11:40", web.getBinding().tvTime.getText().toString());
        drag.onStopTrackingTouch(seekBar);
        assertEquals("javascript:seekTo(125)", view.getLastEvaluatedJavascript());
        // The template loader records the id of a video this long, the one-time report the comment
        // above describes.
        assertTrue(VideoTemplateLoader.INSTANCE.getIds().contains(9901L));
        // A tap while it plays pauses the page.
        web.getBinding().touchView.performClick();
        assertEquals("javascript:pause()", view.getLastEvaluatedJavascript());
        Screens.assertBackCloses(page.requireActivity(), "iv_back");
    }

    @Test
    public void listeningStartsAudioServiceOnTheDaysList() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity listen = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.home.news.ListenNewsActivity"));
        assertTrue(Screens.waitFor(() -> AppLauncher.listWithItems(listen.getWindow().getDecorView()) != null, 10000));
        AppLauncher.click(listen, "iv_play_breaking");
        // audioStarted drains the queue of started services, so only services started since the
        // last check are seen.
        assertTrue(Screens.waitFor(() -> audioStarted(app), 10000));
        assertFalse(AudioService.Companion.getNewsList().isEmpty());
        // 1 is the audio type the breaking list's play control is expected to set.
        assertEquals(1, AudioService.Companion.getAudioType());
    }

    @Test
    public void listeningSpeaksEveryParagraphOfALongNews() {
        // Two paragraphs too long for one chunk together, one too long for a chunk alone, and a short one.
        String[] paragraphs = {"a".repeat(600), "b".repeat(600), "c".repeat(1200), "The end."};
        // A news of four paragraphs is set as the service's list before create, so create builds
        // the text chunks from it.
        News news = new News();
        news.setNewsId(9902L);
        news.setTitle("Long read");
        news.setContent("<p>" + String.join("</p><p>", paragraphs) + "</p>");
        AudioService.Companion.setNewsList(Collections.singletonList(news));
        Robolectric.buildService(AudioService.class).create();
        // Chunks are joined with spaces and each paragraph is looked for from where the previous
        // one was found, so all must appear in order and unbroken; a paragraph split at a chunk
        // boundary would have a space inserted and not be found.
        String spoken = String.join(" ", AudioService.Companion.getTextChunks());
        int at = 0;
        for (String paragraph : paragraphs) {
            at = spoken.indexOf(paragraph, at);
            assertTrue(paragraph.charAt(0) + "... is not spoken", at >= 0);
        }
    }

    @Test
    public void listeningWithoutNoticePermissionAsksForIt() {
        // A user who has not been asked today and has not granted the notification permission.
        MMKV.defaultMMKV().removeValueForKey("key_last_app_request_notice_permission_time");
        Activity listen = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.home.news.ListenNewsActivity"));
        assertTrue(Screens.waitFor(() -> AppLauncher.listWithItems(listen.getWindow().getDecorView()) != null, 10000));
        AppLauncher.click(listen, "iv_play_breaking");
        assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(listen) instanceof app.dialog.NotificationPermissionDialog2, 5000));
        // Lets the dialog's view finish laying out before its allow button is clicked.
        Screens.settle(300);
        AppLauncher.shownDialog(listen).requireView().findViewById(R.id.tv_notification_allow).performClick();
        // Allow shows the system prompt for the permission, not the settings screen.
        assertTrue("allow does not ask for the permission", Screens.waitFor(() -> {
            // The shadow records the last requestPermissions call; it must include
            // POST_NOTIFICATIONS, which the system settings screen would not record.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(listen).getLastRequestedPermission();
            return asked != null && java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS);
        }, 5000));
    }

    /** Whether AudioService was started; the SDKs start services of their own (the ad id's, measurement's), passed over. */
    private static boolean audioStarted(Application app) {
        // getNextStartedService removes each intent it returns, so this loop consumes the queue; a
        // later call only sees services started afterwards.
        for (Intent service; (service = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null && AudioService.class.getName().equals(service.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The shown TextViews with words under view, buttons left out. */
    private static void shownTexts(View view, List<TextView> texts) {
        // An invisible or gone view ends the walk, skipping its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so it is tested for first to leave buttons out; empty TextViews
        // are skipped too, and a TextView is never walked into as a group.
        if (view instanceof TextView && !(view instanceof android.widget.Button) && ((TextView) view).length() > 0) {
            texts.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                shownTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Builds the view's bounds in screen coordinates from its on-screen top left and its size, for
     * overlap and containment checks across windows.
     */
    private static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMorningBriefingListsItsNews() {
        // Opens the morning briefing from the listen screen and checks row height, the header play
        // control, the top bar's single row and VIP animation, and the ad-free dialog's placement
        // and text fit.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity listen = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.home.news.ListenNewsActivity"));
        assertTrue(Screens.waitFor(() -> AppLauncher.listWithItems(listen.getWindow().getDecorView()) != null, 10000));
        AppLauncher.click(listen, "tv_breaking");
        Activity briefing = Screens.open(AppLauncher.awaitStarted(listen, 5000));
        RecyclerView list = (RecyclerView) AppLauncher.byName(briefing, "list_listen_news_detail");
        assertTrue(Screens.waitFor(() -> list.getChildCount() > 0, 10000));
        // A row is as tall as its content, with no spinner of its own.
        View row = list.getChildAt(0);
        // A row under a fifth of the window's height counts as sized to its content; for example
        // 1440px tall at xhdpi allows under 288px.
        assertTrue("a row is as tall as its content", row.getHeight() < briefing.getWindow().getDecorView().getHeight() / 5);
        assertTrue(row.findViewById(R.id.loading) == null);
        // The header's play control starts the briefing.
        View top = AppLauncher.byName(briefing, "rl_top");
        assertTrue("the header shows", top.isShown() && top.getHeight() > 0);
        top.performClick();
        assertTrue(Screens.waitFor(() -> audioStarted(app), 10000));
        // Its top bar holds back, the date beside it and the VIP card at the end, in one row.
        ListenNewsDetailToolbarBinding bar = ((ListenNewsDetailActivity) briefing).getBinding2();
        assertTrue("one bar", bar.tvTitle.getTop() < bar.actionBack.getBottom() && bar.cardVip.getTop() < bar.actionBack.getBottom());
        assertTrue("the date beside back", bar.tvTitle.getLeft() > bar.actionBack.getRight() && bar.cardVip.getLeft() >= bar.tvTitle.getRight());
        // The VIP card's animation is checked to have loaded a composition with at least one
        // layer.
        assertTrue("the VIP card shows its picture", Screens.waitFor(() -> bar.ivVip.getComposition() != null && !bar.ivVip.getComposition().getLayers().isEmpty(), 5000));
        // It offers the ad-free dialog on the dialog card in the middle of the screen, its close
        // clear of the words and each text whole. Windows are placed at their own size by their
        // gravity, as on a device (Robolectric puts every window at the screen's top left).
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        try {
            bar.cardVip.performClick();
            assertTrue(Screens.waitFor(() -> AppLauncher.shownDialog(briefing) instanceof AdBlockDialog, 5000));
            Screens.settle(500);
            View card = AppLauncher.shownDialog(briefing).requireView();
            assertTrue("the dialog stands on the card", card.getBackground() instanceof android.graphics.drawable.GradientDrawable);
            android.graphics.Rect box = onScreen(card);
            android.util.DisplayMetrics screen = card.getResources().getDisplayMetrics();
            // Doubling the centre avoids halving the screen size: horizontal allows 1px either
            // way, vertical allows a tenth of the height on the doubled value, which is 72px
            // either way on a 1440px screen.
            assertTrue("the card is in the middle of the screen " + box, Math.abs(2 * box.centerX() - screen.widthPixels) <= 2
                    && Math.abs(2 * box.centerY() - screen.heightPixels) <= screen.heightPixels / 10);
            android.graphics.Rect close = onScreen(card.findViewById(R.id.mb_close));
            List<TextView> texts = new ArrayList<>();
            shownTexts(card, texts);
            for (TextView text : texts) {
                android.graphics.Rect at = onScreen(text);
                String words = text.getText().toString();
                assertFalse("the close covers '" + words + "'", android.graphics.Rect.intersects(close, at));
                assertTrue("'" + words + "' is cut by the card", box.contains(at));
                android.text.Layout lines = text.getLayout();
                // The laid-out text height must fit within the view's height less its compound top
                // and bottom padding, so no line is cut off vertically.
                assertTrue("'" + words + "' is cut", lines.getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
                for (int i = 0; i < lines.getLineCount(); i++) {
                    // No line may be ellipsized, and each line's width must fit the content width
                    // with 1px of rounding slack.
                    assertTrue("'" + words + "' is cut", lines.getEllipsisCount(i) == 0 && lines.getLineWidth(i)
                            <= text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight() + 1);
                }
            }
            // "Go ad free" is drawn in a gradient whose two ends both read on the white card.
            TextView tip = card.findViewById(R.id.tv_vip_tip);
            // Reads the shader's colour ends by reflection and requires each to reach a contrast
            // of 4.5 against white, the ratio used for normal text.
            for (long end : (long[]) org.robolectric.util.ReflectionHelpers.getField(tip.getPaint().getShader(), "mColorLongs")) {
                assertTrue("the tip reads on white", androidx.core.graphics.ColorUtils.calculateContrast(android.graphics.Color.toArgb(end), android.graphics.Color.WHITE) >= 4.5);
            }
            card.findViewById(R.id.mb_close).performClick();
            Screens.settle(500);
        } finally {
            // Cleared here, after the close tap and settle, so the dialog's dismissal still uses
            // requested sizes.
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
        Screens.assertBackCloses(briefing, "action_back");
    }

    @Test
    public void keywordSearchReturnsTheStandInsMatches() {
        Intent intent = AppLauncher.intent(SearchActivity.class.getName())
                .putExtra("INTENT_KEY_DEFAULT_SEARCH_KEY", "Marathon");
        SearchActivity search = (SearchActivity) Screens.open(intent);
        SearchViewModel model = search.getViewModel();
        assertTrue(Screens.waitFor(() -> model.getNewsLiveData().getValue() != null
                && !model.getNewsLiveData().getValue().getNews().isEmpty(), 10000));
        NewsLiveData result = model.getNewsLiveData().getValue();
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (NewsModel row : result.getNews()) {
            // Each row is cast to SearchNewsItem, so any other row type in the result would throw
            // here.
            titles.add(((NewsModel.SearchNewsItem) row).getNews().getTitle());
        }
        // allMatch is true on an empty set, which is why the wait above requires a non-empty
        // result.
        assertTrue(titles.stream().allMatch(title -> title.contains("Marathon")));
        // The News page and the All page draw them.
        ViewPager2 pages = (ViewPager2) AppLauncher.byName(search, "pager_result");
        int screen = search.getWindow().getDecorView().getHeight();
        assertTrue("the results take most of the screen", pages.getHeight() > screen * 2 / 3);
        assertTrue("their tabs above them", AppLauncher.byName(search, "tbl_result").getBottom() <= pages.getTop());
        // Pages 1 and 3 of pager_result are the ones this test expects to draw the news matches.
        for (int page : new int[]{1, 3}) {
            pages.setCurrentItem(page, false);
            assertTrue("page " + page + " shows the matches", Screens.waitFor(
                    () -> AppLauncher.showsText(search.getWindow().getDecorView(), titles), 10000));
            // The pager's inner RecyclerView holds one holder per page, so the holder at the page
            // index is that page's view.
            View shown = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
            View row = FeedJobsTest.row(AppLauncher.listWithItems(shown), child -> AppLauncher.showsText(child, titles));
            // A row under a third of the screen's height counts as sized to its content.
            assertTrue("a row is as tall as its content", row.getHeight() < screen / 3);
        }
        // The key searched for is kept first in the history.
        assertEquals("Marathon", model.getRepository().searchLocalHistory().get(0));
        Screens.assertBackCloses(search, "iv_back");
    }

    @Test
    public void searchHistoryKeepsTenNewestDistinctKeysAcrossScreens() {
        // Adds key0 to key11, then key5 again, and reads the history back through a new model to
        // check it is stored, not just kept in memory.
        SearchViewModel model = new SearchViewModel();
        for (int i = 0; i < 12; i++) {
            model.addData("key" + i);
        }
        model.addData("key5");
        SearchViewModel next = new SearchViewModel();
        next.load();
        java.util.List<String> history = next.getHistoryLiveData().getValue();
        // Of 13 adds, key5 moves to the front instead of repeating, key11 is the next newest, and
        // the list is cut to 10 entries, so key0, key1 and key2 drop out.
        assertEquals(10, history.size());
        assertEquals("key5", history.get(0));
        assertEquals("key11", history.get(1));
        assertEquals(1, Collections.frequency(history, "key5"));
        // Clearing through one model must leave the stored history empty for a model created
        // afterwards.
        next.clearHistory();
        new SearchViewModel().load();
        assertTrue(new SearchViewModel().getRepository().searchLocalHistory().isEmpty());
    }

    @Test
    public void followingAMediaCountsItUnderTheMeTabsFollowing() {
        // Follows media 16 from its home page, then polls the server's follow count until it is
        // above zero and the me tab shows the same number.
        Activity main = AppLauncher.startToMain(false);
        Activity home = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.news.media.MediaHomeActivity")
                .putExtra("intent_media", 16));
        Screens.settle(1000);
        AppLauncher.click(home, "lly_follow");
        AppLauncher.selectTab(main, "navigation_me");
        TextView following = (TextView) AppLauncher.byName(main, "follow_num");
        // The media the user follows, as the stand-in counts them (not the media's followers).
        assertTrue(Screens.waitFor(() -> {
            int follows = FeedJobsTest.post("api/user/homePage", "{}", FeedJobsTest.token()).get("followMediaCount").getAsInt();
            // follows greater than zero keeps a 0 shown before the follow from passing the check.
            return follows > 0 && following.getText().toString().equals(String.valueOf(follows));
        }, 10000));
    }

    @Test
    public void followedMediaIsListedUnderFollowedMedia() {
        // Opens media 11's home page, waits until its news list is laid out with a visible row,
        // follows it, then expects the followed-media screen to list it by the expected name.
        Activity home = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.news.media.MediaHomeActivity")
                .putExtra("intent_media", 11));
        // Its news are listed under its header, in sight.
        assertTrue("the media's news show", Screens.waitFor(() -> {
            RecyclerView news = AppLauncher.listWithItems(AppLauncher.byName(home, "pager"));
            return news != null && news.getHeight() > 0 && news.getChildCount() > 0 && news.getChildAt(0).getHeight() > 0;
        }, 10000));
        AppLauncher.click(home, "lly_follow");
        Screens.settle(1000);
        Activity followed = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.me.follow.FollowedMediaActivity"));
        assertTrue(Screens.waitFor(() -> AppLauncher.showsText(followed.getWindow().getDecorView(),
                Collections.singleton("Daily Ledger")), 10000));
        // Its back control shows the back placeholder and closes it.
        Screens.assertBackCloses(home, "iv_back");
    }

    @Test
    public void discoveryListsTheMediaOfTheFirstTopCategoryByCategory() {
        // Checks the discovery screen's first top category groups and their media, category row
        // height, that a follow from a row raises the me tab's count by one, and that media 17's
        // home page then shows the following label.
        Activity main = AppLauncher.startToMain(false);
        Activity discovery = Screens.open(new Intent(main, DiscoveryMediaActivity.class));
        RecyclerView list = discovery.findViewById(R.id.rv_media_list);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        // "News" comes first: its Local and Politics media
        List<CategoryMediaItem> groups = ((MediaAdapter) list.getAdapter()).getCategoryItems();
        assertEquals(List.of("Local", "Politics"), groups.stream().map(CategoryMediaItem::getTitle).toList());
        assertEquals(2, groups.get(0).getMedias().size());
        assertEquals("Capitol Wire", groups.get(1).getMedias().get(0).getMediaName());
        // Its category rows are a finger high.
        RecyclerView categories = discovery.findViewById(R.id.rv_category);
        assertTrue(Screens.waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null, 5000));
        assertTrue(categories.findViewHolderForAdapterPosition(0).itemView.getHeight() >= 48 * discovery.getResources().getDisplayMetrics().density);
        // Following one from its row counts it under the me tab's Following and on its home page.
        AppLauncher.selectTab(main, "navigation_me");
        TextView following = (TextView) AppLauncher.byName(main, "follow_num");
        // The row is found and the count read before the tap, so the expected value is exactly one
        // more than the server count at that moment.
        View row = FeedJobsTest.row(list, child -> AppLauncher.showsText(child, Collections.singleton("Valley Video")));
        int before = FeedJobsTest.post("api/user/homePage", "{}", FeedJobsTest.token()).get("followMediaCount").getAsInt();
        row.findViewById(R.id.tv_follow).performClick();
        assertTrue(Screens.waitFor(() -> following.getText().toString().equals(String.valueOf(before + 1)), 10000));
        Activity home = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.news.media.MediaHomeActivity")
                .putExtra("intent_media", 17));
        assertTrue(Screens.waitFor(() -> AppLauncher.showsText(home.getWindow().getDecorView(),
                Collections.singleton(home.getString(R.string.App_Following))), 10000));
    }

    @Test
    public void discoveryUnfollowsAfterAMediaSync() {
        // Posts a sticky media-loaded event while discovery is open, then checks that follow and a
        // second tap to unfollow still change the server count by one each way.
        Activity main = AppLauncher.startToMain(false);
        Activity discovery = Screens.open(new Intent(main, DiscoveryMediaActivity.class));
        RecyclerView list = discovery.findViewById(R.id.rv_media_list);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        // A media sync ends while the page is open, as NewsMediaRequestTask tells it.
        ((EventBusViewModel) ViewModelHolder.INSTANCE.getViewModel()).postSticky(false, MediaLoadedEvent.class.getName(), new MediaLoadedEvent());
        Screens.settle(1000);
        int before = FeedJobsTest.post("api/user/homePage", "{}", FeedJobsTest.token()).get("followMediaCount").getAsInt();
        FeedJobsTest.row(list, child -> AppLauncher.showsText(child, Collections.singleton("Capitol Wire"))).findViewById(R.id.tv_follow).performClick();
        // The follow must raise the server's count by exactly one before the second tap.
        assertTrue(Screens.waitFor(() -> FeedJobsTest.post("api/user/homePage", "{}", FeedJobsTest.token()).get("followMediaCount").getAsInt() == before + 1, 10000));
        // A second tap, once the answer is in, unfollows it.
        Screens.settle(1000);
        // The row is looked up again after the settle, since the list may have rebound its rows
        // after the answer arrived.
        FeedJobsTest.row(list, child -> AppLauncher.showsText(child, Collections.singleton("Capitol Wire"))).findViewById(R.id.tv_follow).performClick();
        // After the second tap the server count must return to its value before the follow.
        assertTrue(Screens.waitFor(() -> FeedJobsTest.post("api/user/homePage", "{}", FeedJobsTest.token()).get("followMediaCount").getAsInt() == before, 10000));
    }
}
