/*
 * Shows toasts on the application context, so a caller needs no Activity; error messages use
 * LENGTH_LONG and stay on screen longer than plain ones.
 */
package com.sybetec.paiqian.client.util;

import android.widget.Toast;

import com.sybetec.paiqian.client.ClientApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(ClientApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(String msg) {
        Toast.makeText(ClientApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
