/*
 * Exercises the video tab and the player screen against the test server. It covers liking a row
 * and undoing it, and fetching a row's video to a local file. It checks playing, stopping and
 * restarting by tapping, and stopping when the row scrolls out of sight. It also checks that a
 * late download stays out of a view now used by another video, and that opening the player from a
 * news item counts a view. Files for every served video are removed before and after each test, so
 * a leftover file cannot make a fetch look finished.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.dta.News;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * JUnit builds a new test object for each test, so this list is ready before setUp calls
     * clean.
     */
    private final List<JsonObject> videos = AppServer.list("videos");

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        clean();
    }

    @After
    public void clean() {
        for (JsonObject v : videos) {
            new File(FileDownloader.getLocalPath(v.get("id").getAsLong() + ".mp4")).delete();
            // The partial ".temp" file is removed along with the finished one.
            new File(FileDownloader.getLocalPath(v.get("id").getAsLong() + ".mp4.temp")).delete();
        }
    }

    @Test
    @Config(qualifiers = "land") // lower than a row and a half, so that a row can scroll out of sight
    public void tabRowsLikeAndFetchAndPlayTheirVideoWhichStopsWhenScrolledAway() {
        Tabhome home = AppTestSupport.openTabhome();
        home.findViewById(R.id.index_tab4).performClick();
        VideoFragment tab = (VideoFragment) ((MainPagerAdapter) ((HomeViewPager) home
                .findViewById(R.id.tabhomepager)).getAdapter()).getItem(3);
        ListView list = tab.mListView;
        // Child 0 is treated as a header, so the first video row exists only once there are at
        // least two children.
        AppTestSupport.waitFor("the videos", () -> tab.mAdapter.getCount() == videos.size()
                && list.getChildCount() > 1);
        View row = list.getChildAt(1);
        News news = tab.mAdapter.getItem(0);
        // The first adapter item has the title of the last served video, so the tab lists videos
        // in the reverse of the server's order.
        assertEquals(videos.get(videos.size() - 1).get("title").getAsString(),
                ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The like button has the id translateBtn. Each tap flips the toast and the background
        // drawable, and the server's like count is waited on until it reaches 1 and then 0.
        View like = row.findViewById(R.id.translateBtn);
        like.performClick();
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.haoxiaoed, shadowOf(like.getBackground()).getCreatedFromResId());
        AppTestSupport.waitFor("the like at the server", () -> AppServer.ups(news.getId()) == 1);
        like.performClick();
        assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.haoxiao, shadowOf(like.getBackground()).getCreatedFromResId());
        AppTestSupport.waitFor("the unlike at the server", () -> AppServer.ups(news.getId()) == 0);

        // Tapping the row fetches its video. The view gets the local path once the file is there,
        // and the file's size must match the served file named by the item's subtitle.
        list.performItemClick(row, 1, 0);
        VideoPlayView view = (VideoPlayView) row.findViewById(R.id.course_custom_videoplay);
        ShadowVideoView video = shadowOf(view);
        String local = FileDownloader.getLocalPath(news.getId() + ".mp4");
        AppTestSupport.waitFor("the fetched video", () -> local.equals(video.getVideoPath()));
        assertEquals(AppServer.fileBytes(new File(news.getSubtitle()).getName()).length, new File(local).length());
        // The prepared callback is called by hand to let the player start, as no real media is
        // prepared here.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, view.getVisibility());
        // While the video plays, a tap stops it and shows the play icon; the next tap starts it
        // again.
        list.performItemClick(row, 1, 0);
        assertEquals("tapping the playing video stops it", ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility());
        list.performItemClick(row, 1, 0);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Two scrolls of half a row plus one pixel add up to more than a row. For example, a 200
        // px row gives two scrolls of 101, 202 px in all, so position 1 leaves the screen.
        for (int i = 0; i < 2; i++) { // ListView scrolls by less than its height at once
            list.scrollListBy(row.getHeight() / 2 + 1);
        }
        AppTestSupport.waitFor(() -> list.getFirstVisiblePosition() > 1);
        // Leaving the screen must both stop the video and hide its view.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, view.getVisibility());

        tab.mAdapter.getView(1, row, list); // the list reuses the row for the other video
        // Once the row is reused, the adapter's cache must no longer map the first video's id to
        // it.
        assertNotSame(row, tab.mAdapter.getCacheViewByNewsId(news.getId()));
    }

    @Test
    public void aVideoFetchedAfterAnotherWasChosenStaysOutOfTheOthersView() throws InterruptedException {
        Tabhome home = AppTestSupport.openTabhome();
        VideoFragment tab = (VideoFragment) ((MainPagerAdapter) ((HomeViewPager) home
                .findViewById(R.id.tabhomepager)).getAdapter()).getItem(3);
        ListView list = tab.mListView;
        View first = AppTestSupport.row(list, 1);
        View second = AppTestSupport.row(list, 2);
        ShadowVideoView video = shadowOf((VideoPlayView) second.findViewById(R.id.course_custom_videoplay));
        String local = FileDownloader.getLocalPath(tab.mAdapter.getItem(1).getId() + ".mp4");
        list.performItemClick(second, 2, 0);
        AppTestSupport.waitFor("the second video", () -> local.equals(video.getVideoPath()));

        // The server's pace semaphore starts with no permits. The first row and then the second
        // row are tapped before two permits are released, so the first download can finish after
        // the second video was chosen again. The second row's view must keep its own path.
        AppServer.pace = new Semaphore(0);
        list.performItemClick(first, 1, 0);
        list.performItemClick(second, 2, 0);
        AppServer.pace.release(2);
        AppServer.pace = null;
        String fetched = tab.mAdapter.getItem(0).getId() + ".mp4";
        AppTestSupport.waitFor("the first video", () -> FileDownloader.isDownloaded(fetched));
        Thread.sleep(200); // its downloader tells of it right after
        // Idling runs what the downloader posted to the main looper before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(local, video.getVideoPath());
    }

    @Test
    public void toVideoOpensThePlayerOfTheNewsVideoAndCountsAView() {
        News news = new News();
        news.setId(videos.get(0).get("id").getAsLong());
        news.setSubtitle(videos.get(0).get("subtitle").getAsString());
        Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
        // toVideo must start VideoActivity. There the player is given the item's subtitle as its
        // video address and starts at once, and the server's view count for the item reaches 1.
        ForwardHelper.toVideo(news, home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        ShadowVideoView video = shadowOf((VideoPlayView) Robolectric.buildActivity(VideoActivity.class, intent)
                .setup().get().findViewById(R.id.course_custom_videoplay));
        assertEquals(news.getSubtitle(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        AppTestSupport.waitFor("the view at the server", () -> AppServer.views(news.getId()) == 1);
    }
}
