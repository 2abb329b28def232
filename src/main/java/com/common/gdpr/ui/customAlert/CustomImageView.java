/*
 * Shows a two-state check image that flips on each tap and is tinted with the shared theme color
 * while checked. Every constructor draws the unchecked image and installs the tap handler, so the
 * view toggles even before a listener is attached. setChecked changes the state silently, while a
 * tap also reports the new state to the listener.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valdarix.adjh.R;

public class CustomImageView extends ImageView {
    private boolean isChecked = false;
    private CheckStateChange state;

    public CustomImageView(Context context) {
        super(context);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }


    /**
     * Updates only the image. Unlike a tap, it does not call the listener.
     */
    public void setChecked(boolean check) {
        this.isChecked  = check;
        resetCheckBGImage();
    }


    private void resetCheckBGImage() {

        // Read again on every redraw, so a theme color set later takes effect on the next toggle.
        final String themeColor = CustomBasePage.currentThemeColor;
        if (isChecked) {
            setImageResource(R.mipmap.gdpr_pic_002);

            if (!TextUtils.isEmpty(themeColor)) {
                // SRC_ATOP paints the theme color over the image's opaque pixels. Color.parseColor
                // throws IllegalArgumentException for a string it cannot parse.
                setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            setImageResource(R.mipmap.gdpr_pic_003);

            if (!TextUtils.isEmpty(themeColor)) {
                clearColorFilter();
            }
        }
    }

    interface CheckStateChange {
        void stateChange(boolean state);
    }
    public void setOnCheckStateChange(CheckStateChange state) {
        this.state = state;

        // Replaces any click listener set before. On a tap it toggles first, then notifies, then
        // redraws.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                if (state != null) {
                    state.stateChange(isChecked);
                }
                resetCheckBGImage();
            }
        });
    }
}
