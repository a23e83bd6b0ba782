/*
 * Checks the asset download against AssetHost's loopback origin: a full fetch with the screen's
 * final text and progress, a later start that sends nothing, recovery from a short file and from a
 * dropped connection, and FilesValidate's list parsing and length checks called directly. setUp
 * resets the app and builds a new AssetHost on a fresh temporary folder for each test, so the zip
 * folder, the hit counters and the download statics start empty. tearDown restores the app's own
 * paths.
 */
package com.wellavia.msyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dg.CHSdkManager;
import com.dg.SaveObjectUtils;
import com.talrevik.msengpnew.R;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.AssetHost;
import com.unity3d.player.UnityPlayer;
import com.wellavia.msyh.downloader.FilesValidate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AssetHost assets;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        assets = new AssetHost(tmp.getRoot());
    }

    @After
    public void tearDown() {
        assets.stop();
    }

    /** Starts the game and launches the download screen it asked for by action. */
    private static DownloadActivity startDownloadScreen() {
        AppHost.startGame();
        Intent intent = AppHost.startupIntents.get(0);
        // The first intent the game started must resolve to DownloadActivity through the manifest,
        // so the test also checks that the screen is declared for that action.
        assertEquals(DownloadActivity.class.getName(), AppHost.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // Runs the work the screen posted, so a screen with nothing to fetch is already finishing
        // when it is returned.
        AppHost.idle();
        return activity;
    }

    @Test
    public void downloadsTheAssetsOnceAndTellsTheGame() {
        assets.bindDownloadService();
        DownloadActivity download = startDownloadScreen();
        AppHost.waitUntil(download::isFinishing);

        // Every served file, the versionAssetMD5.txt list included, must be on disk at its full
        // length.
        for (Map.Entry<String, byte[]> f : assets.files.entrySet()) {
            assertEquals(f.getKey(), f.getValue().length, new File(tmp.getRoot(), f.getKey()).length());
        }
        // The label keeps the last name shown, and android8 is the last of the eight zips.
        assertEquals("Downloading assetbundles_android8.zip...", ((TextView) download.findViewById(R.id.tv_show_0)).getText().toString());
        // The zips are 3000 + 100*i bytes for i from 1 to 8, so the total is 24000 + 3600 = 27600
        // bytes. Integer division by 1024 gives 26, so the label reads "26KB/26KB".
        assertEquals(assets.total / 1024 + "KB/" + assets.total / 1024 + "KB", ((TextView) download.findViewById(R.id.tv_show_1)).getText().toString());
        // The progress bar counts bytes, so it ends at the 27600 total.
        assertEquals(assets.total, ((ProgressBar) download.findViewById(R.id.progressDownload)).getProgress());
        assertTrue(NutsApplication.isDownload());

        // The reset stands for a new launch. The temporary folder and AssetHost stay, so the first
        // run's files are still in place.
        AppHost.reset(); // the next start of the game
        int served = assets.requests.get();
        DownloadActivity again = startDownloadScreen();
        assertTrue(again.isFinishing());
        // The request count is unchanged, so not even a probe went out for the list or any zip.
        assertEquals(served, assets.requests.get());
        assertTrue(CHSdkManager.QueryAssetsIsDownloaded());
        assertEquals(NutsApplication.ZIP_PATH, CHSdkManager.getDownloadDir());

        CHSdkManager.AssertsDownloadedFinish();
        assertTrue(UnityPlayer.getStandInSentMessages().stream().anyMatch(m -> m.endsWith(".OnAssetsDownloadedFinishResult(true)")));
    }

    @Test
    public void fetchesAgainAFileOfWrongLengthAndReconnectsAfterAnError() {
        assets.bindDownloadService();
        // android2 is 3200 bytes. On its first fetch it is served whole but 100 bytes short, with
        // 3100 as the length.
        assets.shortOnce.add("assetbundles_android2.zip");
        // android5 is 3500 bytes. Its first fetch announces 3500 but sends 1750 and then closes
        // the connection.
        assets.dropOnce.add("assetbundles_android5.zip");
        List<String> shown = new ArrayList<>();
        // Only create runs here, so the text watcher is on the label before the later lifecycle
        // steps show any status.
        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class, new Intent("downloadAsserts")).create();
        ((TextView) c.get().findViewById(R.id.tv_show_0)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int d) { }
            public void onTextChanged(CharSequence s, int a, int b, int d) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        c.start().postCreate(null).resume().visible();
        AppHost.waitUntil(c.get()::isFinishing);

        assertTrue(shown.toString(), shown.contains("assetbundles_android2.zip is damaged, downloading it again..."));
        assertTrue(shown.toString(), shown.contains("Network error, reconnecting (attempt 1)..."));
        // hits counts only open-ended fetches and not the bounded probes, so 2 means the short
        // fetch plus one refetch.
        assertEquals(2, (int) assets.hits.get("assetbundles_android2.zip"));
        assertEquals(assets.files.get("assetbundles_android2.zip").length, new File(tmp.getRoot(), "assetbundles_android2.zip").length());
        // The file ends whole even though its first fetch stopped halfway.
        assertEquals(assets.files.get("assetbundles_android5.zip").length, new File(tmp.getRoot(), "assetbundles_android5.zip").length());
    }

    @Test
    public void filesValidateReadsTheListAndChecksLengths() throws Exception {
        // The fresh folder holds no list yet, so loading fails.
        assertFalse(FilesValidate.loadMd5File());
        // Spaces around fields and a blank line are accepted. The sizes 5 and 3 give the total of
        // 8 checked below.
        Files.write(new File(tmp.getRoot(), "versionAssetMD5.txt").toPath(), " a.zip , m1 , 5 \n\nb.zip,m2,3\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(FilesValidate.loadMd5File());
        assertEquals(2, FilesValidate.getTaskSize());
        assertEquals(8, (int) NutsApplication.ToalFileSize);

        Files.write(new File(tmp.getRoot(), "a.zip").toPath(), new byte[4]);
        Files.write(new File(tmp.getRoot(), "b.zip").toPath(), new byte[3]);
        // a.zip has 4 of its 5 bytes and b.zip all 3, so only b.zip counts. checkAllFiles(1)
        // holds, and the counted size is b.zip's 3 bytes.
        FilesValidate.checkIsDownload(Arrays.asList("a.zip", "b.zip"));
        assertTrue(FilesValidate.checkAllFiles(1));
        assertFalse(FilesValidate.checkIsDownload("a.zip"));
        assertEquals(3, FilesValidate.updateDownloadFileSize());
        // Once a.zip has its fifth byte it passes, and both files check out.
        Files.write(new File(tmp.getRoot(), "a.zip").toPath(), new byte[5]);
        assertTrue(FilesValidate.checkIsDownload("a.zip"));
        assertTrue(FilesValidate.checkAllFiles(2));
    }

    @Test
    public void saveObjectUtilsRoundTrip() {
        SaveObjectUtils utils = new SaveObjectUtils(AppHost.app(), "test");
        // A key that was never set reads as null, not false.
        assertNull(utils.getObject("k", Boolean.class));
        utils.setObject("k", true);
        assertTrue(utils.contains("k"));
        assertTrue(utils.getObject("k", Boolean.class));
        utils.setObject("s", "text");
        assertEquals("text", utils.getObject("s", String.class));
    }
}
