// Stand-in for the version checker library, which no registry serves (see README.md).
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.ui.VersionActivity;

/**
 * Stand-in for the version checker library (not served by any registry here). A mission shows
 * VersionActivity, which offers the update, downloads it and asks Android to install it.
 */
public class AllenVersionChecker {

    private static final AllenVersionChecker instance = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return instance;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    public void cancelAllMission() {
        VersionActivity.cancelDownload();
    }
}
