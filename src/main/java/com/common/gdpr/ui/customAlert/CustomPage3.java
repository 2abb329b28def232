/*
 * Builds the detailed consent page: two check images, a partner grid, an optional reward tip and a
 * bottom text whose HTML links report clicks to the page. Unlike the first page, checking does not
 * touch the confirm button. Instead, the confirm click folds both current choices into one code
 * passed to bindingClickWithView, and link taps pass 1000. The constructor expects
 * resetContentViewSize to have set up the views. afterLayoutScaleFactor records the scale that the
 * grid adapter later receives.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.gdpr.PrivacyPartnerAdapter;
import com.valdarix.adjh.R;

import java.util.List;

public class CustomPage3 extends CustomBasePage {


    private CustomImageView checkBoxCollection;
    private CustomImageView checkBoxPrivacy;
    private TextView checkBottomMSG;
    private TextView check1MSG;
    private TextView check2MSG;
    private TextView privacyDesc;
    private TextView sdkList;
    private TextView coinTips;
    private GridView gridView;
    /**
     * These are live choices: seeded from the constructor arguments, changed by taps, then read
     * when confirm is clicked.
     */
    private boolean collectionState;
    private boolean privacyState;
    private CustomPage1.CheckStateChangeListener stateListener;
    private List<PrivacyPartnerAdapter.PartnerBean> lists;
    /**
     * Boxed so that null means no factor has been recorded yet; in that case the adapter gets no
     * setScale call.
     */
    private Float scale;

    public interface AnchorTagClickListener {
        void tagClick(String tag);
    }
    public interface GridItemClickListener {
        void itemClick(PrivacyPartnerAdapter.PartnerBean bean,int position);
    }
    private AnchorTagClickListener anchorListener;

    public CustomPage3(Context context, boolean privacyOriginState, boolean collectionOriginState, String coinTipsString, List<PrivacyPartnerAdapter.PartnerBean> beans, CustomAlert.ItemClickListener itemClickListener, CustomPage1.CheckStateChangeListener
            currentCheckStateChange,GridItemClickListener gridListener) {
        super(context, itemClickListener);
        this.collectionState = collectionOriginState;
        this.privacyState = privacyOriginState;
        this.stateListener = currentCheckStateChange;
        this.lists = beans;
        // As on the first page, the views used here come from resetContentViewSize. These fields
        // must keep no initializer, or they would be cleared after super returns.
        checkBoxPrivacy.setChecked(privacyState);
        checkBoxCollection.setChecked(collectionState);
        checkBoxCollection.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean state) {
                // Type codes match the first page: 2 for collection, 1 for privacy. A null
                // listener leaves the flags unchanged, so confirm then reports the starting
                // values.
                if (null != currentCheckStateChange) {
                    collectionState = state;
                    currentCheckStateChange.stateChange(2, state);

                }

            }
        });
        checkBoxPrivacy.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean state) {
                if (null != currentCheckStateChange) {
                    privacyState = state;
                    currentCheckStateChange.stateChange(1, state);

                }
            }
        });

        // When the string is null or empty, coinTips keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(coinTipsString)) {
            coinTips.setVisibility(VISIBLE);
            coinTips.setText(coinTipsString);
        }

        PrivacyPartnerAdapter  adapter = new PrivacyPartnerAdapter();
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lists, the same list that is also given to the adapter below.
                PrivacyPartnerAdapter.PartnerBean bean =   lists.get(position);
                gridListener.itemClick(bean,position);
            }
        });
        // Set before setData, and skipped when no scale has been recorded.
        if (scale != null) adapter.setScale(scale);
        adapter.setData(lists,getContext());


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collection adds 10 and privacy adds 100: both checked gives 110, privacy only
                // gives 100, collection only gives 10, neither gives 0.
                int t = 0;
                if (collectionState) t += 10;
                if (privacyState) t += 100;
                bindingClickWithView(v, t);
            }
        });

        // In landscape the subtitle is hidden and the title keeps only a 5 dp bottom margin. The
        // cast requires the title to sit in a LinearLayout.
        if (!isPortrait()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            lp.bottomMargin = dip2px(getContext(), 5);
            titleTV.setLayoutParams(lp);
            subTitleTV.setVisibility(GONE);
        }

    }


    /**
     * Parses the HTML in compact mode on API 24 and later and with the single-argument form before
     * that. It then copies the result into a mutable builder so spans can be added.
     */
    private CharSequence getClickableHtml(String htmlString) {
        Spanned spannedHtml;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedHtml = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedHtml = Html.fromHtml(htmlString);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Replaces the link's URLSpan with a ClickableSpan over the same range and flags. Taps on it
     * send code 1000 through bindingClickWithView.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                bindingClickWithView(view, 1000);
            }
        };
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickable, start, end, flags);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.gdpr_page3 : R.layout.gdpr_page3_l, contentFrameView);

        // These ids are swapped relative to the first page: check2 is privacy and check1 is
        // collection.
        checkBoxPrivacy = contentFrameView.findViewById(R.id.check2);
        checkBoxCollection = contentFrameView.findViewById(R.id.check1);
        checkBottomMSG = contentFrameView.findViewById(R.id.checkBottomMsg);
        privacyDesc = contentFrameView.findViewById(R.id.privacyDesc);
        sdkList = contentFrameView.findViewById(R.id.sdkList);
        gridView = contentFrameView.findViewById(R.id.gridView);
        coinTips = contentFrameView.findViewById(R.id.coinTips);
        check1MSG = contentFrameView.findViewById(R.id.check1Msg);
        check2MSG = contentFrameView.findViewById(R.id.check2Msg);
        titleTV.setText(R.string.COM_GDPR_PAGE3_1);
        privacyDesc.setText(R.string.COM_GDPR_PAGE3_2);
        check1MSG.setText(R.string.COM_GDPR_PAGE3_3);
        check2MSG.setText(R.string.COM_GDPR_PAGE3_4);

        // Formatting html string

        String htmlString = getContext().getResources().getString(R.string.COM_GDPR_PAGE3_5);
        checkBottomMSG.setText(getClickableHtml(htmlString));
        // LinkMovementMethod is what lets the TextView pass taps on to the clickable spans.
        checkBottomMSG.setMovementMethod(LinkMovementMethod.getInstance());

        sdkList.setText(R.string.COM_GDPR_PAGE3_6);

        confirmBtn.setText(R.string.COM_GDPR_PAGE3_7);
        checkMoreBtn.setText(R.string.COM_GDPR_PAGE3_8);

        // When the second message is longer than the first, coinTips is moved to the right of rl2,
        // but only if its params are RelativeLayout params.
        if (check2MSG.getText().length() > check1MSG.getText().length()) {
            if (coinTips.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coinTips.getLayoutParams();
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.rl2);
                coinTips.setLayoutParams(lp);
            }

        }
    }

    @Override
    protected void afterLayoutScaleFactor(float realScaleFactor, View containerView) {
        super.afterLayoutScaleFactor(realScaleFactor, containerView);
        // Stored for the constructor's adapter setup, which reads it after super returns.
        scale = realScaleFactor;
        View rl1View = containerView.findViewById(R.id.rl1);
        View rl2View = containerView.findViewById(R.id.rl2);
        scalePaddingAndMargin(realScaleFactor, sdkList,
                checkBottomMSG,
                coinTips,
                check2MSG,
                check1MSG,
                rl1View,
                rl2View,
                privacyDesc,
                 checkBoxPrivacy,
                checkBoxCollection);
    }

}
