/*
 * Counts ad load failures reported with code 0 against thresholds from the online parameter
 * "admob_request_error_msg_count", so the ad config request queue can be reset once. init must run
 * first: it fills configErrorMsgMap with the thresholds and sets every counter in errorMsgMap to
 * zero. reportErrorMsg adds to the counters and checks them through shouldRequestAdConfig. Once
 * any threshold is reached it sets hasRequested, and after that neither further failures nor
 * reportAdSuccess change the counters. getErrorMsgJson returns the current counters as JSON.
 */
package com.jh.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jh.configmanager.DAUNetConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * admob 渠道 加载失败（错误码为 0）时按错误内容累计次数
 *       目前有四个配置，阈值非 0 的才参与判断
 *       errorCode0 错误码为 0
 *       net error 网络错误
 *       Error while connecting to ad server 连接异常
 *       FailedToLoad = 0
 *       任一计数达到后台阈值后重新请求一次配置，之后不再累计
 *       请求成功时计数清零
 */
public class ErrorMsgReportManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ErrorMsgReportManager mInstance;
    private final static String key_errorCode0 = "errorCode0";
    private final static String key_net_error = "net_error";
    private final static String key_connect_error = "connect_error";
    private final static String key_fail_load = "fail_load";

    /**
     * Live failure counts under the same four keys. Success resets them, but only until the
     * threshold has fired.
     */
    public HashMap<String, Integer> errorMsgMap = new HashMap<>();
    /**
     * Threshold per key. An empty map turns off all counting, and a value of 0 turns off that one
     * key.
     */
    public HashMap<String, Integer> configErrorMsgMap = new HashMap<>();
    private final static String TAG = "DAU-ErrorMsgManager";
    private boolean hasRequested = false;//是否请求过配置

    private final static String value_net_error = "net error 网络错误";
    private final static String value_connect_error = "Error while connecting to ad server: Unable to resolve host \"googleads.g.doubleclick.net\": No address associated with hostname";
    private final static String value_fail_load = "FailedToLoad = 0";

    /**
     * Built only in getOnlineParamErrorCount. errorMsgMap gains entries only after that method has
     * run, so gson is set whenever getErrorMsgJson serializes.
     */
    private Gson gson = null;

    public static ErrorMsgReportManager getInstance() {
        if (mInstance == null) {
            synchronized (ErrorMsgReportManager.class) {
                if (mInstance == null) {
                    mInstance = new ErrorMsgReportManager();
                }
            }
        }
        return mInstance;
    }

    public ErrorMsgReportManager() {
    }

    public void init() {
        getOnlineParamErrorCount();
    }

    //拉取后台参数检验
    private void getOnlineParamErrorCount() {
        gson = new Gson();
        // The value is a comma list of four thresholds in key order: errorCode0, net error,
        // connect error, fail load. For example "5,0,3,0" watches only code-0 failures and connect
        // errors.
        String parameterStr = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("admob_request_error_msg_count"), "");
        Log.e(TAG, "getOnlineParamErrorCount Str " + parameterStr);
        // Cleared first so that a later call with a missing or malformed value turns counting off
        // instead of keeping old thresholds.
        configErrorMsgMap.clear();
        if (!TextUtils.isEmpty(parameterStr)) {
            String[] str = parameterStr.split(",");
            // Any field count other than four leaves the map empty. A field that does not parse
            // becomes 0, which turns off that key.
            if (str.length == 4) {
                configErrorMsgMap.put(key_errorCode0, TypeUtil.ObjectToIntDef(str[0], 0));
                configErrorMsgMap.put(key_net_error, TypeUtil.ObjectToIntDef(str[1], 0));
                configErrorMsgMap.put(key_connect_error, TypeUtil.ObjectToIntDef(str[2], 0));
                configErrorMsgMap.put(key_fail_load, TypeUtil.ObjectToIntDef(str[3], 0));
                Log.e(TAG, "getOnlineParamErrorCount configErrorMsgMap " + configErrorMsgMap);

                // Seeds all four counters so that shouldRequestAdConfig can unbox errorMsgMap.get
                // for any threshold key.
                errorMsgMap.put(key_errorCode0, 0);
                errorMsgMap.put(key_net_error, 0);
                errorMsgMap.put(key_connect_error, 0);
                errorMsgMap.put(key_fail_load, 0);
            }
        }
    }

    /**
     * 请求失败上报
     */
    public void reportErrorMsg(LoadErrorBean loadErrorBean) {
        Log.e(TAG, "reportErrorMsg code " + loadErrorBean.getCode() + " msg " + loadErrorBean.getMessage());
        // 错误码处理
        if (loadErrorBean.getCode() == 0) {
            //满足过一次就不再累计和请求
            if (hasRequested) {
                Log.e(TAG, "reportErrorMsg 已触发条件，不需要本地累计并再次统计上报 ");
                return;
            }

            // 1，未配置阈值就不累计
            if (configErrorMsgMap.size() == 0) {
                return;
            }

            // 2， 累计
            try {
                // Every code-0 failure counts toward errorCode0 whatever its message, so one
                // failure can raise two counters.
                if (errorMsgMap.containsKey(key_errorCode0)) {
                    errorMsgMap.put(key_errorCode0, errorMsgMap.get(key_errorCode0) + 1);
                } else {
                    errorMsgMap.put(key_errorCode0, 1);
                }

                String msg = loadErrorBean.getMessage();
                // The message must match one of the constants exactly. Other text counts only
                // toward errorCode0. A null message makes the string switch throw, and the catch
                // logs it after errorCode0 has already been incremented.
                switch (msg) {
                    case value_net_error:
                        if (errorMsgMap.containsKey(key_net_error)) {
                            errorMsgMap.put(key_net_error, errorMsgMap.get(key_net_error) + 1);
                        } else {
                            errorMsgMap.put(key_net_error, 1);
                        }

                        break;
                    case value_connect_error:
                        if (errorMsgMap.containsKey(key_connect_error)) {
                            errorMsgMap.put(key_connect_error, errorMsgMap.get(key_connect_error) + 1);
                        } else {
                            errorMsgMap.put(key_connect_error, 1);
                        }
                        break;
                    case value_fail_load:
                        if (errorMsgMap.containsKey(key_fail_load)) {
                            errorMsgMap.put(key_fail_load, errorMsgMap.get(key_fail_load) + 1);
                        } else {
                            errorMsgMap.put(key_fail_load, 1);
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, " reportErrorMsg e : " + e.getMessage());
            }

            // 3，如果触发后台配置的条件调用一次配置请求
            Log.e(TAG, " reportErrorMsg errorMsgMap : " + errorMsgMap);
            // Using the example thresholds "5,0,3,0", the third matching connect error makes
            // connect_error 3, which is at least 3, so this returns true even though errorCode0 is
            // only 3 of 5.
            boolean shouldRequest = shouldRequestAdConfig();
            Log.e(TAG, " shouldRequest " + shouldRequest);
            if (shouldRequest) {
                // Set before the reset request so the request goes out once. It stays true even if
                // no DAUNetConfig is available below.
                hasRequested = true;
                DAUNetConfig adzManager = DAUAdzManager.getInstance().getDAUNetConfig();
                if (adzManager != null) {
                    adzManager.reSetRequestQueue(UserAppHelper.curApp());
                }
            }
        }
    }

    //请求成功 可以进行错误错误码 错误内容计数的清零处理
    public void reportAdSuccess() {
        //满足过一次就不再累计和请求
        if (hasRequested) {
            Log.e(TAG, "reportAdSuccess 已触发条件，请求成功不需要清零 ");
            return;
        }
        // Without thresholds the counters were never seeded, so there is nothing to reset.
        if (configErrorMsgMap.size() == 0) {
            return;
        }
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }

    /**
     * 符合条件不再统计累计，只走一次后台配置请求
     */
    private boolean shouldRequestAdConfig() {
        // Matches the guard in reportErrorMsg. With no thresholds, nothing can trigger.
        if (configErrorMsgMap.size() == 0) {
            return false;
        }
        //只要有配置的参数达到后台配置的阈值就返回 true
        Iterator<Map.Entry<String, Integer>> iterator = configErrorMsgMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            int value = entry.getValue();

            // A threshold of 0 means that message type is not watched.
            if (value == 0) {
                continue;
            }

            // Safe to unbox here because getOnlineParamErrorCount seeded every key that has a
            // threshold.
            int nowCount = errorMsgMap.get(key);
            if (nowCount >= value) {
                return true;
            }
        }

        return false;
    }

    public String getErrorMsgJson() {
        // An empty map means init found no valid thresholds, so an empty string is returned.
        if (errorMsgMap != null && errorMsgMap.size() > 0) {
            try {
                DAULogger.LogE(" getErrorMsgJson: " + gson.toJson(errorMsgMap));
                return gson.toJson(errorMsgMap);
            } catch (Exception e) {
                DAULogger.LogE(" getErrorMsgJson Exception: " + e);
                return "";
            }
        }
        return "";
    }


    /**
     * Immutable pair of failure code and message passed to reportErrorMsg.
     */
    public static class LoadErrorBean {
        int code;
        String message;

        public LoadErrorBean(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
