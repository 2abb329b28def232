/*
 * A Firebase Cloud Messaging service that logs each new registration token and passes each
 * incoming message to the FCMManager obtained from DBTClient. Any Exception during that handoff is
 * logged and swallowed, so it does not propagate out of the callback.
 */
package com.weltaria.common.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FCMManager;

public class FirebaseMessagingServiceListener extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingServiceListener";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserApp.LogD(TAG, "==token==" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            // The manager is looked up on every message rather than cached.
            FCMManager fcmManager = DBTClient.getManager(FCMManager.class);
            fcmManager.receiveMessageFromRemoteMessage(message);
        } catch (Exception e) {
            UserApp.LogE(TAG, "onMessageReceived error");
        }
    }

}
