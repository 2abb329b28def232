/*
 * The sync server's answer to a download: the stored values by key.
 */
package com.weltaria.syncInfo;

import com.tallara.dbtpay.DBTNetResultBean;

import java.util.HashMap;
import java.util.Map;

public class DBTSyncInfoDownloadResponse extends DBTNetResultBean {
    private Map<String, Object> kvmap = new HashMap<>();

    public Map<String, Object> getKvmap() {
        return kvmap;
    }
}
