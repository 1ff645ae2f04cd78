// Stand-in for the version checker library, which no registry serves (see README.md).
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.content.Intent;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.ui.VersionActivity;

/**
 * Stand-in for the version checker's mission settings; executeMission opens VersionActivity for
 * them.
 */
public class DownloadBuilder {

    private final UIData uiData;
    private boolean showDownloadingDialog;
    private boolean showDownloadFailDialog;
    private boolean forceRedownload;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public void setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
    }

    public UIData getUiData() {
        return uiData;
    }

    public boolean isShowDownloadingDialog() {
        return showDownloadingDialog;
    }

    public boolean isShowDownloadFailDialog() {
        return showDownloadFailDialog;
    }

    public boolean isForceRedownload() {
        return forceRedownload;
    }

    public ForceUpdateListener getForceUpdateListener() {
        return forceUpdateListener;
    }

    /**
     * The context may be the application's, so the screen starts in a new task.
     */
    public void executeMission(Context context) {
        VersionActivity.builder = this;
        Intent intent = new Intent(context, VersionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
