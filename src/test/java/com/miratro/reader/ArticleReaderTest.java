/*
 * Drives the article screen, BrowserActivity, against AppServer's data. open taps a row of the
 * reading tab's news list, builds the BrowserActivity it started and waits until the WebView has
 * been handed the annotated content. home and list are kept, so a second open in one test taps the
 * same list. The tests cover the annotation's counts and bar widths, the level and contrast
 * switches carried into the next article, word lookups with their cache and favourites, and the
 * article menu and image viewer.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.imageviewer.ImageViewerHelper;
import com.solvano.xiaoyou.imageviewer.select.PhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {

    /**
     * The three arrays line up by index: switch i toggles level i, and check i shows whether that
     * level is on.
     */
    private static final String[] LEVELS = {"cet4", "cet6", "grd", "gre"};
    private static final int[] SWITCHES = {R.id.r4, R.id.r5, R.id.r6, R.id.r7};
    private static final int[] CHECKS = {R.id.r4_gou, R.id.r5_gou, R.id.r6_gou, R.id.r7_gou};

    private Tabhome home;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    /** Taps the news tab's row and opens the article it starts; waits for the annotated content. */
    private BrowserActivity open(final int row) {
        // Built on the first call only, so a later open reuses this Tabhome and its loaded rows.
        if (home == null) {
            home = AppTestSupport.openTabhome();
            list = AppTestSupport.newsList(home).mListView;
            // Row n is child headers + n. That equals its list position only while the list sits
            // at its top, and getChildAt below relies on that.
            AppTestSupport.waitFor("the news rows", () -> list.getChildCount() > list.getHeaderViewsCount() + row);
        }
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        final BrowserActivity a = AppTestSupport.next(home, BrowserActivity.class);
        AppTestSupport.waitFor("the annotation", () -> shadowOf(a.mWebView).getLastLoadDataWithBaseURL() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the WebView does when the article's page has loaded. */
    private static void finishLoading(BrowserActivity a) {
        ShadowWebView page = shadowOf(a.mWebView);
        // The shadow WebView renders nothing, so the client's onPageFinished is called by hand
        // with the last base url.
        page.getWebViewClient().onPageFinished(a.mWebView, page.getLastLoadDataWithBaseURL().baseUrl);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleShowsTheServersAnnotationAndLoadsTheAnnotatedContent() {
        BrowserActivity a = open(2); // the one whose levels' counts differ most
        JsonObject news = null;
        for (JsonObject n : AppServer.list("news")) {
            news = n.get("id").getAsLong() == a.news.getId() ? n : news;
        }
        JsonObject annotation = AppServer.annotate(news);
        assertEquals(annotation.get("scores").getAsString(), text(a, R.id.scoresLabel));
        int total = annotation.get("totalnum").getAsInt();
        assertEquals(String.valueOf(total), text(a, R.id.totalNumLabel));
        String[] levels = {"highschool", "cet4", "cet6", "grd", "gre", "other"};
        int[] labels = {R.id.basicLabel, R.id.cet4Label, R.id.cet6Label, R.id.grdLabel, R.id.greLabel, R.id.otherNumLabel};
        int[] bars = {R.id.basicBar, R.id.cet4Bar, R.id.cet6Bar, R.id.grdBar, R.id.greBar, R.id.otherBar};
        float density = a.getResources().getDisplayMetrics().density;
        for (int i = 0; i < levels.length; i++) {
            int count = annotation.get(levels[i] + "num").getAsInt();
            assertEquals(levels[i], String.valueOf(count), text(a, labels[i]));
            // Each bar is 200 dp times the level's share of all words, cut to int: 30 of 120 words
            // at density 2 gives (int)(200*30*2/120) = 100.
            assertEquals(levels[i], (int) (200f * count * density / total), a.findViewById(bars[i]).getLayoutParams().width);
        }
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(a.mWebView).getLastLoadDataWithBaseURL();
        assertEquals(annotation.get("content").getAsString(), page.data);
        String rawUrl = news.get("rawUrl").getAsString();
        // The base url is the raw url up to and including its last slash: for a raw url ending in
        // /a/b.html, the base ends in /a/, so relative links in the content resolve there.
        assertEquals(rawUrl.substring(0, rawUrl.lastIndexOf('/') + 1), page.baseUrl);
    }

    @Test
    public void levelAndContrastSwitchesSendTheirCallsAndTheNextArticleStartsWithThem() {
        BrowserActivity a = open(0);
        ShadowWebView page = shadowOf(a.mWebView);
        finishLoading(a);
        for (int i = 0; i < LEVELS.length; i++) { // all on at first
            a.findViewById(SWITCHES[i]).performClick();
            assertEquals("javascript:readerController.closeAnnotation('" + LEVELS[i] + "');", page.getLastLoadedUrl());
        }
        // Tapping cet4 again turns it back on, so cet4 is the only level left on for the next
        // article.
        a.findViewById(R.id.r4).performClick();
        assertEquals("javascript:readerController.openAnnotation('cet4');", page.getLastLoadedUrl());
        a.findViewById(R.id.cetBtn).performClick();
        assertEquals("javascript:readerController.showContrast();", page.getLastLoadedUrl());

        BrowserActivity next = open(1);
        finishLoading(next);
        for (int i = 0; i < LEVELS.length; i++) {
            assertEquals(LEVELS[i], i == 0 ? View.VISIBLE : View.GONE, next.findViewById(CHECKS[i]).getVisibility());
        }
        // The contrast left on carries over as well: the new page gets showContrast once it has
        // loaded.
        assertEquals("javascript:readerController.showContrast();", shadowOf(next.mWebView).getLastLoadedUrl());
        assertEquals("关", text(next, R.id.cetTextBtn));
    }

    @Test
    public void tappedWordShowsItsMeaningAskedOnceAndCanBeAFavourite() {
        final BrowserActivity a = open(0);
        // The javascript bridge registered as readBrowserApi, called directly as the page's script
        // would call it.
        BrowserActivity.ReadBrowserApi api = (BrowserActivity.ReadBrowserApi) shadowOf(a.mWebView)
                .getJavascriptInterface("readBrowserApi");
        JsonObject tourist = null;
        for (JsonObject w : AppServer.list("dictionary")) {
            // The entry whose word is tourist; the taps below send tourists and expect this
            // entry's meaning and spelling.
            tourist = w.get("word").getAsString().equals("tourist") ? w : tourist;
        }
        final String mean = tourist.get("mean").getAsString();
        api.showTranslate("tourists", 120, 300);
        AppTestSupport.waitFor("the meaning", () -> mean.equals(text(a, R.id.wordMeans)));
        assertEquals("tourists", text(a, R.id.word));
        assertEquals(tourist.get("spell").getAsString(), text(a, R.id.wordSpell));
        assertEquals(View.VISIBLE, a.wordTranslateBar.getVisibility());
        // A second tap only idles the looper, and the query count stays at 1, so the meaning must
        // come from the app's cache.
        api.showTranslate("tourists", 120, 300);
        idle();
        assertEquals("from the cache", mean, text(a, R.id.wordMeans));
        assertEquals(1, AppServer.requests("/ireader/query.s"));

        View favourite = a.findViewById(R.id.favoriteWordBtn);
        favourite.performClick();
        assertTrue(HSQLDataMan.getDbDataManager().isFavoriteWord("tourists"));
        favourite.performClick();
        assertFalse(HSQLDataMan.getDbDataManager().isFavoriteWord("tourists"));

        // A word the server gives no meaning for still costs a query, and it ends with the wait
        // label gone and the meaning empty.
        api.showTranslate("sleeper", 40, 300);
        AppTestSupport.waitFor("the answer", () -> a.waitLabel.getVisibility() == View.GONE);
        assertEquals(2, AppServer.requests("/ireader/query.s"));
        assertEquals("", text(a, R.id.wordMeans));
    }

    @Test
    public void menuSavesTheNewsAndOpensItsSourceAndThePageOpensItsImages() {
        BrowserActivity a = open(0);
        View menu = a.popupWindow.getContentView();
        // Two passes: each opens the menu, checks its label, then taps it. The first label saves
        // the news and the second removes it.
        for (String label : new String[] {"收藏", "取消收藏"}) {
            a.findViewById(R.id.lightBtn).performClick();
            assertEquals(label, ((TextView) menu.findViewById(R.id.favoriteText)).getText().toString());
            menu.findViewById(R.id.favoriteBtn).performClick();
            assertEquals(label, label.equals("收藏"), HSQLDataMan.getDbDataManager().isFavoriteNews(a.news.getId()));
        }

        a.findViewById(R.id.lightBtn).performClick();
        menu.findViewById(R.id.openSrcbtn).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, web).setup().get();
        assertEquals(a.news.getRawUrl(), shadowOf(browser.mWebView).getLastLoadedUrl());

        // Image urls sit under the news' url path; b.jpg is the tapped image out of the
        // comma-separated list a.jpg,b.jpg.
        String base = a.news.toUrlPath() + "/";
        ((BrowserActivity.ReadBrowserApi) shadowOf(a.mWebView).getJavascriptInterface("readBrowserApi"))
                .openImage(base + "b.jpg", base + "a.jpg," + base + "b.jpg");
        idle();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The ID extra indexes ImageViewerHelper's image list and must land on b.jpg.
        assertEquals(base + "b.jpg", ImageViewerHelper.getImages().get(photo.getIntExtra("ID", -1)));
        ActivityController<PhotoActivity> shown = Robolectric.buildActivity(PhotoActivity.class, photo).setup();

        Bundle saved = new Bundle();
        shown.saveInstanceState(saved);
        AppTestSupport.resetStatics(); // the process is killed in the background, the list of images with it
        // Rebuilt from the saved bundle after the statics are cleared, the viewer must not finish,
        // so it has to restore its images from saved state.
        assertFalse(Robolectric.buildActivity(PhotoActivity.class, photo).setup(saved).get().isFinishing());
    }
}
