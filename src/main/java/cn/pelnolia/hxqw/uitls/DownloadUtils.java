/*
 * Constructing the object starts the download and keeps nothing; the id that enqueue returns is
 * only logged.
 */
package cn.pelnolia.hxqw.uitls;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * Hands a file download to Android's DownloadManager, saved under the app's Downloads folder.
 */
public class DownloadUtils {

    public DownloadUtils(Context context, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the app's own external Downloads folder, which needs no storage
        // permission and is removed along with the app; fileName is also used as the notification
        // title.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        Log.i("DownloadUtils", "enqueued " + fileName + " id=" + id);
    }
}
