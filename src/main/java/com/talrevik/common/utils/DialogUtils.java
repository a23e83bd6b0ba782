package com.talrevik.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

    public static void showToast(Context context, String text) {
        // The caller must be on a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A pop-up with a title, a text and one button that closes it.
     */
    public static AlertDialog createPopWindow(Context context, String title, String ok, String text) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setPositiveButton(ok, null).create();
        // The dialog is already showing; it is returned so the caller can dismiss it.
        dialog.show();
        return dialog;
    }
}
