/*
 * Drives the settings screen end to end. The two auto-tip switches must be stored where the app
 * reads them and must still be checked on a new instance of the screen. Clearing the cache must
 * wait for the confirm dialog and then empty both the database and the open news list. The update
 * check must offer the served version and download its APK byte for byte. It must then report up
 * to date once the installed version code matches.
 */
package com.miratro.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.download.ApkUpdater;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Read when the test object is built, before the test can create anything, so /sdcard is only
     * named for deletion when it was absent then.
     */
    private final boolean hadSdcard = new File("/sdcard").exists();

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @After
    public void removeTheDownload() {
        // Files are listed before their directory because File.delete removes a directory only
        // when it is empty.
        for (String f : new String[] {ApkUpdater.UPDATE_DIR + "英语快读.apk", ApkUpdater.UPDATE_DIR + "英语快读.temp",
                ApkUpdater.UPDATE_DIR, hadSdcard ? "" : "/sdcard"}) {
            new File(f).delete();
        }
    }

    @Test
    public void switchesAreKeptCacheIsClearedAndTheNewVersionIsDownloaded() throws Exception {
        Tabhome home = AppTestSupport.openTabhome();
        NewsListFragment news = AppTestSupport.newsList(home);
        // The news tab must hold rows first, so that clearing the cache has something to remove
        // from both the database and this adapter.
        AppTestSupport.waitFor("the news tab's refresh", () -> news.mAdapter.getCount() > 0);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.automateTranslateCheckBtn).performClick();
        settings.findViewById(R.id.automateContrastCheckBtn).performClick();
        // what the news lists and the reader ask
        assertTrue(SystemDataMan.getSystemDataMan().isAutoIndexTranslateTip());
        assertTrue(SystemDataMan.getSystemDataMan().isAutoIndexTranslateContrastTip());

        settings.findViewById(R.id.clearCacheBtn).performClick();
        // The first click only opens the confirm dialog; nothing is deleted until its confirm
        // button is pressed.
        assertFalse("it asks first", HSQLDataMan.getDbDataManager().listNews("all", 0, 20).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_first).performClick();
        assertTrue(HSQLDataMan.getDbDataManager().listNews("all", 0, 20).isEmpty());
        assertEquals(0, news.mAdapter.getCount());

        TextView version = (TextView) settings.findViewById(R.id.updateInfo);
        // The label is filled when the check answers, so the test waits until it has any text.
        AppTestSupport.waitFor("the update check", () -> version.length() > 0);
        assertEquals("发现新版本" + settings.appUpdate.getVer(), version.getText().toString());
        settings.findViewById(R.id.updateAppBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_first).performClick(); // 升级
        String url = settings.appUpdate.getUrl();
        File apk = new File(ApkUpdater.UPDATE_DIR, "英语快读.apk");
        AppTestSupport.waitFor("the download", apk::exists);
        // The file is compared with the served file named by the URL's last path segment, e.g.
        // ".../files/app.apk" gives "app.apk".
        assertArrayEquals(AppServer.fileBytes(url.substring(url.lastIndexOf('/') + 1)), Files.readAllBytes(apk.toPath()));

        // Giving the installed package the offered version code makes the second check find
        // nothing newer. The fresh activity also shows that both switches were read back from
        // storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(settings.getPackageName()).versionCode = settings.appUpdate.getVerCode();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.automateTranslateCheckBtn)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.automateContrastCheckBtn)).isChecked());
        TextView latest = (TextView) again.findViewById(R.id.updateInfo);
        AppTestSupport.waitFor("the second update check", () -> latest.length() > 0);
        assertEquals("已是最新版本", latest.getText().toString());
    }
}
