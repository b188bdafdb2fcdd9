/*
 * Checks the word lookup opened from the index tab. A typed word must show the meaning held in the
 * test server's dictionary. An empty box must only warn and leave the last meaning in place. The
 * favourite button must store the word. A second test asks through the home screen after it has
 * been recreated.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.db.HSQLDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void typedWordShowsItsMeaningEmptyBoxAsksNothingAndTheWordCanBeSaved() {
        Tabhome home = AppTestSupport.openTabhome();
        IndexTabFragment index = (IndexTabFragment) ((MainPagerAdapter) ((HomeViewPager) home
                .findViewById(R.id.tabhomepager)).getAdapter()).getItem(0);
        index.getView().findViewById(R.id.wordBtn).performClick();
        TranslateFragment translate = index.getTranslateFragment();
        // The lookup fragment starts hidden, and the word button is what shows it.
        AppTestSupport.waitFor("the lookup box", () -> !translate.isHidden());

        EditText input = (EditText) translate.getView().findViewById(R.id.inputText);
        // The ask button is taken as the second child of the input box's parent rather than by id.
        View ask = ((ViewGroup) input.getParent()).getChildAt(1);
        TextView mean = (TextView) translate.getView().findViewById(R.id.wordMeans);
        input.setText("weather");
        ask.performClick();
        AppTestSupport.waitFor("the meaning", () -> mean.getText().length() > 0);
        assertEquals(WebBrowserTest.meanOf("weather"), mean.getText().toString());

        input.setText("");
        ask.performClick();
        // The warning toast asks the user to type something to look up.
        assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing asked, the meaning stays", WebBrowserTest.meanOf("weather"), mean.getText().toString());

        assertFalse(HSQLDataMan.getDbDataManager().isFavoriteWord("weather"));
        translate.getView().findViewById(R.id.favoriteWordBtn).performClick();
        assertTrue(HSQLDataMan.getDbDataManager().isFavoriteWord("weather"));
    }

    @Test
    public void theLookupStillAnswersWhenTheHomeScreenIsRecreated() {
        // recreate builds a new Tabhome, so the views are taken from controller.get, and the
        // lookup is started by calling translate with the ask button.
        ActivityController<Tabhome> controller = Robolectric.buildActivity(Tabhome.class).setup();
        controller.recreate(); // as when the phone is turned
        Tabhome home = controller.get();
        EditText input = (EditText) home.findViewById(R.id.inputText);
        TextView mean = (TextView) home.findViewById(R.id.wordMeans);
        input.setText("weather");
        home.translate(((ViewGroup) input.getParent()).getChildAt(1));
        AppTestSupport.waitFor("the meaning", () -> mean.getText().length() > 0);
        assertEquals(WebBrowserTest.meanOf("weather"), mean.getText().toString());
    }
}
