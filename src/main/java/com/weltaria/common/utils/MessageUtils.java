/*
 * Shows simple alert dialogs through a lazily created shared instance. One is a one-button notice;
 * the other is a non-cancelable prompt whose buttons run listeners supplied by the caller.
 */
package com.weltaria.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class MessageUtils {
    public static final String TAG = "DBT-" + MessageUtils.class.getSimpleName();
    private static MessageUtils instance = null;

    private MessageUtils() {
    }

    public static MessageUtils getInstance() {
        if (instance == null) {
            instance = new MessageUtils();
        }
        return instance;
    }

    /**
     * The title is set only when it is non-null and non-empty. The OK button just dismisses the
     * dialog.
     */
    public void showMessage(final Context mContext, final String title, final String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Back presses and outside touches cannot close this dialog, so only its buttons close it. The
     * positive button is added only when msg is non-empty and clickListener is non-null. For
     * example, an empty msg gives a dialog showing just the title and the neutral button.
     */
    public void showMessage2(final Context context,
                             final String title,
                             final String msg,
                             final String positiveText,
                             final DialogInterface.OnClickListener clickListener,
                             final DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(msg) && clickListener != null) {
            builder.setPositiveButton(positiveText, clickListener);
        }
        // The neutral button is labelled with the Chinese word for cancel and is always added,
        // even when neutralListener is null.
        builder.setNeutralButton("取消", neutralListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
