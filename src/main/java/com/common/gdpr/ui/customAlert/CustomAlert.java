/*
 * The consent dialog. In the EEA (or where the location is unknown) it starts on page 1 with the
 * choices stored before: confirm finishes, "more" goes to page 2, whose buttons lead back to page 1
 * or on to page 3, where each choice can be set and saved (its link opens the privacy policy, a
 * partner opens that partner's policy). Elsewhere page 4 is a notice that confirm accepts. On
 * finishing, the choices are stored in GDPRHelper and the delegate gets onComplete(0, code, json),
 * where code adds 100 for the privacy policy and 10 for data collection.
 */
package com.common.gdpr.ui.customAlert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.common.gdpr.PrivacyPartnerAdapter;
import com.google.ads.consent.GDPRHelper;
import com.valdarix.adjh.R;
import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.managers.NewGDPRDelegate;

import java.util.ArrayList;
import java.util.List;

public class CustomAlert extends Dialog {

    public interface ItemClickListener {
        void itemClick(CustomBasePage page, int code);
    }

    private final Activity activity;
    private final NewGDPRDelegate delegate;
    private boolean privacy;
    private boolean collection;

    private final ItemClickListener pageListener = new ItemClickListener() {
        @Override
        public void itemClick(CustomBasePage page, int code) {
            if (page instanceof CustomPage1) {
                if (code == CustomBasePage.CODE_CONFIRM) finish(); else showPage(2);
            } else if (page instanceof CustomPage2) {
                showPage(code == CustomBasePage.CODE_CONFIRM ? 1 : 3);
            } else if (page instanceof CustomPage3) {
                if (code == 1000) {
                    VALDARIXConfigure.jumpToPrivacyPolicyView(activity);
                } else if (code == CustomBasePage.CODE_CHECK_MORE) {
                    showPage(2);
                } else {
                    privacy = code >= 100;
                    collection = code % 100 == 10;
                    finish();
                }
            } else {
                privacy = true;
                collection = true;
                finish();
            }
        }
    };

    private final CustomPage1.CheckStateChangeListener stateListener = new CustomPage1.CheckStateChangeListener() {
        @Override
        public void stateChange(int type, boolean state) {
            if (type == 1) privacy = state; else collection = state;
        }
    };

    public CustomAlert(Activity activity, NewGDPRDelegate delegate) {
        super(activity);
        this.activity = activity;
        this.delegate = delegate;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        privacy = GDPRHelper.getInstance().isPrivacyAgreed(activity);
        collection = GDPRHelper.getInstance().isCollectionAgreed(activity);
        showPage(GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(activity) ? 1 : 4);
    }

    void showPage(int number) {
        CustomBasePage page;
        if (number == 1) {
            page = new CustomPage1(activity, privacy, collection, pageListener, stateListener);
        } else if (number == 2) {
            page = new CustomPage2(activity, pageListener);
        } else if (number == 3) {
            final List<PrivacyPartnerAdapter.PartnerBean> partners = new ArrayList<>();
            String[] names = activity.getResources().getStringArray(R.array.gdpr_partner_names);
            String[] urls = activity.getResources().getStringArray(R.array.gdpr_partner_urls);
            for (int i = 0; i < names.length; i++) {
                partners.add(new PrivacyPartnerAdapter.PartnerBean(names[i], urls[i]));
            }
            page = new CustomPage3(activity, privacy, collection, null, partners, pageListener, stateListener,
                    new CustomPage3.GridItemClickListener() {
                        @Override
                        public void itemClick(PrivacyPartnerAdapter.PartnerBean bean, int position) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.privacyUrl)));
                        }
                    });
        } else {
            page = new CustomPage4(activity, pageListener);
        }
        setContentView(page.getPageView(), page.getPageSize());
    }

    private void finish() {
        GDPRHelper.getInstance().setConsent(activity, privacy, collection);
        dismiss();
        if (delegate != null) {
            delegate.onComplete(0, (privacy ? 100 : 0) + (collection ? 10 : 0),
                    "{\"privacy\":" + privacy + ",\"collection\":" + collection + "}");
        }
    }
}
