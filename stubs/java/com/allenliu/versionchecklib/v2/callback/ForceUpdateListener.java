// Stand-in for the version checker library, which no registry serves (see README.md).
package com.allenliu.versionchecklib.v2.callback;

/**
 * Stand-in for the version checker's callback: a forced update was declined.
 */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
