/*
 * Shows a progress message that the user cannot cancel. The text is kept in msg, so it can be set
 * before the view exists and applied in onCreate, or updated directly once the view is there.
 */
package com.sybetec.paiqian.client.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sybetec.paiqian.client.R;

public class LoadingDialog extends BaseDialog {

    private TextView vTvMessage;
    private String msg;

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        vTvMessage = findViewById(R.id.vTvMessage);
        // A null message keeps whatever text the dialog_progress layout defines.
        if (msg != null) {
            vTvMessage.setText(msg);
        }
    }

    public void setMessage(String msg) {
        this.msg = msg;
        if (vTvMessage != null) {
            vTvMessage.setText(msg);
        }
    }
}
