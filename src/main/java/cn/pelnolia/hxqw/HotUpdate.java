/*
 * Keeps the unpacked game files current without blocking the caller. doLoadGame starts a worker
 * thread that fetches the remote version and compares it with the text saved in version.txt under
 * gamePath. Only on a mismatch does it stream the zip through unzip into gamePath, save the new
 * version, and post runGameAfterHotUpdate to the activity's UI thread. Any exception is only
 * logged, so the game is not restarted and version.txt keeps its old value.
 */
package cn.pelnolia.hxqw;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Hot update of the game files: reads {"version": ...} from versionJsonUrl and, when it differs
 * from the version last installed, downloads the zip at hotUpdateUrl, unpacks it into gamePath and
 * restarts the game on the UI thread.
 */
public class HotUpdate {
    private static final String TAG = "HotUpdate";
    private final MainActivity activity;
    private final String gamePath;
    private final String hotUpdateUrl;
    private final String versionJsonUrl;

    public HotUpdate(MainActivity activity, String gamePath, String hotUpdateUrl, String versionJsonUrl) {
        this.activity = activity;
        this.gamePath = gamePath;
        this.hotUpdateUrl = hotUpdateUrl;
        this.versionJsonUrl = versionJsonUrl;
    }

    public void doLoadGame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // version.txt is written only after a complete unzip, so an update that breaks
                    // off part way is tried again on the next call.
                    File versionFile = new File(gamePath, "version.txt");
                    String version;
                    try (InputStream in = new URL(versionJsonUrl).openStream()) {
                        version = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("version");
                    }
                    // The saved text must match the remote string exactly, so a stray newline or
                    // space on either side counts as a new version; a missing file always forces
                    // the download.
                    if (versionFile.exists() && version.equals(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8))) {
                        Log.i(TAG, "game is up to date: " + version);
                        return;
                    }
                    // The download and the disk writes both happen on this worker thread; only the
                    // restart goes back to the UI thread.
                    unzip(new URL(hotUpdateUrl).openStream());
                    Files.write(versionFile.toPath(), version.getBytes(StandardCharsets.UTF_8));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runGameAfterHotUpdate();
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "hot update failed: " + e);
                }
            }
        }).start();
    }

    private void unzip(InputStream in) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            // One 8 KB buffer is reused for every entry in the archive.
            byte[] buffer = new byte[8192];
            // getNextEntry moves the stream to the start of the next entry, and read returns -1 at
            // that entry's end, which ends the inner loop.
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(gamePath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive can list a file without, or
                // before, its directory entry; an existing file at the path is overwritten.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
