// Stand-in for the push SDK, which would connect to its maker's servers (see README.md).
package com.umeng.message;

/**
 * Stand-in for the push SDK's registration callback.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
