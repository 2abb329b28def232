/*
 * Shows a single-choice consent page in a portrait or landscape layout. It uses the first page's
 * title, subtitle and confirm text, hides the check-more button, and shows a bottom tip built from
 * two page-one strings.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarix.adjh.R;

public class CustomPage4 extends CustomBasePage {
    public CustomPage4(Context context, CustomAlert.ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.gdpr_page4 : R.layout.gdpr_page4_l, contentFrameView);
        this.titleTV.setText(R.string.COM_GDPR_PAGE1_1);
        this.subTitleTV.setText(R.string.COM_GDPR_PAGE1_2);
        // Uses the game wording only; isNotGame is not consulted on this page.
        confirmBtn.setText(R.string.COM_GDPR_PAGE1_5);
        checkMoreBtn.setVisibility(GONE);
        bottomTips.setVisibility(VISIBLE);
        String bottom1 = getContext().getResources().getString(R.string.COM_GDPR_PAGE1_3);
        String bottom2 = getContext().getResources().getString(R.string.COM_GDPR_PAGE1_4);
        // The two strings are joined directly, with no separator between them.
        bottomTips.setText(bottom1+bottom2);
    }

    @Override
    protected void afterLayoutScaleFactor(float realScaleFactor, View containerView) {
        super.afterLayoutScaleFactor(realScaleFactor, containerView);
        LinearLayout p = containerView.findViewById(R.id.xx);
        // Only the xx group is passed to scalePaddingAndMargin here.
        scalePaddingAndMargin(realScaleFactor,p);

    }
}
