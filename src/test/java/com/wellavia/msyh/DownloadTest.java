package com.wellavia.msyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dg.CHSdkManager;
import com.dg.SaveObjectUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.sun.net.httpserver.HttpServer;
import com.talrevik.msengpnew.R;
import com.talrevik.testing.AppHost;
import com.unity3d.player.UnityPlayer;
import com.wellavia.msyh.downloader.FileDownload;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private ServiceController<SeparateProcessService> service;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>(); // fetches (not probes) by file
    private final AtomicInteger requests = new AtomicInteger();
    /** Files served the first time too short but whole, or cut off by a dropped connection. */
    private final List<String> shortOnce = new ArrayList<>(), dropOnce = new ArrayList<>();
    private int total;
    private String[] paths; // the app's own, put back after each test

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        paths = new String[]{NutsApplication.DOWNLOAD_URI, NutsApplication.ZIP_PATH, FileDownload.SAVE_URI};
        NutsApplication.ZIP_PATH = tmp.getRoot().getAbsolutePath();
        FileDownload.SAVE_URI = NutsApplication.ZIP_PATH + File.separator;
        NutsApplication.ToalFileSize = 0;
        NutsApplication.DownLoadFileSize = 0;
        NutsApplication.RE_CONN_NUM = 0;
        NutsApplication.ACT_STOP = false;
        for (String f : new String[]{"checkedFiles", "md5Download"}) {
            Field field = FilesValidate.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, f.equals("md5Download") ? (Object) false : new ConcurrentHashMap<>());
        }
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            byte[] zip = new byte[3000 + 100 * i];
            Arrays.fill(zip, (byte) i);
            files.put("assetbundles_android" + i + ".zip", zip);
            list.append("assetbundles_android").append(i).append(".zip,md5-").append(i).append(',').append(zip.length).append('\n');
            total += zip.length;
        }
        files.put("versionAssetMD5.txt", list.toString().getBytes(StandardCharsets.UTF_8));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            String name = ex.getRequestURI().getPath().substring(1);
            String range = ex.getRequestHeaders().getFirst("Range"); // bytes=from- or, probing, bytes=from-to
            String[] r = range == null ? new String[]{"0", ""} : range.substring(6).split("-", -1);
            boolean probe = !r[1].isEmpty();
            int before = probe ? hits.getOrDefault(name, 0) : hits.merge(name, 1, Integer::sum) - 1;
            byte[] body = files.get(name);
            if (before == 0 && shortOnce.contains(name)) {
                body = Arrays.copyOf(body, body.length - 100);
            }
            int from = Integer.parseInt(r[0]), to = probe ? Integer.parseInt(r[1]) : body.length - 1;
            if (range != null) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
            boolean cut = !probe && before == 0 && dropOnce.contains(name);
            ex.getResponseBody().write(body, from, cut ? (to + 1 - from) / 2 : to + 1 - from);
            ex.close(); // drops the connection when the body is cut short
        });
        server.start();
        NutsApplication.DOWNLOAD_URI = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        if (service != null) {
            FileDownloader.getImpl().unBindService();
            service.destroy();
        }
        server.stop(0);
        NutsApplication.DOWNLOAD_URI = paths[0];
        NutsApplication.ZIP_PATH = paths[1];
        FileDownload.SAVE_URI = paths[2];
    }

    /**
     * Plays Android's part in binding FileDownloader's service. With no filedownloader.properties the
     * library binds SeparateProcessService, which Android runs in ":filedownloader"; here it shares the
     * app's process, so the process-wide hooks its onCreate took are handed back to the app's side.
     */
    private void hostDownloadService() {
        Application app = AppHost.app();
        ShadowStatFs.registerStats(tmp.getRoot(), 1024, 1024, 1024); // free space for the downloads
        Intent intent = new Intent(app, SeparateProcessService.class);
        service = Robolectric.buildService(SeparateProcessService.class, intent).create();
        FileDownloadHelper.holdContext(app);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SeparateProcessService.class), service.get().onBind(intent));
    }

    /** Starts the game and launches the download screen it asked for by action. */
    private static DownloadActivity startDownloadScreen() {
        AppHost.startGame();
        Intent intent = AppHost.startupIntents.get(0);
        assertEquals(DownloadActivity.class.getName(), AppHost.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    @Test
    public void downloadsTheAssetsOnceAndTellsTheGame() {
        hostDownloadService();
        DownloadActivity download = startDownloadScreen();
        AppHost.waitUntil(download::isFinishing);

        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            assertEquals(f.getKey(), f.getValue().length, new File(tmp.getRoot(), f.getKey()).length());
        }
        assertEquals("Downloading assetbundles_android8.zip...", ((TextView) download.findViewById(R.id.tv_show_0)).getText().toString());
        assertEquals(total / 1024 + "KB/" + total / 1024 + "KB", ((TextView) download.findViewById(R.id.tv_show_1)).getText().toString());
        assertEquals(total, ((ProgressBar) download.findViewById(R.id.progressDownload)).getProgress());
        assertTrue(NutsApplication.isDownload());

        AppHost.reset(); // the next start of the game
        int served = requests.get();
        DownloadActivity again = startDownloadScreen();
        assertTrue(again.isFinishing());
        assertEquals(served, requests.get());
        assertTrue(CHSdkManager.QueryAssetsIsDownloaded());
        assertEquals(NutsApplication.ZIP_PATH, CHSdkManager.getDownloadDir());

        CHSdkManager.AssertsDownloadedFinish();
        assertTrue(UnityPlayer.getStandInSentMessages().stream().anyMatch(m -> m.endsWith(".OnAssetsDownloadedFinishResult(true)")));
    }

    @Test
    public void fetchesAgainAFileOfWrongLengthAndReconnectsAfterAnError() {
        hostDownloadService();
        shortOnce.add("assetbundles_android2.zip");
        dropOnce.add("assetbundles_android5.zip");
        List<String> shown = new ArrayList<>();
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
        assertEquals(2, (int) hits.get("assetbundles_android2.zip"));
        assertEquals(files.get("assetbundles_android2.zip").length, new File(tmp.getRoot(), "assetbundles_android2.zip").length());
        assertEquals(files.get("assetbundles_android5.zip").length, new File(tmp.getRoot(), "assetbundles_android5.zip").length());
    }

    @Test
    public void filesValidateReadsTheListAndChecksLengths() throws Exception {
        assertFalse(FilesValidate.loadMd5File());
        Files.write(new File(tmp.getRoot(), "versionAssetMD5.txt").toPath(), " a.zip , m1 , 5 \n\nb.zip,m2,3\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(FilesValidate.loadMd5File());
        assertEquals(2, FilesValidate.getTaskSize());
        assertEquals(8, (int) NutsApplication.ToalFileSize);

        Files.write(new File(tmp.getRoot(), "a.zip").toPath(), new byte[4]);
        Files.write(new File(tmp.getRoot(), "b.zip").toPath(), new byte[3]);
        FilesValidate.checkIsDownload(Arrays.asList("a.zip", "b.zip"));
        assertTrue(FilesValidate.checkAllFiles(1));
        assertFalse(FilesValidate.checkIsDownload("a.zip"));
        assertEquals(3, FilesValidate.updateDownloadFileSize());
        Files.write(new File(tmp.getRoot(), "a.zip").toPath(), new byte[5]);
        assertTrue(FilesValidate.checkIsDownload("a.zip"));
        assertTrue(FilesValidate.checkAllFiles(2));
    }

    @Test
    public void saveObjectUtilsRoundTrip() {
        SaveObjectUtils utils = new SaveObjectUtils(AppHost.app(), "test");
        assertNull(utils.getObject("k", Boolean.class));
        utils.setObject("k", true);
        assertTrue(utils.contains("k"));
        assertTrue(utils.getObject("k", Boolean.class));
        utils.setObject("s", "text");
        assertEquals("text", utils.getObject("s", String.class));
    }
}
