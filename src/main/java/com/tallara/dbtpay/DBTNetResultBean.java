/*
 * What every backend answer holds: code 0 for success, else an error code and its message.
 */
package com.tallara.dbtpay;

public class DBTNetResultBean {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
