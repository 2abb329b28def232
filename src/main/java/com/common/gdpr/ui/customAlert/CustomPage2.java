/*
 * Shows an information-only page: a title, a subtitle, a description heading and three description
 * rows, plus confirm and check-more buttons labelled from string resources. The layout follows
 * orientation. The title, subtitle and first row switch to their _app text when isNotGame is set.
 * No listeners are attached here.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdarix.adjh.R;

public class CustomPage2 extends CustomBasePage {
    private TextView desc1MsgTV;
    private TextView desc2MsgTV;
    private TextView desc3MsgTV;
    private TextView descTitleTV;

    public CustomPage2(Context context, CustomAlert.ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        // The description fields are looked up in the content just inflated, so they are valid
        // only after this runs.
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.gdpr_page2 : R.layout.gdpr_page2_l, contentFrameView);
        descTitleTV = contentFrameView.findViewById(R.id.dataDesc);
        desc1MsgTV = contentFrameView.findViewById(R.id.desc1Msg);
        desc2MsgTV = contentFrameView.findViewById(R.id.desc2Msg);
        desc3MsgTV = contentFrameView.findViewById(R.id.desc3Msg);
        titleTV.setText(isNotGame ? R.string.COM_GDPR_PAGE2_1_app : R.string.COM_GDPR_PAGE2_1);
        subTitleTV.setText(isNotGame ? R.string.COM_GDPR_PAGE2_2_app : R.string.COM_GDPR_PAGE2_2);
        descTitleTV.setText(R.string.COM_GDPR_PAGE2_3);
        desc1MsgTV.setText(isNotGame ? R.string.COM_GDPR_PAGE2_4_app : R.string.COM_GDPR_PAGE2_4);
        desc2MsgTV.setText(R.string.COM_GDPR_PAGE2_5);
        desc3MsgTV.setText(R.string.COM_GDPR_PAGE2_6);
        confirmBtn.setText(R.string.COM_GDPR_PAGE2_7);
        checkMoreBtn.setText(R.string.COM_GDPR_PAGE2_8);
    }

    @Override
    protected void afterLayoutScaleFactor(float realScaleFactor, View containerView) {
        super.afterLayoutScaleFactor(realScaleFactor, containerView);
        // After the base pass, scales the three row groups, their sub-groups, their icons and the
        // four description texts by the same factor.
        scalePaddingAndMargin(realScaleFactor,
                containerView.findViewById(R.id.group1),
                containerView.findViewById(R.id.group2),
                containerView.findViewById(R.id.group3),
                containerView.findViewById(R.id.group_sub1),
                containerView.findViewById(R.id.group_sub2),
                containerView.findViewById(R.id.group_sub3),
                containerView.findViewById(R.id.imageV1),
                containerView.findViewById(R.id.imageV2),
                containerView.findViewById(R.id.imageV3),
                desc1MsgTV, desc2MsgTV, desc3MsgTV, descTitleTV);

    }



}
