/*
 * Failures of a sync request that are not the server's own answer: no network, or a server that
 * does not answer properly.
 */
package com.weltaria.syncInfo;

public enum ErrorCode {
    NET_ERR("-1"),
    SERVER_ERR("-2");

    public final String code;

    ErrorCode(String code) {
        this.code = code;
    }
}
