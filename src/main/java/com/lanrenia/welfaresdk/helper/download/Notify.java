/*
 * Download notification item for FileDownloader. The constructor prepares one
 * NotificationCompat.Builder with the title, text and small icon, plus a tap intent that opens a
 * MainActivity class looked up by name. show() is called on each status change; it sets the
 * progress bar style for that status and posts the notification under the item id. On completion,
 * installApk launches the game if it is already installed, otherwise it installs the APK found at
 * gameBean.download_path.
 */
package com.lanrenia.welfaresdk.helper.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.lanrenia.minigame.utils.AppUtil;
import com.lanrenia.welfaresdk.R;
import com.lanrenia.welfaresdk.data.bean.GameBean;

import java.io.File;

public class Notify extends BaseNotificationItem {
    private static final String TAG = "Notify";

    /**
     * Reused across every show call, so each status update re-posts the same builder with new
     * progress.
     */
    private NotificationCompat.Builder builder = null;
    private GameBean gameBean;

    public Notify(GameBean gameBean, int id, String title, String desc) {
        super(id, title, desc);
        this.gameBean = gameBean;

        // From API 26 the notification is posted on the channel id given here, and Android only
        // displays it if a channel with that id exists. Older versions get lights and minimum
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),"filedownloader_channel");
        }else {
            this.builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS).setPriority(NotificationCompat.PRIORITY_MIN);
        }

        builder.setContentTitle(getTitle()).setContentText(desc);
        // getIdentifier returns 0 when the app package has no drawable of that name, which falls
        // back to the SDK's own icon.
        int resourceId = FileDownloadHelper.getAppContext().getResources().getIdentifier("cq_notification_icon", "drawable", FileDownloadHelper.getAppContext().getPackageName());
        if (resourceId == 0){
            builder.setSmallIcon(R.drawable.sdk7477_ic_floatball);
        }else {
            builder.setSmallIcon(resourceId);
        }

        Class<?> cl = getMainActivity();
        // If the class cannot be loaded, no content intent is set, so tapping the notification
        // opens nothing.
        if (cl != null){
            Log.d(TAG, "Notify() called with: id = [" + id + "], title = [" + title + "], desc = [" + desc + "]");
            Intent[] intents = new Intent[] { new Intent(FileDownloadHelper.getAppContext(), cl)};
            // Request code 0 with FLAG_UPDATE_CURRENT means every Notify shares one PendingIntent,
            // and each new one updates it.
            builder.setContentIntent(PendingIntent.getActivities(FileDownloadHelper.getAppContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private Class<?> getMainActivity() {
        try {
            return Class.forName("com.lanrenia.unitylibrary.MainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void show(boolean isStartDownload, int status, boolean isShowProgress) {
        // Pending, retry and started show an indeterminate bar; progress is indeterminate only
        // while the total is unknown (0 or less); error and paused show a fixed bar at the current
        // count.
        switch (status) {
            case FileDownloadStatus.pending: {
                builder.setProgress(getTotal(), getSofar(), true);
                break;
            }
            case FileDownloadStatus.progress: {
                builder.setProgress(getTotal(),
                        getSofar(),
                        getTotal() <= 0);
                break;
            }
            case FileDownloadStatus.retry: {
                builder.setProgress(getTotal(), getSofar(), true);
                break;
            }
            case FileDownloadStatus.error: {
                builder.setProgress(getTotal(),
                        getSofar(),
                        false);
                break;
            }
            case FileDownloadStatus.paused: {
                builder.setProgress(getTotal(),
                        getSofar(),
                        false);
                break;
            }
            case FileDownloadStatus.completed: {
                // The bar is drawn full, and installApk runs every time show receives the
                // completed status.
                builder.setProgress(getTotal(),
                        getTotal(),
                        false);
                installApk();
                break;
            }
            case FileDownloadStatus.started: {
                builder.setProgress(getTotal(),
                        getSofar(),
                        true);
                break;
            }

            case FileDownloadStatus.warn:
                // Warn shows an indeterminate bar with max 0.
                builder.setProgress(0,
                        0,
                        true);
                break;
        }

        // Posting under getId() replaces this item's earlier notification; any status not listed
        // keeps the progress from the previous call.
        getManager().notify(getId(), builder.build());

    }

    private void installApk() {
        if (gameBean == null){
            return;
        }
        //如果游戏已安装
        if (!TextUtils.isEmpty(gameBean.packageName) && AppUtil.isAppInstalled(FileDownloadHelper.getAppContext(), gameBean.packageName)) {
            AppUtil.startApp(FileDownloadHelper.getAppContext(), gameBean.packageName);
            return;
        }

        if (!TextUtils.isEmpty(gameBean.download_path)) {
            File apkFile = new File(gameBean.download_path);
            // Nothing happens when the path is missing or points to a directory.
            if (apkFile.isFile()) {
                AppUtil.installApk(FileDownloadHelper.getAppContext(), apkFile);
            }
        }
    }
}
