package com.talrevik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.sun.net.httpserver.HttpServer;
import com.wellavia.msyh.NutsApplication;
import com.wellavia.msyh.downloader.FileDownload;
import com.wellavia.msyh.downloader.FilesValidate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The asset origin and the download service's host for the asset download: a loopback server with
 * versionAssetMD5.txt and eight small zips at NutsApplication.DOWNLOAD_URI, the zip folder in
 * {@code dir}, and FileDownloader's service bound as Android would.
 */
public final class AssetHost {
    private final HttpServer server;
    private ServiceController<SeparateProcessService> service;
    private final File dir;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Integer> hits = new ConcurrentHashMap<>(); // fetches (not probes) by file
    public final AtomicInteger requests = new AtomicInteger();
    /** Files served the first time too short but whole, or cut off by a dropped connection. */
    public final List<String> shortOnce = new ArrayList<>(), dropOnce = new ArrayList<>();
    public int total;
    private final String[] paths; // the app's own, put back by stop()

    /**
     * Must run before the app starts: it points the app's zip folder and asset URL here and zeroes
     * its download counters.
     */
    public AssetHost(File dir) throws IOException, ReflectiveOperationException {
        this.dir = dir;
        // Saved before anything is overwritten; the counters and FilesValidate's state are not put
        // back.
        paths = new String[]{NutsApplication.DOWNLOAD_URI, NutsApplication.ZIP_PATH, FileDownload.SAVE_URI};
        NutsApplication.ZIP_PATH = dir.getAbsolutePath();
        FileDownload.SAVE_URI = NutsApplication.ZIP_PATH + File.separator;
        NutsApplication.ToalFileSize = 0;
        NutsApplication.DownLoadFileSize = 0;
        NutsApplication.RE_CONN_NUM = 0;
        NutsApplication.ACT_STOP = false;
        // FilesValidate keeps these in static fields, so a fresh map and a false flag keep one
        // test's checks from leaking into the next.
        for (String f : new String[]{"checkedFiles", "md5Download"}) {
            Field field = FilesValidate.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, f.equals("md5Download") ? (Object) false : new ConcurrentHashMap<>());
        }
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            // Sizes run from 3100 to 3800 bytes, each file filled with its own number; total comes
            // to 27600.
            byte[] zip = new byte[3000 + 100 * i];
            Arrays.fill(zip, (byte) i);
            files.put("assetbundles_android" + i + ".zip", zip);
            // One line per zip, e.g. assetbundles_android1.zip,md5-1,3100.
            list.append("assetbundles_android").append(i).append(".zip,md5-").append(i).append(',').append(zip.length).append('\n');
            total += zip.length;
        }
        files.put("versionAssetMD5.txt", list.toString().getBytes(StandardCharsets.UTF_8));

        // Port 0 takes any free loopback port; DOWNLOAD_URI is set from it once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            String name = ex.getRequestURI().getPath().substring(1);
            String range = ex.getRequestHeaders().getFirst("Range"); // bytes=from- or, probing, bytes=from-to
            // Drops "bytes="; the -1 limit keeps the empty end, so bytes=100- gives [100, ""]. No
            // header means the whole file from 0.
            String[] r = range == null ? new String[]{"0", ""} : range.substring(6).split("-", -1);
            boolean probe = !r[1].isEmpty();
            // Probes are not counted; before is how many full fetches came earlier, so the faults
            // below hit only the first one.
            int before = probe ? hits.getOrDefault(name, 0) : hits.merge(name, 1, Integer::sum) - 1;
            byte[] body = files.get(name);
            if (before == 0 && shortOnce.contains(name)) {
                // Sent whole at 100 bytes short, with Content-Range and the length both giving the
                // short size, so only the list's length can catch it.
                body = Arrays.copyOf(body, body.length - 100);
            }
            // to is inclusive, hence the +1 in the lengths below.
            int from = Integer.parseInt(r[0]), to = probe ? Integer.parseInt(r[1]) : body.length - 1;
            if (range != null) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
            boolean cut = !probe && before == 0 && dropOnce.contains(name);
            // When cut, only half the declared length is written, leaving the client short of
            // bytes.
            ex.getResponseBody().write(body, from, cut ? (to + 1 - from) / 2 : to + 1 - from);
            ex.close(); // drops the connection when the body is cut short
        });
        server.start();
        NutsApplication.DOWNLOAD_URI = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Plays Android's part in binding FileDownloader's service. With no filedownloader.properties the
     * library binds SeparateProcessService, which Android runs in ":filedownloader"; here it shares the
     * app's process, so the process-wide hooks its onCreate took are handed back to the app's side.
     */
    public void bindDownloadService() {
        Application app = AppHost.app();
        ShadowStatFs.registerStats(dir, 1024, 1024, 1024); // free space for the downloads
        Intent intent = new Intent(app, SeparateProcessService.class);
        service = Robolectric.buildService(SeparateProcessService.class, intent).create();
        // After create(): onCreate has just taken these hooks for the service side.
        FileDownloadHelper.holdContext(app);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // bindService on the app now hands back this binder without starting a service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SeparateProcessService.class), service.get().onBind(intent));
    }

    public void stop() {
        // null when bindDownloadService never ran.
        if (service != null) {
            FileDownloader.getImpl().unBindService();
            service.destroy();
        }
        server.stop(0);
        NutsApplication.DOWNLOAD_URI = paths[0];
        NutsApplication.ZIP_PATH = paths[1];
        FileDownload.SAVE_URI = paths[2];
    }
}
