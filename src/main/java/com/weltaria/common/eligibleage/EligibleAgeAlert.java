/*
 * The age-appropriateness notice: an optional title, the notice text and a confirm button that
 * closes it, in a CustomBPWindow.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;

public class EligibleAgeAlert extends CustomBPWindow {

    public interface OnEligibleDismissListener {
        void onEligibleDismiss();
    }

    public EligibleAgeAlert(Activity activity, String title, String content, ItemClickListener listener) {
        // An empty FrameLayout is the content view; the panel is added to it at the end through
        // getContentView(), and that cast depends on this argument being a FrameLayout.
        super(activity, new FrameLayout(activity), listener);
        // 16 dp is converted to pixels once and used on all four sides.
        int padding = CommonUtil.dip2px(activity, 16);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        // The title row is added only when title is neither null nor empty; otherwise the panel
        // starts with the notice text.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            panel.addView(titleView);
        }
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(contentView);
        // Height 0 with weight 1 gives the scroll area the height left over after the title and
        // button, so long text scrolls instead of pushing the button off the panel.
        panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(activity);
        confirm.setText(R.string.eligible_age_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() also fires the dismiss listener set in CustomBPWindow, so the
                // listener's viewDismiss runs.
                dismiss();
            }
        });
        panel.addView(confirm);
        // The panel is 4/5 of the display width and 3/5 of its height in integer pixels, centred;
        // a 1080x1920 screen gives 864x1152, with the dimmed backdrop showing around it.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                activity.getResources().getDisplayMetrics().heightPixels * 3 / 5, Gravity.CENTER);
        ((FrameLayout) getContentView()).addView(panel, panelParams);
    }
}
