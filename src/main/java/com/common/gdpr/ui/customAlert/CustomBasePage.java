/*
 * The frame that the four consent pages share (a page is not a view itself; getContext gives the
 * Activity and getPageView the laid-out view): title, subtitle, a scrolling content area that
 * each page fills, an optional bottom tip, and the confirm and check-more buttons, whose clicks go
 * to the alert's ItemClickListener with CODE_CONFIRM and CODE_CHECK_MORE. The constructor lays the
 * page out (resetContentViewSize, which pages extend) and then scales paddings, margins and text
 * sizes to the screen (afterLayoutScaleFactor). Game or general-app wording follows the
 * HiddenYouxiBeian constant.
 */
package com.common.gdpr.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdarix.adjh.R;
import com.weltaria.common.ConstantReader;

public class CustomBasePage {
    protected static final int GONE = View.GONE;
    protected static final int VISIBLE = View.VISIBLE;
    public static final int CODE_CONFIRM = 1;
    public static final int CODE_CHECK_MORE = 2;
    /** The colour of the confirm button and of ticked boxes. */
    public static String currentThemeColor = "#1565C0";

    protected TextView titleTV;
    protected TextView subTitleTV;
    protected TextView bottomTips;
    protected Button confirmBtn;
    protected Button checkMoreBtn;
    protected ViewGroup contentFrameView;
    protected boolean isNotGame;
    private final Activity activity;
    private final CustomAlert.ItemClickListener itemClickListener;
    private View pageView;
    private ViewGroup.LayoutParams pageSize;

    public CustomBasePage(Context context, CustomAlert.ItemClickListener itemClickListener) {
        this.activity = (Activity) context;
        this.itemClickListener = itemClickListener;
        isNotGame = ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
        resetContentViewSize();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        afterLayoutScaleFactor(Math.min(1f, heightDp / (isPortrait() ? 640f : 360f)), pageView);
    }

    public Activity getContext() {
        return activity;
    }

    private Resources getResources() {
        return activity.getResources();
    }

    /** The page's view and its size in the dialog. */
    View getPageView() {
        return pageView;
    }

    ViewGroup.LayoutParams getPageSize() {
        return pageSize;
    }

    protected void resetContentViewSize() {
        pageView = LayoutInflater.from(activity).inflate(R.layout.gdpr_base_page, null);
        titleTV = pageView.findViewById(R.id.titleTV);
        subTitleTV = pageView.findViewById(R.id.subTitleTV);
        bottomTips = pageView.findViewById(R.id.bottomTips);
        confirmBtn = pageView.findViewById(R.id.confirmBtn);
        checkMoreBtn = pageView.findViewById(R.id.checkMoreBtn);
        contentFrameView = pageView.findViewById(R.id.contentFrameView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        pageSize = (new ViewGroup.LayoutParams((int) (metrics.widthPixels * (isPortrait() ? 0.9f : 0.6f)),
                (int) (metrics.heightPixels * 0.85f)));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CODE_CONFIRM);
            }
        });
        checkMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CODE_CHECK_MORE);
            }
        });
        enableConfirmBtn();
    }

    protected void afterLayoutScaleFactor(float realScaleFactor, View containerView) {
        scalePaddingAndMargin(realScaleFactor, titleTV, subTitleTV, bottomTips, confirmBtn, checkMoreBtn);
    }

    /** Multiplies each view's paddings, margins and (for text) text size by the factor. */
    protected void scalePaddingAndMargin(float factor, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setPadding((int) (view.getPaddingLeft() * factor), (int) (view.getPaddingTop() * factor),
                    (int) (view.getPaddingRight() * factor), (int) (view.getPaddingBottom() * factor));
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.setMargins((int) (lp.leftMargin * factor), (int) (lp.topMargin * factor),
                        (int) (lp.rightMargin * factor), (int) (lp.bottomMargin * factor));
                view.setLayoutParams(lp);
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor);
            }
        }
    }

    protected void enableConfirmBtn() {
        confirmBtn.setBackgroundColor(Color.parseColor(currentThemeColor));
        confirmBtn.setTextColor(Color.WHITE);
    }

    protected void disableConfirmBtn() {
        confirmBtn.setBackgroundColor(Color.parseColor("#E0E0E0"));
        confirmBtn.setTextColor(Color.parseColor("#757575"));
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void bindingClickWithView(View view, int code) {
        if (itemClickListener != null) {
            itemClickListener.itemClick(this, code);
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
