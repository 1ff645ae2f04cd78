/*
 * Plain Dialog subclass that only passes its context on to Dialog.
 */
package com.sybetec.paiqian.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
