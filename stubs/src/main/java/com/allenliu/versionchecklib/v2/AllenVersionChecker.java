// Stand-in for CheckVersionLib's AllenVersionChecker: starts update downloads and cancels them,
// written for this app, not the library's code.
package com.allenliu.versionchecklib.v2;

import android.app.DownloadManager;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

public final class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private final List<Long> missionIds = new ArrayList<Long>();
    private Context appContext;

    private AllenVersionChecker() {
    }

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Called by DownloadBuilder with each enqueued DownloadManager id. */
    public synchronized void addMission(Context context, long downloadId) {
        appContext = context.getApplicationContext();
        missionIds.add(downloadId);
    }

    /** Removes every download this checker started (and its file) from the DownloadManager. */
    public synchronized void cancelAllMission() {
        if (appContext != null && !missionIds.isEmpty()) {
            long[] ids = new long[missionIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = missionIds.get(i);
            }
            DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(ids);
        }
        missionIds.clear();
    }
}
