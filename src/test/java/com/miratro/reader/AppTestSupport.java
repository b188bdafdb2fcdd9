package com.miratro.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.imageviewer.ImageViewerInitializer;
import com.solvano.xiaoyou.store.SoundPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * What every job test needs: the stand-in server (stubs/server), a clean app per test, waiting for answers that
 * come on other threads, and the media the app plays. Call {@link #setUp()} from each test's @Before.
 */
public final class AppTestSupport {

    /**
     * Ten seconds, shared by every waitFor.
     */
    public static final long TIMEOUT_MS = 10000;

    /** The app's static fields that outlive a test inside one sandbox: nulled, or emptied when collections. */
    private static final String[][] STATICS = {
            {"com.solvano.xiaoyou.dta.", "AppDataMan.appDataMan", "AppUpdateDataMan.appUpdateDataMan",
                    "FeedDataMan.feedDataMan", "ListenDataMan.listenDataMan", "NewsDataMan.newsDataMan",
                    "SpeakDataMan.speakDataMan", "SpeakDataMan.newsAnotationMap", "StaticsDataMan.staticsDataMan",
                    "SystemDataMan.systemDataMan", "TranslateDataMan.translateDataMan",
                    "TranslateDataMan.newsAnotationMap", "TranslateDataMan.newsFullMap", "UserDataMan.userDataMan",
                    "WebAddrDataMan.webAddrDataMan", "db.HSQLDataMan.dbDataManager"},
            {"com.solvano.xiaoyou.", "store.LoginUser.instance", "download.DownloadProgressCache.instance",
                    "download.HttpUtils.sharedClient", "download.HttpUtils.proxyResolver",
                    "imageviewer.ImageViewerHelper.images", "utils.ImageUtils.placeholderBitmap",
                    "utils.ImageUtils.bitmapCache"},
            {"com.miratro.reader.", "MainActivity.instance", "Tabhome.instance", "ListenMgr.downloads",
                    "NewsViewHolderMgr.viewHolderMap", "VideoMgr.videoPlayView", "VideoMgr.news",
                    "VideoMgr.mainimage", "VideoMgr.play", "VideoMgr.container", "VideoMgr.progressBar",
                    "XiaoYouApplication.typeFace", "XiaoYouApplication.typeFaceRobotLight"},
            {"com.", "base.net.DeviceInfoCollector.instance", "client.core.SessionManager.instance"},
            {"de.greenrobot.event.", "EventBus.defaultInstance"}}; // else the screens of earlier tests get the events

    private AppTestSupport() {
    }

    /** Starts the stand-in server (once per JVM), clears its memory and the app's statics, registers the media. */
    public static void setUp() {
        try {
            // Started on every setUp; reset follows so each test sees the server's initial data.
            AppServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server does not start", e);
        }
        AppServer.reset();
        resetStatics();
        // Media come last because their addresses are read from the server's lists after the
        // reset.
        registerMedia();
    }

    public static void resetStatics() {
        for (String[] group : STATICS) {
            // Index 0 of each group is the package prefix, so names start at 1:
            // "com.solvano.xiaoyou.dta." + "AppDataMan.appDataMan".
            for (int i = 1; i < group.length; i++) {
                reset(group[0] + group[i], null, null);
            }
        }
        // Primitive fields get their starting value, not null: Field.set unboxes 0L, false and -1,
        // and would throw on null.
        reset("com.solvano.xiaoyou.dta.SystemDataMan.lastRefreshTime", null, 0L);
        reset("com.solvano.xiaoyou.utils.ActionGuard.inProgress", null, false);
        reset("com.miratro.reader.Tabhome.isShownTip", null, false);
        reset("com.miratro.reader.VideoMgr.currentItem", null, -1);
        // An instance field, so its owner is the SoundPlayer singleton rather than null.
        reset("com.solvano.xiaoyou.store.SoundPlayer.mediaPlayer", SoundPlayer.getInstance(), null);
        ListenMgr.mp = new MediaPlayer();
        // destroy drops ImageLoader's configuration from the previous test.
        ImageLoader.getInstance().destroy();
        ImageViewerInitializer.init(RuntimeEnvironment.getApplication());
    }

    /** Sets the field ("package.Class.field", of owner or static) to value, or empties it when a collection. */
    private static void reset(String field, Object owner, Object value) {
        try {
            // Splits at the last dot: "a.b.C.f" gives class "a.b.C" and field "f".
            int dot = field.lastIndexOf('.');
            Field f = Class.forName(field.substring(0, dot)).getDeclaredField(field.substring(dot + 1));
            f.setAccessible(true);
            // Maps and collections are cleared in place, so holders of the same object see them
            // empty. Any other value, null included, is replaced.
            Object now = f.get(owner);
            if (now instanceof Map) {
                ((Map<?, ?>) now).clear();
            } else if (now instanceof Collection) {
                ((Collection<?>) now).clear();
            } else {
                f.set(owner, value);
            }
        } catch (ReflectiveOperationException e) {
            // A misspelt class or field fails the test setup at once.
            throw new IllegalStateException(e);
        }
    }

    /** Registers with ShadowMediaPlayer what the app plays: its click sound, the downloaded mp3s and videos, and
     * the words' voices. Robolectric forgets them after each test. */
    public static void registerMedia() {
        // The click sound is registered at 500 ms.
        media("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.office, 500);
        for (JsonObject a : AppServer.list("listenArticles")) {
            // mp3TimeComsume is taken as seconds: 95 gives 95000 ms.
            media(FileDownloader.getLocalPath(a.get("mp3path").getAsString()), a.get("mp3TimeComsume").getAsInt() * 1000);
        }
        for (JsonObject v : AppServer.list("videos")) {
            media(v.get("subtitle").getAsString(), 30000);
            media(FileDownloader.getLocalPath(v.get("id").getAsLong() + ".mp4"), 30000);
        }
        for (JsonObject w : AppServer.list("dictionary")) {
            media(AppServer.speakUrl(w.get("word").getAsString()), 1000);
        }
    }

    private static void media(String address, int durationMs) {
        // No preparation delay, so preparing a registered address finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new MediaInfo(durationMs, 0));
    }

    /** Launches MainActivity, waits for the screen it opens and builds that Tabhome. */
    public static Tabhome openTabhome() {
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // Tabhome is not started during setup, so the looper runs until its intent appears.
        waitFor("MainActivity to open Tabhome", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Tabhome.class, next[0]).setup().get();
    }

    /** The reading tab's news list in home. */
    public static NewsListFragment newsList(Tabhome home) {
        // Page 0 is the reading tab. Its news list sits in that page's child fragment manager.
        MainPagerAdapter pages = (MainPagerAdapter) ((HomeViewPager) home.findViewById(R.id.tabhomepager)).getAdapter();
        return (NewsListFragment) ((IndexTabFragment) pages.getItem(0)).getChildFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
    }

    /** Builds the activity that "from" started last, failing unless it is a cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on no start or on a different class, showing what did start.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The view of a list's row (position as the list counts it, headers included), once on screen. */
    public static View row(final ListView list, final int position) {
        // Child index is position minus first visible position: position 5 with first visible 2 is
        // child 3.
        waitFor("row " + position + " on screen", () -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Pulls the list down at its top and lets go, as a user asks for a refresh. */
    public static void pull(ListView list) {
        // A 590-pixel drag down from y 10 to 600, with events at 0, 10 and 20 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    /** Whether the list's header row still shows a refresh going on. */
    public static boolean refreshing(ListView list) {
        // Asks the adapter for a fresh view of position 0, the header. Its first child is visible
        // only while a refresh runs.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    public static void waitFor(Callable<Boolean> condition) {
        waitFor("a condition", condition);
    }

    /** Runs the main looper (and its clock, for postDelayed work) until condition holds; fails after 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline uses wall-clock time. Each round advances the looper clock by 50 ms and
        // sleeps 50 ms for other threads' answers.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                // idleFor runs postDelayed work due within 50 ms, so a 100 ms delay runs by the
                // second round.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("waited " + TIMEOUT_MS / 1000 + " s for " + what);
                }
                Thread.sleep(50);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
