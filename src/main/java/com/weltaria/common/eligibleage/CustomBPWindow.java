/*
 * A popup window over the activity's content: it shows a view in the middle of the screen and
 * tells its ItemClickListener when it is dismissed.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomBPWindow extends PopupWindow {

    public interface ItemClickListener {
        void viewDismiss();

        boolean itemClick(int which, int position);
    }

    protected final Activity activity;

    protected final ItemClickListener itemClickListener;

    public CustomBPWindow(Activity activity, View content, ItemClickListener listener) {
        // Width and height MATCH_PARENT with focusable true make the popup cover the whole screen
        // and take focus, so the dimmed area around a subclass's content is still part of this
        // window.
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.itemClickListener = listener;
        // Black at alpha 128 of 255 gives a half-transparent backdrop that dims the activity
        // behind the content.
        setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        // Any kind of dismissal reaches viewDismiss, and a null listener is allowed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (itemClickListener != null) {
                    itemClickListener.viewDismiss();
                }
            }
        });
    }

    public void showPopupWindow() {
        // The decor view serves only as the anchor, so the activity's window must already be
        // attached; the popup is centred with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
