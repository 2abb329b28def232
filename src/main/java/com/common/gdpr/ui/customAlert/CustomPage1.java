/*
 * Builds a consent page with two check images, privacy and data collection, whose confirm button
 * is enabled only while both are checked. The constructor seeds both images from the given
 * starting states. After that, each tap updates the matching flag, forwards it to the outer
 * listener with a type code (1 for privacy, 2 for collection) and recomputes the button.
 * resetContentViewSize picks the layout by orientation and the wording by isNotGame.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarix.adjh.R;

public class CustomPage1 extends CustomBasePage {


    private CustomImageView checkBoxCollection;
    private CustomImageView checkBoxPrivacy;
    private TextView check1MSG;
    private TextView check2MSG;
    /**
     * These hold the current values, not just the starting ones: the tap callbacks overwrite them
     * and resetBtnState reads them.
     */
    private boolean collectionState;
    private boolean privacyState;
    private CheckStateChangeListener stateListener;


    public CustomPage1(Context context, boolean privacyOriginState, boolean collectionOriginState, CustomAlert.ItemClickListener itemClickListener, CheckStateChangeListener currentCheckStateChange) {
        super(context, itemClickListener);
        collectionState = collectionOriginState;
        privacyState = privacyOriginState;
        stateListener = currentCheckStateChange;
        // The check images are assigned only in resetContentViewSize, so it must already have run
        // when super returns. Giving these fields an initializer would reset them to null after
        // the base constructor.
        checkBoxPrivacy.setChecked(privacyState);
        checkBoxCollection.setChecked(collectionState);
        checkBoxCollection.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean state) {
                // With a null listener the image still flips, but the flag and the button stay as
                // they were.
                if (null != currentCheckStateChange) {
                    collectionState = state;
                    currentCheckStateChange.stateChange(2, state);
                    resetBtnState();
                }

            }
        });
        checkBoxPrivacy.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean state) {
                if (null != currentCheckStateChange) {
                    privacyState = state;
                    currentCheckStateChange.stateChange(1, state);
                    resetBtnState();
                }
            }
        });
        resetBtnState();

    }

    void resetBtnState() {
        // Example: privacy true and collection false leave the button disabled, while both true
        // enable it.
        if (collectionState && privacyState) {
            confirmBtn.setEnabled(true);
            enableConfirmBtn();

        } else {
            confirmBtn.setEnabled(false);
            disableConfirmBtn();
        }
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        // Inflates the portrait or landscape layout into contentFrameView. check1 is the privacy
        // image and check2 the collection image.
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.gdpr_page1 : R.layout.gdpr_page1_l, contentFrameView);

        checkBoxPrivacy = contentFrameView.findViewById(R.id.check1);
        checkBoxCollection = contentFrameView.findViewById(R.id.check2);
        check1MSG = contentFrameView.findViewById(R.id.check1Msg);
        check2MSG = contentFrameView.findViewById(R.id.check2Msg);
        titleTV.setText(isNotGame ? R.string.COM_GDPR_PAGE1_1_app : R.string.COM_GDPR_PAGE1_1);
        subTitleTV.setText(isNotGame ? R.string.COM_GDPR_PAGE1_2_app : R.string.COM_GDPR_PAGE1_2);
        check1MSG.setText(R.string.COM_GDPR_PAGE1_3);
        check2MSG.setText(isNotGame ? R.string.COM_GDPR_PAGE1_4_app : R.string.COM_GDPR_PAGE1_4);
        confirmBtn.setText(isNotGame ? R.string.COM_GDPR_PAGE1_5_app : R.string.COM_GDPR_PAGE1_5);
        checkMoreBtn.setText(R.string.COM_GDPR_PAGE1_6);
    }

    @Override
    protected void afterLayoutScaleFactor(float realScaleFactor, View containerView) {
        super.afterLayoutScaleFactor(realScaleFactor, containerView);
        LinearLayout p = containerView.findViewById(R.id.group_l);
        LinearLayout p1 = containerView.findViewById(R.id.group_ll);
        LinearLayout p2 = containerView.findViewById(R.id.group2_l);

        // After the base pass, hands the message texts, both check images and the three layout
        // groups to scalePaddingAndMargin with the same factor.
        scalePaddingAndMargin(realScaleFactor,check1MSG,check2MSG,checkBoxCollection,checkBoxPrivacy,p,p1,p2);


    }


    public interface CheckStateChangeListener {
        void stateChange(int type, boolean state);

    }
}
