/*
 * Checks the update flow against AppServer's update record. Starting Tabhome offers the newer
 * version in a ConfirmDialog, and its first button downloads the apk and starts an ACTION_VIEW
 * installer on a file holding the server's bytes. A second start makes no new offer. A second test
 * pins NetworkUtil.isNewerVersion to versions strictly above the installed versionCode. The update
 * folder is emptied before and after each test.
 */
package com.miratro.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.alert.ConfirmDialog;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.download.ApkUpdater;
import com.solvano.xiaoyou.utils.NetworkUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        // Also run before the test, so a file left by an interrupted run cannot pass for this
        // run's download.
        cleanUp();
    }

    /** ApkUpdater downloads into a real folder of this machine (/sdcard/update): leave nothing there. */
    @After
    public void cleanUp() {
        File dir = new File(ApkUpdater.UPDATE_DIR);
        new File(dir, "英语快读.temp").delete();
        new File(dir, "英语快读.apk").delete();
        if (dir.delete()) { // only when empty, as is /sdcard
            dir.getParentFile().delete();
        }
    }

    @Test
    public void aNewerVersionIsOfferedOnceADayAndUpgradeDownloadsItsApkAndAsksToInstallIt() throws Exception {
        JsonObject update = AppServer.object("update");
        AppTestSupport.openTabhome();
        // The offer may come after openTabhome returns, so the test polls for the latest dialog
        // instead of reading it at once.
        AppTestSupport.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：" + update.get("title").getAsString() + " " + update.get("verCode").getAsInt(),
                ((TextView) offer.findViewById(R.id.confirm_title)).getText().toString());

        offer.findViewById(R.id.confirm_first).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] install = new Intent[1];
        AppTestSupport.waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String url = update.get("url").getAsString();
        // The file must equal the server file named by the url's last path segment: for a url
        // ending in /files/app.apk, that is app.apk.
        assertArrayEquals(AppServer.fileBytes(url.substring(url.lastIndexOf('/') + 1)),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

        // A second Tabhome acts as a second start on the same day; waiting for its news gives a
        // repeated offer time to show before the dialogs are counted.
        final NewsListFragment news = AppTestSupport.newsList(AppTestSupport.openTabhome());
        AppTestSupport.waitFor("the second start's news", () -> news.mAdapter.getCount() > 0);
        assertEquals("offered once a day", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onlyAVersionAboveTheInstalledOneIsNewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertFalse(NetworkUtil.isNewerVersion(installed, app));
        assertTrue(NetworkUtil.isNewerVersion(installed + 1, app));
    }
}
