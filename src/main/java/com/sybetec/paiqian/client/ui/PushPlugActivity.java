/*
 * Receives clicks on push notifications through the Umeng notify-click base activity. onMessage
 * logs the message body and hands the whole intent to PushManager for handling.
 */
package com.sybetec.paiqian.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.util.PushManager;

public class PushPlugActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_plug);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.d("PushPlugActivity", "onMessage: " + body);
        PushManager.getInstance().onPushPlugClick(this, intent);
    }
}
