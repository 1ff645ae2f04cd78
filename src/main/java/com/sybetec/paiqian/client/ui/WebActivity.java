/*
 * Shows a single WebFragment in the content area, configured by the intent extras it receives as
 * arguments. launchFromNotify marks the intent, and finish then opens MainActivity before closing,
 * so a screen opened from a notification leads back to the main screen. Back presses go to the
 * fragment first and close the activity only when the fragment does not handle them.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.ui.fragment.WebFragment;

public class WebActivity extends BaseActivity {

    WebFragment webFragment = null;
    private boolean isFromNotify;

    public static void launch(Context context, String uri, String title) {
        // A null address starts nothing. The back button is always requested.
        if (uri == null) return;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("KEY_LOAD_URL", uri);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_SHOW_BACK", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchFromNotify(Context context, String uri, String title) {
        if (uri == null) return;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("KEY_LOAD_URL", uri);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_SHOW_BACK", true);
        // Only this flag differs from launch; it is read in onCreate and acted on in finish.
        intent.putExtra("isFromNotify", true);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webFragment = new WebFragment();
        isFromNotify = getIntent().getBooleanExtra("isFromNotify", false);
        // All intent extras, including isFromNotify, are passed unchanged as the fragment's
        // arguments.
        webFragment.setArguments(getIntent().getExtras());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.vLytContent, webFragment).commit();
        } else {
            // A recreated screen keeps the fragment that the fragment manager restored.
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.vLytContent);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish rather than the default handler, so the notification case in finish applies
        // to back presses too.
        if (!webFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (isFromNotify) {
            MainActivity.launch(this);
        }
        super.finish();
    }
}
