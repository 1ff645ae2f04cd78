/*
 * Asks the user to agree before going on. The back key and outside touches cannot dismiss the
 * dialog, and each of its four text buttons forwards to one OnOperateListener method. None of the
 * click handlers closes the dialog, so dismissing it is left to the listener.
 */
package com.sybetec.paiqian.client.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sybetec.paiqian.client.R;

public class AgreeDialog extends BaseDialog {

    private TextView vShowService;
    private TextView vShowPrivacy;
    private TextView vCancel;
    private TextView vAgree;

    private OnOperateListener onOperateListener;

    public AgreeDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agress);
        vShowService = findViewById(R.id.vShowService);
        vShowPrivacy = findViewById(R.id.vShowPrivacy);
        vCancel = findViewById(R.id.vCancel);
        vAgree = findViewById(R.id.vAgree);

        // The listener field is read when a button is tapped, so setOnOperateListener has to be
        // called before the dialog is shown.
        vShowService.setOnClickListener(v -> {
            onOperateListener.onService();
        });

        vShowPrivacy.setOnClickListener(v -> {
            onOperateListener.onPrivacy();
        });

        vCancel.setOnClickListener(v -> {
            onOperateListener.onCancel();
        });

        vAgree.setOnClickListener(v -> {
            onOperateListener.onAgree();
        });
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onAgree();

        void onCancel();

        void onService();

        void onPrivacy();
    }
}
