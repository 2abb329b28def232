/*
 * Backend addresses: a default URL gives way to the host that NetHost holds for its business,
 * named by the first label of the URL's host ("feedback" for https://feedback.example.com).
 */
package com.weltaria.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.common.common.net.NetHost;

public class UrlConstants {

    public static String getUrlWithBackup(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        String bizHost = NetHost.getInstance().getBizHost(host.split("\\.")[0]);
        return TextUtils.isEmpty(bizHost) ? url : bizHost;
    }
}
