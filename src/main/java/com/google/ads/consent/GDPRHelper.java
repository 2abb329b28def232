/*
 * Where the user is, for consent, and what the user consented to. The location is the country of
 * the SIM, else of the network, else of the device's locale; no country counts as unknown, and
 * unknown is treated like the EEA. The choices made in the consent dialog (privacy policy, data
 * collection) are kept in preferences; personalised ads are allowed outside the EEA, and inside it
 * only after data collection was agreed to.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRHelper {
    private static final GDPRHelper instance = new GDPRHelper();
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO", "GB", "CH");

    public static GDPRHelper getInstance() {
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) || EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return !isRequestLocationInEeaOrUnknown(context) || isCollectionAgreed(context);
    }

    public boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean("privacy", false);
    }

    public boolean isCollectionAgreed(Context context) {
        return prefs(context).getBoolean("collection", false);
    }

    public void setConsent(Context context, boolean privacy, boolean collection) {
        prefs(context).edit().putBoolean("privacy", privacy).putBoolean("collection", collection).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdpr_consent", Context.MODE_PRIVATE);
    }
}
