// Stand-in for the push SDK, which would connect to its maker's servers (see README.md).
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the push SDK's notification-click screen: it hands the intent that opened it to
 * onMessage, as the SDK does when a notification is clicked.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
