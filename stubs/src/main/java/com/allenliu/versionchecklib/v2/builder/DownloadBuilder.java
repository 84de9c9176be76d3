// Stand-in for CheckVersionLib's DownloadBuilder: downloads an update APK through the platform's
// DownloadManager, written for this app, not the library's code.
package com.allenliu.versionchecklib.v2.builder;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;

public class DownloadBuilder {
    /** Where the APK is stored: this folder of the app's external files dir. */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;

    private final UIData uiData;
    private boolean forceRedownload;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /** Accepted and ignored: this stand-in shows no version dialog, so it always downloads directly. */
    public DownloadBuilder setDirectDownload(boolean directDownload) {
        return this;
    }

    /** When true, an APK already downloaded under the same name is deleted and fetched again. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Accepted and ignored: without a dialog an update cannot be turned down, so it is never called. */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        return this;
    }

    /**
     * Enqueues the download of UIData's URL with its title and content as the notification's title
     * and description, into the app's external files dir. Without forceRedownload an APK that is
     * already there is not fetched again.
     */
    public void executeMission(Context context) {
        Uri uri = Uri.parse(uiData.getDownloadUrl());
        String fileName = uri.getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "update.apk";
        }
        File existing = new File(context.getExternalFilesDir(DOWNLOAD_DIR), fileName);
        if (existing.exists()) {
            if (!forceRedownload) {
                return;
            }
            existing.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(uiData.getTitle())
                .setDescription(uiData.getContent())
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, DOWNLOAD_DIR, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        AllenVersionChecker.getInstance().addMission(context, id);
    }
}
