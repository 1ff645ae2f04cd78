/*
 * Checks the update check started from the Mine tab against the backend's version list.
 * checkFromMine follows the checker's intent into VersionActivity and returns the dialog it shows.
 * The tests accept a newer version and wait for the download and install intent, and point the
 * download at a missing file. They also set the served code to 1, which must count as the latest,
 * and decline a forced update.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.allenliu.versionchecklib.v2.ui.VersionActivity;
import com.sybetec.paiqian.client.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateCheckTest extends AppTestBase {

    private MainActivity main;

    /** Checks from Mine and returns the checker's dialog, if it opened. */
    private AlertDialog checkFromMine() throws InterruptedException {
        main = openMain();
        click(openMine(main).findViewById(R.id.vCheckUpdate));
        // A null intent means the checker started no offer screen.
        Intent offer = nextStarted();
        if (offer == null) {
            return null;
        }
        startNext(VersionActivity.class, offer);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionDownloadsWithProgressAndAsksToInstall() throws Exception {
        AlertDialog offer = checkFromMine();
        assertEquals("发现新版本:2", shadowOf(offer).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // The download runs off the test thread, so the test polls until the install intent has
        // been started.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved in the cache directory under a name built from version code 2.
        File apk = new File(main.getCacheDir(), "app-2.apk");
        assertEquals("stand-in update package, version 2\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void failedDownloadShowsTheFailureDialog() throws Exception {
        // The backend answers 404 for a name not in its files map.
        backend.data.versions.get(0).setDownloadUrl(backend.url + "files/missing.apk");
        click(checkFromMine().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "下载失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void sameVersionIsTheLatest() throws InterruptedException {
        backend.data.versions.get(0).setCode(1);
        assertNull(checkFromMine());
        assertEquals("已经是最新版", toast());
    }

    @Test
    public void declinedForcedUpdateClosesTheScreen() throws InterruptedException {
        // Type 20 makes the update forced, so declining it finishes the main screen.
        backend.data.versions.get(0).setType(20);
        click(checkFromMine().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }
}
