package com.sybetec.paiqian.client.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.sybetec.paiqian.client.ui.WebActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with the push SDK, keeps the device token it hands back and routes notification
 * clicks.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    /**
     * Created eagerly, one per process; the token lives only in memory and is gone when the
     * process ends.
     */
    private static PushManager instance = new PushManager();

    /**
     * Null until the push SDK's register callback succeeds.
     */
    private String pushDeviceToken;

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        // The result arrives through the callback, so init returns before any token is known.
        PushAgent.getInstance(application).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                pushDeviceToken = deviceToken;
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failure is only logged, and the token then stays null.
                Log.e(TAG, "register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    public String getPushDeviceToken() {
        return pushDeviceToken;
    }

    /**
     * The "body" extra holds the push message, {"body": {"title", "text", "after_open", "url"}};
     * a "go_url" message opens its url. The plug activity always finishes.
     */
    public void onPushPlugClick(Activity activity, Intent intent) {
        try {
            // getJSONObject throws JSONException when the nested "body" is missing, which lands in
            // the catch and skips the launch.
            JSONObject body = new JSONObject(intent.getStringExtra("body")).getJSONObject("body");
            // optString never returns null, so equals needs no null check; any other after_open
            // value opens nothing.
            if ("go_url".equals(body.optString("after_open"))) {
                WebActivity.launchFromNotify(activity, body.optString("url"), body.optString("title"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "onPushPlugClick: ", e);
        }
        // This runs after a JSON error too, so the plug activity never stays on screen.
        activity.finish();
    }
}
