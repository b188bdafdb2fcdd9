package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.WebAddr;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebBrowserTest.RecordingWebView.class)
public class WebBrowserTest {

    /** Keeps every address the page is given, the scripts injected with "javascript:" among them. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Filled in call order; the tests search it for the injected script.
         */
        final List<String> loads = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            loads.add(url);
            // Passing the call on keeps getLastLoadedUrl and the rest of the shadow's state up to
            // date.
            super.loadUrl(url);
        }
    }

    /**
     * Rebuilt by setUp for each test.
     */
    WebBrowserActivity web;
    WebView page;
    RecordingWebView shadow;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        web = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        page = (WebView) web.findViewById(R.id.webview);
        shadow = Shadow.extract(page);
    }

    /** Types an address and goes; the page (named title) loads as the WebView reports it. */
    private String go(String typed, String title) {
        ((EditText) web.findViewById(R.id.urlEdit)).setText(typed);
        web.findViewById(R.id.urlForwardBtn).performClick();
        // The shadow loads nothing. The history entry, the title and the page-finished event that
        // a real WebView would produce are therefore played by hand, in that order.
        String url = shadow.getLastLoadedUrl();
        shadow.pushEntryToHistory(url);
        shadow.getWebChromeClient().onReceivedTitle(page, title);
        shadow.getWebViewClient().onPageFinished(page, url);
        return url;
    }

    @Test
    public void typedAddressLoadsWithHttpIsKeptInHistoryAndItsWordsTranslate() {
        String first = go("www.bbc.co.uk/news", "BBC News");
        assertEquals("http://www.bbc.co.uk/news", first);
        assertEquals(first, ((EditText) web.findViewById(R.id.urlEdit)).getText().toString());
        // The title callback is what stores the page with its title, and it is the record read
        // back first.
        WebAddr saved = (WebAddr) HSQLDataMan.getDbDataManager().listWebAddrs().get(0);
        assertEquals("BBC News " + first, saved.getTitle() + " " + saved.getUrl());
        // Loaded straight on the page, as a followed link would be, with no page-finished event,
        // so the title callback alone must save it.
        page.loadUrl("http://www.bbc.co.uk/news/world"); // a link followed in the page
        shadow.getWebChromeClient().onReceivedTitle(page, "World");
        saved = (WebAddr) HSQLDataMan.getDbDataManager().listWebAddrs().get(0);
        assertEquals("World http://www.bbc.co.uk/news/world", saved.getTitle() + " " + saved.getUrl());
        String second = go("learningenglish.voanews.com", "VOA");

        View back = web.findViewById(R.id.login_reback_btn);
        View forward = web.findViewById(R.id.login_forward_btn);
        // After two typed pages there is one page to go back to and nothing ahead.
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, forward.getVisibility());
        back.performClick();
        assertEquals(first, page.getUrl());
        // After going back, the first page is the oldest entry, so when it finishes the back
        // button hides and the forward button shows.
        shadow.getWebViewClient().onPageFinished(page, first);
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        assertEquals(second, page.getUrl());

        // The script is found among the recorded javascript: loads by the catchWord object it
        // defines.
        assertTrue("the page gets the word catcher", shadow.loads.stream()
                .anyMatch(u -> u != null && u.startsWith("javascript:") && u.contains("window.catchWord = {")));
        ((WebBrowserActivity.ReadBrowserApi) shadow.getJavascriptInterface("readBrowserApi"))
                .showTranslate("weather", 120, 300);
        TextView mean = (TextView) web.findViewById(R.id.wordMeans);
        AppTestSupport.waitFor("the meaning", () -> mean.getText().length() > 0);
        assertEquals(meanOf("weather"), mean.getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.wordTranslateBar).getVisibility());
    }

    @Test
    public void addressesWithASchemeAreLoadedAsTyped() {
        // Addresses that already start with a scheme, http or https, come back unchanged.
        assertEquals("https://dictionary.cambridge.org/", go("https://dictionary.cambridge.org/", "Cambridge"));
        assertEquals("http://www.chinadaily.com.cn/", go("http://www.chinadaily.com.cn/", "China Daily"));
    }

    /**
     * Takes the first served dictionary entry for the word; Optional.get throws if none is served.
     */
    static String meanOf(String word) {
        return AppServer.list("dictionary").stream().filter(w -> w.get("word").getAsString().equals(word))
                .findFirst().get().get("mean").getAsString();
    }
}
