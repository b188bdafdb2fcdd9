/*
 * Checks app start. The launcher screen must start the tabbed home within five seconds. Each of
 * the four tab buttons must then turn the pager to its page, whose fragment must be of the
 * expected type, added, and laid out directly in the pager.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTabhomeAndEachTabShowsItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        // Polls every 50 ms until a five-second deadline, idling the main looper each time so that
        // delayed posts from MainActivity get to run.
        long deadline = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("MainActivity opens the next screen after its wait", next);
        assertEquals(Tabhome.class.getName(), next.getComponent().getClassName());

        Tabhome home = Robolectric.buildActivity(Tabhome.class, next).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.tabhomepager);
        int[] tabs = {R.id.index_tab1, R.id.index_tab2, R.id.index_tab3, R.id.index_tab4};
        Class<?>[] pages = {IndexTabFragment.class, ListenFragment.class, DiscoveryFragment.class, VideoFragment.class};
        // A ViewPager starts at item 0, so a first click on tab 0 would pass even if it did
        // nothing. Going from the last tab back to the first makes every click have to move the
        // pager.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((MainPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isAdded());
            assertNotNull(page.getView());
            assertTrue(page.getView().getParent() == pager);
        }
    }
}
