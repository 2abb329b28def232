/*
 * What an API ad's response says about a download ad: the app's package name, the tracking URLs
 * by event name, and the file name the APK is saved under.
 */
package com.valdarix.api.utils;

import java.util.Map;

public class ResponseData {
    private final String downloadPackageName;
    private final Map<String, Object> tracking;
    private final String atuFileName;

    public ResponseData(String downloadPackageName, Map<String, Object> tracking, String atuFileName) {
        this.downloadPackageName = downloadPackageName;
        this.tracking = tracking;
        this.atuFileName = atuFileName;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public Map<String, Object> getTracking() {
        return tracking;
    }

    public String getAtuFileName() {
        return atuFileName;
    }
}
