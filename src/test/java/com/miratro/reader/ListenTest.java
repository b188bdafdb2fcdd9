/*
 * Exercises the listening feature end to end under Robolectric. It covers the listen tab's menus
 * grouped under category headers, the category and lesson-list screens, and downloading a lesson's
 * mp3 and its html through FileDownloader with progress, completion and failure. It also covers
 * the player screen driven by ListenService and ListenMgr's MediaPlayer. AppServer.pace is shared
 * state: with no permits, a transfer is held part way, as the download test shows. setUp and the
 * @After clean both release and clear it and delete the lesson's local files, so each test starts
 * with nothing downloaded. Thread.sleep is used only where the app times itself by the real clock.
 */
package com.miratro.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.alert.ConfirmDialog;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.download.DownloadProgressCache;
import com.solvano.xiaoyou.download.DownloadTask;
import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.dta.ListenActicle;
import com.solvano.xiaoyou.dta.ListenMenu;
import com.solvano.xiaoyou.dta.SystemDataMan;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import me.maxwin.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The first listen article AppServer offers; the download and player tests both use it and its
     * mp3 path.
     */
    private final JsonObject article = AppServer.list("listenArticles").get(0);
    private final String mp3 = article.get("mp3path").getAsString();

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        // Running clean before each test as well removes any files or held pace an earlier test
        // left behind.
        clean();
    }

    @After
    public void clean() {
        // The field is cleared before the release, so a transfer woken by the release cannot block
        // on this semaphore again.
        Semaphore pace = AppServer.pace;
        AppServer.pace = null;
        if (pace != null) {
            pace.release(2);
        }
        // Deletes the mp3, the html that goes with it and both partial .temp files, so
        // FileDownloader finds nothing downloaded.
        for (String name : new String[] {mp3, mp3 + ".temp", mp3 + ".html", mp3 + ".html.temp"}) {
            new File(FileDownloader.getLocalPath(name)).delete();
        }
    }

    @Test
    public void tabShowsMenusUnderCategoryHeadersKeepsThemAndOpensTheirScreens() throws InterruptedException {
        // A TreeMap orders categories by String order, so expected is each category followed by
        // its menus in server order.
        TreeMap<String, List<String>> byCategory = new TreeMap<String, List<String>>();
        for (JsonObject m : AppServer.list("listenMenus")) {
            byCategory.computeIfAbsent(m.get("category").getAsString(), c -> new ArrayList<String>())
                    .add(m.get("menuName").getAsString());
        }
        List<String> expected = new ArrayList<String>();
        byCategory.forEach((category, menus) -> {
            expected.add(category);
            expected.addAll(menus);
        });
        Tabhome home = AppTestSupport.openTabhome();
        ListenFragment tab = listenTab(home);
        ListView list = tab.mListView;
        // More than two children means the first category row and at least one menu row are on
        // screen for the clicks below.
        AppTestSupport.waitFor("the menus", () -> tab.mAdapter.getCount() > 0 && list.getChildCount() > 2);
        assertEquals(expected, names(tab.mAdapter));

        // Position 0 is the list's header view, so position 1 is the first category row and
        // position 2 is that category's first menu.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the other tabs' first refreshes
        Thread.sleep(800); // lists refresh at most every 800 ms of the real clock
        ListenCategoryActivity category = AppTestSupport.next(home, ListenCategoryActivity.class);
        AppTestSupport.waitFor("the category's menus", () -> category.mAdapter.getCount() > 0);
        assertEquals(byCategory.firstEntry().getValue(), names(category.mAdapter));
        // The category screen must also end a pull that the data manager refuses.
        assertRefusedPullEnds(category.mListView);

        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent files = shadowOf(home).getNextStartedActivity();
        assertEquals(ListenFileListActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(expected.get(1), ((ListenMenu) files.getSerializableExtra("menu")).getMenuName());

        // With no active network, the listen tab of a freshly built Tabhome must still show the
        // same menus, so they must have been kept from the first load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListenFragment again = listenTab(Robolectric.buildActivity(Tabhome.class).setup().get());
        AppTestSupport.waitFor("the kept menus", () -> again.mAdapter != null && again.mAdapter.getCount() > 0);
        assertEquals(expected, names(again.mAdapter));
    }

    @Test
    public void lessonListAsksThenDownloadsShowingProgressThenOpensTheLesson() throws InterruptedException {
        // The lesson screen is given a menu that carries only the article's menu id.
        ListenMenu menu = new ListenMenu();
        menu.setId(article.get("menuId").getAsLong());
        ActivityController<ListenFileListActivity> controller = Robolectric.buildActivity(ListenFileListActivity.class,
                new Intent(app, ListenFileListActivity.class).putExtra("menu", menu));
        ListenFileListActivity screen = controller.setup().get();
        ListView list = screen.mListView;
        AppTestSupport.waitFor("the lessons", () -> screen.mAdapter.getCount() > 0 && list.getChildCount() > 2);
        assertRefusedPullEnds(screen.mListView);
        View row = list.getChildAt(1);
        long seconds = article.get("mp3TimeComsume").getAsLong();
        assertEquals(article.get("title").getAsString(), text(row, R.id.title));
        // Lesson length is shown as mm:ss; for example, 125 seconds gives 02:05.
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), text(row, R.id.subtitle));
        // createTime is taken as epoch milliseconds and formatted in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(article.get("createTime").getAsLong()),
                text(row, R.id.dateText));
        assertEquals(article.get("downloadCount").getAsString(), text(row, R.id.numText));

        // With no permits, the server holds the transfer, so the partial file and the progress can
        // be seen.
        AppServer.pace = new Semaphore(0);
        list.performItemClick(row, 1, 0);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要下载吗", text(dialog.getWindow().getDecorView(), R.id.confirm_content));
        assertEquals("下载", text(dialog.getWindow().getDecorView(), R.id.confirm_first));
        // Confirms the download; confirm_first is the dialog's first button, whose label is
        // checked just above.
        dialog.findViewById(R.id.confirm_first).performClick();
        File part = new File(FileDownloader.getLocalPath(mp3 + ".temp"));
        // Partial data goes to a .temp file, and the transfer is held once exactly a third of the
        // mp3 has been written.
        AppTestSupport.waitFor("a third of the mp3", () -> part.length() == AppServer.fileBytes(mp3).length / 3);
        Thread.sleep(600); // FileDownloader tells its progress every half second
        // One permit lets the transfer go on, so progress gets reported to the row.
        AppServer.pace.release();
        TextView progress = (TextView) row.findViewById(R.id.downloadProgress);
        AppTestSupport.waitFor("the progress", () -> progress.getVisibility() == View.VISIBLE);
        // Progress must read as a one- or two-digit percent from 1 to 99, so neither 0 nor
        // finished.
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("已下载：[1-9]\\d?%"));
        // Clicking a row whose download is under way starts no second download; it only shows a
        // toast.
        list.performItemClick(row, 1, 0);
        assertEquals("已开始下载,请等待", ShadowToast.getTextOfLatestToast());

        AppServer.pace.release();
        // Finished means both the mp3 and its html exist locally and the progress line is hidden
        // again.
        AppTestSupport.waitFor("both files", () -> FileDownloader.isDownloaded(mp3)
                && FileDownloader.isDownloaded(mp3 + ".html") && progress.getVisibility() == View.GONE);
        list.performItemClick(row, 1, 0);
        Intent lesson = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListenerBrowserActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(mp3, ((ListenActicle) lesson.getSerializableExtra("acticle")).getMp3path());

        View other = list.getChildAt(2); // the list reuses the row of a lesson being fetched for the downloaded one
        String otherMp3 = screen.mAdapter.getItem(1).getMp3path();
        // Binds this row view to position 0, the downloaded lesson, then gives the lesson at
        // position 1 some progress; refreshProgress must not show that progress on the reused
        // view.
        screen.mAdapter.getView(0, other, list);
        DownloadProgressCache.getInstance().register(otherMp3);
        DownloadProgressCache.getInstance().setProgress(otherMp3, 50);
        screen.mAdapter.refreshProgress();
        assertEquals(View.GONE, other.findViewById(R.id.downloadProgress).getVisibility());
        controller.pause().stop().destroy(); // ends its progress timer
    }

    @Test
    public void aWholeAnswerToAResumeIsWrittenFromTheStartCompletesOnceAndACutOneFailsToBeTriedAgain()
            throws Exception {
        byte[] body = new byte[300 * 1024]; // over the 256 KB a resume goes back, as a longer lesson
        for (int i = 0; i < body.length; i++) {
            // Bytes vary with their index, so a shifted or repeated stretch of the file would not
            // compare equal.
            body[i] = (byte) (i * 7);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // a file server that offers ranges but sends the whole file; /cut drops halfway
        server.createContext("/", ex -> {
            // Advertising byte ranges invites a resume request, but the handler answers 200 with
            // the whole body regardless.
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.sendResponseHeaders(200, body.length);
            // The /cut path declares the full length but writes only half, so the client receives
            // a short body.
            ex.getResponseBody().write(body, 0, ex.getRequestURI().getPath().equals("/cut") ? body.length / 2
                    : body.length);
            ex.close();
        });
        server.start();
        // Binding to port 0 lets the system choose a free port, which is read back here.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String[] files = {"whole.mp3", "whole.mp3.temp", "cut.mp3", "cut.mp3.temp"};
        try {
            // A 280 KB leftover .temp for whole.mp3 makes the downloader resume; since the answer
            // is the whole file, it must be written from the start rather than appended.
            Files.write(new File(FileDownloader.getLocalPath(files[1])).toPath(), Arrays.copyOf(body, 280 * 1024));
            int[] completions = new int[1];
            FileDownloader whole = downloader(base + "/whole", files[0]);
            whole.setListener(() -> completions[0]++);
            whole.start();
            AppTestSupport.waitFor("the whole file", () -> FileDownloader.isDownloaded(files[0]));
            Thread.sleep(300); // its last message follows the file
            // Runs the queued main-thread messages, where the completion listener is called.
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(body, Files.readAllBytes(new File(FileDownloader.getLocalPath(files[0])).toPath()));
            assertEquals("told complete once", 1, completions[0]);

            downloader(base + "/cut", files[2]).start();
            AppTestSupport.waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // Progress back at 0 shows that the failed file is free to be requested again.
            assertEquals("may be asked for again", 0, DownloadProgressCache.getInstance().getProgress(files[2]));
            NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue("its notification is gone", shadowOf(notes).getAllNotifications().isEmpty());
        } finally {
            // Stops the server at once and deletes every file, whether the test passed or not.
            server.stop(0);
            for (String name : files) {
                new File(FileDownloader.getLocalPath(name)).delete();
            }
        }
    }

    private FileDownloader downloader(String url, String name) {
        // The task is tagged with its file name, the same key under which the test reads its
        // progress.
        DownloadTask task = new DownloadTask(url, name);
        task.setTag(name);
        return new FileDownloader(app, task);
    }

    @Test
    public void playerShowsTheArticlePlaysPausesTellsTheTimeLeftAndStopsWhenLeft() {
        ListenActicle lesson = new ListenActicle();
        lesson.setTitle(article.get("title").getAsString());
        lesson.setMp3path(mp3);
        ActivityController<ListenerBrowserActivity> controller = Robolectric.buildActivity(
                ListenerBrowserActivity.class, new Intent(app, ListenerBrowserActivity.class).putExtra("acticle", lesson));
        // The player shows the article's title and loads the html page from the local download
        // path.
        View player = controller.setup().get().getWindow().getDecorView();
        assertEquals(lesson.getTitle(), text(player, R.id.titleText));
        assertEquals("file://" + FileDownloader.getLocalPath(mp3 + ".html"),
                shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());

        // The activity asked for ListenService; the test builds the service from that recorded
        // intent and delivers it as start id 1.
        ServiceController<ListenService> service = Robolectric.buildService(ListenService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        MediaPlayer mp = ListenMgr.mp;
        // Ten seconds of simulated playback; the time left is the length minus 10, so for example
        // 135 seconds would show 02:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int left = article.get("mp3TimeComsume").getAsInt() - 10;
        assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(player, R.id.leftTimeText));
        assertEquals("暂停", text(player, R.id.playBtn));

        player.findViewById(R.id.playBtn).performClick();
        // The pause press sends another start command, which is delivered here as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(State.PAUSED, shadowOf(mp).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("播放", text(player, R.id.playBtn));
        player.findViewById(R.id.playBtn).performClick();
        // Playing again must resume at 10000 ms or later, not restart from zero.
        assertTrue("goes on from where it paused", mp.isPlaying() && mp.getCurrentPosition() >= 10000);
        ListenMgr.playToSeconds(app, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, mp.getCurrentPosition());

        // Leaving the player must stop the service, and destroying the service must take the
        // MediaPlayer to END.
        controller.pause().stop().destroy();
        assertEquals(ListenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent()
                .getClassName());
        service.destroy();
        assertEquals(State.END, shadowOf(mp).getState());
    }

    @Test
    public void listenTabComesBackWhenTheSystemRecreatesIt() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ListenFragment("all", "all"), "listen").commit();
        shadowOf(Looper.getMainLooper()).idle();
        ListenFragment tab = (ListenFragment) host.recreate().get().getSupportFragmentManager()
                .findFragmentByTag("listen");
        AppTestSupport.waitFor("the menus", () -> tab.mAdapter.getCount() > 0);
    }

    /** Pulls the list down just after another refresh began, which SystemDataMan refuses: the pull must end. */
    private static void assertRefusedPullEnds(XListView list) {
        // Taking the refresh slot first makes the pull that follows fall inside the spacing, so it
        // must end instead of staying in the refreshing state.
        SystemDataMan.getSystemDataMan().checkAndSetRefresh();
        AppTestSupport.pull(list);
        assertFalse(AppTestSupport.refreshing(list));
    }

    private static ListenFragment listenTab(Tabhome home) {
        // The listen tab is item 1 of the home pager's adapter.
        return (ListenFragment) ((MainPagerAdapter) ((HomeViewPager) home.findViewById(R.id.tabhomepager))
                .getAdapter()).getItem(1);
    }

    /**
     * Menu names in adapter order, with category headers included.
     */
    private static List<String> names(ListenAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getMenuName());
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
