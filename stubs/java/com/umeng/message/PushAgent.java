// Stand-in for the push SDK, which would connect to its maker's servers (see README.md).
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the push SDK's agent. The push service commands devices from its maker's servers
 * and is not rebuilt: register hands back a device token made once, at random, on this machine.
 */
public class PushAgent {

    private static PushAgent instance;

    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }
}
