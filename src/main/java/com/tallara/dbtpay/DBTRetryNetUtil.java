/*
 * Sends a request through DBTNetUtil.post and, when it fails, retries it about once a minute until
 * a countdown reaches zero, all through one process-wide instance. postDelay sends the request. On
 * failure, it packs the request, the URL parts, the result type and the remaining count into a
 * Message, which the lazily created MyHandler receives a minute later and turns back into a
 * postDelay call. Retries pass a null callback, so the caller's callback only hears from the first
 * attempt: its success, or its failure when delayTimes was already 0.
 */
package com.tallara.dbtpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class DBTRetryNetUtil {
    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();

    public static DBTRetryNetUtil getInstance(){
        return instance;
    }

    private MyHandler handler;

    /**
     * Rebuilds a retry from message 2748, with the result type carried in obj and everything else
     * in the Bundle; if the weak reference has been cleared, the retry is dropped with a log line.
     */
    private static class MyHandler extends Handler {

        private WeakReference<DBTRetryNetUtil> weakReference;
        public MyHandler(DBTRetryNetUtil instance){
            weakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2748) {
                Type type = (Type) msg.obj;
                Bundle data = msg.getData();
                Serializable requestBean = data.getSerializable("bean");
                String baseUrl = data.getString("baseUrl");
                String action = data.getString("action");
                int delayTimes = data.getInt("delayTimes");
                DBTRetryNetUtil instance = weakReference.get();
                if (instance == null) {
                    Log.d("DBT-PayManager", "instance is null");
                    return;
                }
                instance.postDelay(requestBean, baseUrl, action, type, delayTimes, null);
            }
        }
    }

    public  <T extends DBTNetResultBean> void postDelay(Object requestBean, final String baseUrl, final String action, final Type type, final int delayTimes, final DBTNetCallback<T> callback) {
        Log.d("DBT-PayManager", "handler:" + handler);
        // Created on first use with Handler's no-argument constructor, which binds to the calling
        // thread's Looper, so the first call must come from a thread that has one.
        if (handler == null) {
            handler = new MyHandler(instance);
        }
        Log.d("DBT-PayManager", "postDelay---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
        DBTNetUtil.post(requestBean, baseUrl, action, type, new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T response) {
                Log.d("DBT-PayManager", "postDelay---success---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                // For example, delayTimes 2 allows up to three attempts: the first one now, then
                // one a minute after each failure, with the count going 2, 1, 0.
                if (delayTimes > 0) {
                    // schedule a retry in one minute with one fewer attempt left
                    Message message = Message.obtain();
                    message.what = 2748;
                    message.obj = type;
                    Bundle params = new Bundle();
                    // requestBean must implement Serializable, or this cast throws
                    // ClassCastException.
                    params.putSerializable("bean", (Serializable) requestBean);
                    params.putString("baseUrl", baseUrl);
                    params.putString("action", action);
                    params.putInt("delayTimes", delayTimes - 1);
                    message.setData(params);
                    handler.sendMessageDelayed(message, 60000L);
                    return;
                }

                if (callback != null) {
                    callback.onFailed(errorCode, msg);
                }
            }
        });
    }

}
