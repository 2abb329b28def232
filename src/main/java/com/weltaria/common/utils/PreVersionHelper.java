/*
 * Whether the app uses the common info pages (the newer feedback page): the manifest's
 * meta-data "USE_APP_COMMON_INFO_PAGE", true when it is not set.
 */
package com.weltaria.common.utils;

import com.weltaria.common.ConstantReader;

public class PreVersionHelper {

    public static boolean getUseAppCommonInfoPage() {
        return ConstantReader.getAdsContantValueBool("USE_APP_COMMON_INFO_PAGE", true);
    }
}
