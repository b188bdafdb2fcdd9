/*
 * Checks the personal screens under Robolectric. The me screen must show the bound user and
 * today's info, drive the new-tip mark on the home tab, and open favourites and settings. Feedback
 * must be sent only when written and survive a server failure; the about and welcome screens must
 * lead on; and a round avatar must be cut from an oblong picture. AppServer.down makes the server
 * fail so the error path can be seen, and AppServer.feeds returns the feedback that reached it.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.UserDataMan;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void meBindsTheDeviceShowsItsUserAndOpensFavouritesAndSettings() {
        Tabhome home = AppTestSupport.openTabhome();
        home.findViewById(R.id.woBtn).performClick();
        // The me button opens SettingListActivity, whose bound user name the test waits for.
        SettingListActivity me = AppTestSupport.next(home, SettingListActivity.class);
        TextView name = (TextView) me.findViewById(R.id.settings_qcode);
        AppTestSupport.waitFor("the bound user", () -> name.length() > 0);
        // The expected name is 读者 followed by the qcode from its fifth character on.
        assertEquals("the stand-in names its user after the qcode it gives",
                "读者" + UserDataMan.getUserDataMan().getQcode().substring(4), name.getText().toString());
        String line = ((TextView) me.findViewById(R.id.todayInfo)).getText().toString();
        assertTrue(line, line.length() > 0 && line.equals(UserDataMan.getUserDataMan().getTodayInfo()));

        // A SettingListFragment in a separate host must drive the same tip mark that sits on the
        // home tab.
        SettingListFragment tab = new SettingListFragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, tab).commit();
        View tip = home.findViewById(R.id.index_tab2_newupdate);
        // Shows the mark for both a large and a small count, and each hide call clears it again.
        me.showNewTipMark(120);
        assertEquals(View.VISIBLE, tip.getVisibility());
        me.hideNewTipMark();
        assertEquals(View.GONE, tip.getVisibility());
        tab.showNewTipMark(3);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tab.hideNewTipMark();
        assertEquals(View.GONE, tip.getVisibility());

        me.findViewById(R.id.favoriteBtn).performClick();
        AppTestSupport.next(me, FavoriteNewsActivity.class);
        me.findViewById(R.id.favoriteWordBtn).performClick();
        AppTestSupport.next(me, FavoriteWordsActivity.class);
        me.findViewById(R.id.setHeadBtn).performClick();
        AppTestSupport.next(me, SettingActivity.class);
    }

    @Test
    public void feedbackIsSentOnlyWhenWrittenAndStaysOpenWhenTheServerIsDown() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.fdToMeBtn).performClick();
        FeedToMeActivity feed = AppTestSupport.next(settings, FeedToMeActivity.class);
        // Sending with an empty box shows a prompt toast and sends nothing.
        feed.findViewById(R.id.sendBtn).performClick();
        assertEquals("please fill ", ShadowToast.getTextOfLatestToast());

        ((EditText) feed.findViewById(R.id.fankuiEditText)).setText("字太小了 font too small");
        // With the server down, sending fails and the screen stays open, so the written text is
        // not lost.
        AppServer.down = true;
        feed.findViewById(R.id.sendBtn).performClick();
        AppTestSupport.waitFor("the failure", () -> "send fail!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feed.isFinishing());

        AppServer.down = false;
        feed.findViewById(R.id.sendBtn).performClick();
        // Success closes the screen, and the server must hold exactly the one text, without a copy
        // from the failed attempt.
        AppTestSupport.waitFor("the feedback to be sent", feed::isFinishing);
        assertEquals("send successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("字太小了 font too small"), AppServer.feeds());
    }

    @Test
    public void aboutOpensFromSettingsAndWelcomeLeadsToTheTabs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedBtn).performClick();
        AppTestSupport.next(settings, FeedActivity.class);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup screen = (ViewGroup) welcome.findViewById(android.R.id.content);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick(); // 去看看
        AppTestSupport.next(welcome, Tabhome.class);
        // The welcome screen finishes itself once the tabs are opened.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aRoundAvatarOfAnOblongPictureIsACircleAsWideAsItsShorterSide() {
        // A 60 by 40 picture gives a 40 by 40 result: the shorter side sets the circle's diameter.
        Bitmap round = ImageUtils.toCircleBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        assertEquals(40, round.getWidth());
        assertEquals(40, round.getHeight());
    }
}
