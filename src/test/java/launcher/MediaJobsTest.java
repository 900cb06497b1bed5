package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewpager2.widget.ViewPager2;
import app.newssearch.SearchViewModel;
import com.telrenia.android.localnews.model.NewsLiveData;
import com.telrenia.android.localnews.model.NewsModel;
import com.telrenia.android.localnews.service.AudioService;
import com.telrenia.android.localnews.ui.news.search.SearchActivity;
import com.telrenia.android.localnews.ui.video.VideoDetailActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import ui.home.video.BaseVideoFragment;
import ui.home.video.VideoItem;

/** The media jobs against the backend stand-in: short videos, listening, search, followed media. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    static {
        Screens.startBackend();
    }

    private static BaseVideoFragment videoPage(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseVideoFragment && f.isVisible()) {
                return (BaseVideoFragment) f;
            }
        }
        return null;
    }

    @Test
    public void videoTabListsStandInVideosAndDetailPlays() {
        Activity main = AppLauncher.startToMain(false);
        AppLauncher.selectTab(main, "navigation_video");
        BaseVideoFragment tab = videoPage(main);
        assertTrue(Screens.waitFor(() -> !tab.isListEmpty(), 10000));
        VideoItem first = tab.getVideoAdapter().getItems().get(0);
        assertEquals("video", first.getNews().getType());
        assertTrue(first.getNews().getVideoId().startsWith(System.getProperty("api.base.url") + "video/"));

        VideoDetailActivity.Launcher.launch(main, first.getNews().getNewsId(), "Test");
        Activity detail = Screens.open(Screens.nextStarted(main));
        BaseVideoFragment page = videoPage(detail);
        assertTrue(Screens.waitFor(() -> page.getVideoAdapter().getPlayer() != null, 10000));
        ExoPlayer player = page.getVideoAdapter().getPlayer();
        MediaItem item = player.getCurrentMediaItem();
        assertEquals(first.getNews().getVideoId(), item.localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void listeningStartsAudioServiceOnTheDaysList() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity listen = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.home.news.ListenNewsActivity"));
        assertTrue(Screens.waitFor(() -> AppLauncher.listWithItems(listen.getWindow().getDecorView()) != null, 10000));
        AppLauncher.click(listen, "iv_play_breaking");
        Intent[] service = new Intent[1];
        // The SDKs start services of their own (the ad id's, measurement's) meanwhile; they are passed over.
        assertTrue(Screens.waitFor(() -> {
            while ((service[0] = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (service[0].getComponent() != null
                        && AudioService.class.getName().equals(service[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, 10000));
        assertFalse(AudioService.Companion.getNewsList().isEmpty());
        assertEquals(1, AudioService.Companion.getAudioType());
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
            titles.add(((NewsModel.SearchNewsItem) row).getNews().getTitle());
        }
        assertTrue(titles.stream().allMatch(title -> title.contains("Marathon")));
        // The News page and the All page draw them.
        ViewPager2 pages = (ViewPager2) AppLauncher.byName(search, "pager_result");
        for (int page : new int[]{1, 3}) {
            pages.setCurrentItem(page, false);
            assertTrue("page " + page + " shows the matches", Screens.waitFor(
                    () -> AppLauncher.showsText(search.getWindow().getDecorView(), titles), 10000));
        }
        // The key searched for is kept first in the history.
        assertEquals("Marathon", model.getRepository().searchLocalHistory().get(0));
    }

    @Test
    public void searchHistoryKeepsTenNewestDistinctKeysAcrossScreens() {
        SearchViewModel model = new SearchViewModel();
        for (int i = 0; i < 12; i++) {
            model.addData("key" + i);
        }
        model.addData("key5");
        SearchViewModel next = new SearchViewModel();
        next.load();
        java.util.List<String> history = next.getHistoryLiveData().getValue();
        assertEquals(10, history.size());
        assertEquals("key5", history.get(0));
        assertEquals("key11", history.get(1));
        assertEquals(1, Collections.frequency(history, "key5"));
        next.clearHistory();
        new SearchViewModel().load();
        assertTrue(new SearchViewModel().getRepository().searchLocalHistory().isEmpty());
    }

    @Test
    public void followedMediaIsListedUnderFollowedMedia() {
        Activity home = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.news.media.MediaHomeActivity")
                .putExtra("intent_media", 11));
        Screens.settle(1000);
        AppLauncher.click(home, "lly_follow");
        Screens.settle(1000);
        Activity followed = Screens.open(AppLauncher.intent("com.telrenia.android.localnews.ui.me.follow.FollowedMediaActivity"));
        assertTrue(Screens.waitFor(() -> AppLauncher.showsText(followed.getWindow().getDecorView(),
                Collections.singleton("Daily Ledger")), 10000));
    }
}
